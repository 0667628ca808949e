// View accessors for the fragment_fieldlist layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.fragment_fieldlist

import kotlinx.android.synthetic.findCachedViewById

/**
 * Fragment-side accessors. refreshLayout below shares its id with the Activity accessors of the
 * same name in offline_field_activity and offline_requriement_activity, and the receiver decides
 * which one applies.
 */
val androidx.fragment.app.Fragment.layout_search: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.layout_search)
val androidx.fragment.app.Fragment.mAll: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.mAll)
val androidx.fragment.app.Fragment.flCollapse: android.widget.FrameLayout get() = findCachedViewById(com.galronix.app.survey.R.id.flCollapse)
/**
 * Typed as SmartRefreshLayout so its refresh and load callbacks can be set without a cast.
 */
val androidx.fragment.app.Fragment.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.refreshLayout)
val androidx.fragment.app.Fragment.mChoseCount: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.mChoseCount)
val androidx.fragment.app.Fragment.recyclerview: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.recyclerview)
