/*
 * Normalises latitude or longitude text so the fractional part has at least four digits, padding
 * with zeros, and cuts parts longer than fourteen digits.
 */
package com.galronix.app.dgps.utils

import java.math.BigDecimal
import java.math.RoundingMode

object FormatUtil {

    fun formatLatLng(latLng: Double): String {
        return formatLatLng(latLng.toString())
    }

    /**
     * 格式化经纬度小数位：不足4位补0至4位，超过14位截断为14位。
     */
    fun formatLatLng(d: String): String {
        var latLng = d
        // Comma decimal separators become dots, so "12,5" is handled like "12.5".
        latLng = latLng.replace(",", ".")
        val buffer = StringBuffer()
        val index = latLng.indexOf(".")
        if (index == -1) {
            //是个整数，没有小数点
            for (i in 0..3)
                buffer.append("0")
            // For example, "12" becomes "12.0000".
            return "$latLng.$buffer"
        }
        val split = latLng.split(".")
        if (split[1].length < 4) {
            //小数位少于4位，补0至4位
            val absDigit = 4 - split[1].length
            // For example, "3.5" gets three zeros and becomes "3.5000".
            for (i in 0 until absDigit) {
                buffer.append("0")
            }
            latLng += buffer
        } else if (split[1].length > 14) {
            //小数位大于14位，截断为14位小数
            val valueDouble = latLng.toDouble()
            // The cut value goes back through Double.toString, so the printed digits are that
            // double's shortest form rather than a fixed fourteen.
            latLng = BigDecimal(valueDouble).setScale(14, RoundingMode.DOWN).toDouble().toString()
        }
        return latLng
    }
}
