// View accessors for the activity_require_list layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_require_list

import kotlinx.android.synthetic.findCachedViewById

/**
 * Same name, receiver and id as btnCancel in offline_field_activity. Which one a caller gets
 * depends on the package it imports, and importing both by name makes any use ambiguous.
 */
val android.app.Activity.btnCancel: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnCancel)
val android.app.Activity.btnConfirm: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnConfirm)
/**
 * Typed as SmartRefreshLayout rather than a platform view, so callers reach that library's refresh
 * API without a cast.
 */
val android.app.Activity.layout_refresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.layout_refresh)
val android.app.Activity.llConfirm: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llConfirm)
val android.app.Activity.llNewRequirements: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llNewRequirements)
val android.app.Activity.rv_require: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rv_require)
