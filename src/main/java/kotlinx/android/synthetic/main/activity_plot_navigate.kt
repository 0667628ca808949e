// View accessors for the activity_plot_navigate layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_plot_navigate

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.btn_navigate_record: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btn_navigate_record)
/**
 * If setContentView is called again with a new layout, these reads keep returning the views cached
 * from the earlier layout until the Activity is destroyed.
 */
val android.app.Activity.wv_navigate: android.webkit.WebView get() = findCachedViewById(com.galronix.app.survey.R.id.wv_navigate)
val android.app.Activity.iv_navigate_return: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.iv_navigate_return)
val android.app.Activity.iv_navigate_config: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.iv_navigate_config)
val android.app.Activity.iv_navigate_photo: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.iv_navigate_photo)
