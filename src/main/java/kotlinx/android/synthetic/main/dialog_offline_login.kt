// View accessors for the dialog_offline_login layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.dialog_offline_login

import kotlinx.android.synthetic.findCachedViewById

val androidx.fragment.app.Fragment.etUserName: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etUserName)
val androidx.fragment.app.Fragment.etPwd: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etPwd)
val androidx.fragment.app.Fragment.btn_confirm: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btn_confirm)
val androidx.fragment.app.Fragment.btn_cancel: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btn_cancel)
