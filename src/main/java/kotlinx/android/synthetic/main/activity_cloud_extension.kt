// View accessors for the activity_cloud_extension layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_cloud_extension

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.mInform: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.mInform)
val android.app.Activity.mRecyclerview: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.mRecyclerview)
val android.app.Activity.mBuy: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.mBuy)
