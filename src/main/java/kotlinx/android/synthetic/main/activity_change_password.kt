// View accessors for the activity_change_password layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_change_password

import kotlinx.android.synthetic.findCachedViewById

val android.app.Activity.et_password_old: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.et_password_old)
val android.app.Activity.et_password_new: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.et_password_new)
val android.app.Activity.et_password_new2: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.et_password_new2)
val android.app.Activity.btn_change_password: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btn_change_password)
