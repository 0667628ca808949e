// View accessors for the fragment_base_station_info layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.fragment_base_station_info

import kotlinx.android.synthetic.findCachedViewById

/**
 * These accessors extend Fragment, unlike the Activity accessors of the list screens, so they read
 * as plain properties only in Fragment code. Each read goes through findCachedViewById with the id
 * of the same name.
 */
val androidx.fragment.app.Fragment.rvBaseStationInfo: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvBaseStationInfo)
val androidx.fragment.app.Fragment.rvBaseStationMode: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvBaseStationMode)
val androidx.fragment.app.Fragment.rvFaultMessage: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvFaultMessage)
/**
 * R.id.tvEmpty is also used by the Activity accessors in activity_search_customer,
 * activity_team_member_search and offline_requriement_activity. Only the receiver type keeps this
 * Fragment accessor apart from those.
 */
val androidx.fragment.app.Fragment.tvEmpty: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvEmpty)
val androidx.fragment.app.Fragment.tv_time: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_time)
val androidx.fragment.app.Fragment.btGetBasestationPos: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btGetBasestationPos)
val androidx.fragment.app.Fragment.btSetBsPos: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btSetBsPos)
val androidx.fragment.app.Fragment.btManualSetBasestationPos: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btManualSetBasestationPos)
