// View accessors for the activity_divide layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_divide

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.my_web: android.webkit.WebView get() = findCachedViewById(com.galronix.app.survey.R.id.my_web)
