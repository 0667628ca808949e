// View accessors for the activity_team_member_list layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_team_member_list

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.rvContent: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvContent)
