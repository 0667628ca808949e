// View accessors for the activity_team_member_search layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_team_member_search

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.etKeyword: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etKeyword)
val android.app.Activity.btnSearch: android.widget.ImageButton get() = findCachedViewById(com.galronix.app.survey.R.id.btnSearch)
val android.app.Activity.rvContent: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rvContent)
val android.app.Activity.tvEmpty: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvEmpty)
