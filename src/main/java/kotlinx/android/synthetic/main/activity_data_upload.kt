// View accessors for the activity_data_upload layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_data_upload

import kotlinx.android.synthetic.findCachedViewById

/**
 * On a destroyed Activity the cache is skipped, so each read of tvStartTime runs findViewById
 * again and stores nothing.
 */
val android.app.Activity.tvStartTime: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvStartTime)
val android.app.Activity.tvEndTime: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvEndTime)
val android.app.Activity.llStartTime: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llStartTime)
val android.app.Activity.llEndTime: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llEndTime)
val android.app.Activity.btnDownload: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnDownload)
/**
 * tv_name and tv_time share the Activity's single id-keyed map with the other accessors, so an
 * accessor from another layout package that resolves to the same id returns the view cached here.
 */
val android.app.Activity.tv_name: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_name)
val android.app.Activity.tv_time: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_time)
