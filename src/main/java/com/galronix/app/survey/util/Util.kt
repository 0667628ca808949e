/*
 * Collects small stateless helpers for the app. They cover password form checks, toolbar option
 * builders, field validation, opening the dialer, rounding of cosine and double values, and
 * confirmation dialogs. The checking methods report success as an empty string or true, and
 * failure as a localized message or false.
 */
package com.galronix.app.survey.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.StringRes
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import dialog.ConfirmDialog
import utils.InputFilterUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.PI
import kotlin.math.cos

object Util {
    fun verifyPass(oldPass: String?, newPass: String?, newPass2: String?): String {
        // The checks run in order and the first failure wins: an empty old password is reported
        // even when the two new ones also differ. The empty string at the end means every check
        // passed.
        return if (TextUtils.isEmpty(oldPass)) {
            AppConfig.getString(R.string.password_verify_1)
        } else if (TextUtils.isEmpty(newPass)) {
            AppConfig.getString(R.string.password_verify_2)
        } else if (TextUtils.isEmpty(newPass2)) {
            AppConfig.getString(R.string.password_verify_3)
        } else if (!TextUtils.equals(newPass, newPass2)) {
            AppConfig.getString(R.string.password_verify_4)
        } else {
            if (!InputFilterUtils.isPassword(newPass)) {
                AppConfig.getString(R.string.password_verify_5)
            } else ""
        }
    }

    fun isEmpty(col: Collection<*>?): Boolean {
        return col == null || col.isEmpty()
    }

    fun createOptions(id: Int): ToolBarOptions {
        val options = ToolBarOptions()
        options.titleId = id
        return options
    }

    fun createOptions(title: String): ToolBarOptions {
        val options = ToolBarOptions()
        options.titleString = title
        return options
    }

    fun verifyPlot(field: Field2): Boolean {
        // A field passes when Const.getFieldError gives no message; TextUtils.isEmpty treats null
        // and "" alike.
        return TextUtils.isEmpty(Const.getFieldError(field, null))
    }

    fun systemTel(context: Context, tel: String) {
        if (TextUtils.isEmpty(tel)) {
            return
        }
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
        // NEW_TASK lets a non-Activity context start the dialer; ACTION_DIAL only opens it with
        // the number filled in and places no call.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 计算cos值
     */
    fun getCosValue(angle: Double): Double {
        val radian = angle * PI / 180
        val cos = cos(radian)
        // BigDecimal(double) takes the exact binary value, then HALF_UP rounds it to four places,
        // so an angle of 60 gives 0.5.
        val decimal = BigDecimal(cos)
        return decimal.setScale(4, RoundingMode.HALF_UP).toDouble()
    }


    /**
     * 对double 数据格式化小数点
     */
    fun formatDouble(value: Double, decimalCount: Int): Double {
        val decimal = BigDecimal.valueOf(value)
        // UP rounds away from zero instead of to nearest: 1.231 with two places gives 1.24 and
        // -1.231 gives -1.24. valueOf uses the double's shortest decimal form, so 0.1 stays 0.1.
        return decimal.setScale(decimalCount, RoundingMode.UP).toDouble()
    }


    fun showDialog(context: Context, message: String) {
        val dialog = ConfirmDialog.newBuilder(context)
            .setMessage(message)
            .build()
        dialog.show()
    }

    fun showDialog(context: Context, @StringRes id: Int) {
        val dialog = ConfirmDialog.newBuilder(context)
            .setMessage(id)
            .build()
        dialog.show()
    }
}
