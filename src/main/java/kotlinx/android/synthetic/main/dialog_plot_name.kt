// View accessors for the dialog_plot_name layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.dialog_plot_name

val android.app.Dialog.mCancel: android.widget.Button get() = findViewById(com.galronix.app.survey.R.id.mCancel)
val android.app.Dialog.mInfo: android.widget.TextView get() = findViewById(com.galronix.app.survey.R.id.mInfo)
val android.app.Dialog.mName: android.widget.EditText get() = findViewById(com.galronix.app.survey.R.id.mName)
val android.app.Dialog.mConfirm: android.widget.Button get() = findViewById(com.galronix.app.survey.R.id.mConfirm)
