// View accessors for the offline_requriement_activity layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.offline_requriement_activity

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.rvRequirement: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvRequirement)
val android.app.Activity.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.refreshLayout)
val android.app.Activity.tvEmpty: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvEmpty)
