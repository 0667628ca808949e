// View accessors for the dialog_send layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.dialog_send

import kotlinx.android.synthetic.findCachedViewById

val androidx.fragment.app.Fragment.btnSendSelf: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnSendSelf)
val androidx.fragment.app.Fragment.btnSendOther: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.btnSendOther)
