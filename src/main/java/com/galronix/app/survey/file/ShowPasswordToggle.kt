/*
 * Click handler that flips a shared boolean holder, then updates the eye icon and the password
 * field's masking to match. Because the Ref is shared, the caller sees the new state: true shows
 * plain text with ic_hide.
 */
package com.galronix.app.survey.file

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.galronix.app.survey.R
import kotlin.jvm.internal.Ref

internal class ShowPasswordToggle(
    private val isShowPwd: Ref.BooleanRef,
    private val ivShowPwd: ImageView,
    private val edtPwd: EditText
) : (View) -> Unit {

    override fun invoke(it: View) {
        isShowPwd.element = !isShowPwd.element
        ivShowPwd.setImageResource(if (isShowPwd.element) R.mipmap.ic_hide else R.mipmap.ic_show)
        edtPwd.transformationMethod = if (isShowPwd.element) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
    }
}
