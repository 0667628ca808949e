// View accessors for the activity_gift_parcel layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_gift_parcel

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.mParcelLv: android.widget.ExpandableListView get() = findCachedViewById(com.galronix.app.survey.R.id.mParcelLv)
val android.app.Activity.mSmartRefresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.mSmartRefresh)
val android.app.Activity.mSearch: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.mSearch)
