// View accessors for the offline_field_activity layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.offline_field_activity

import kotlinx.android.synthetic.findCachedViewById

/**
 * These extend Activity just as activity_require_list's accessors do. btnCancel has the same name,
 * receiver and id there, so importing both by name leaves a use ambiguous.
 */
val android.app.Activity.btnCache: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnCache)
val android.app.Activity.btnCancel: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnCancel)
/**
 * cbGroup is typed as a CheckBox. Nothing in this file links it to rvField or its rows.
 */
val android.app.Activity.cbGroup: android.widget.CheckBox get() = findCachedViewById(com.galronix.app.survey.R.id.cbGroup)
val android.app.Activity.llAll: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llAll)
val android.app.Activity.rvField: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvField)
val android.app.Activity.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.refreshLayout)
