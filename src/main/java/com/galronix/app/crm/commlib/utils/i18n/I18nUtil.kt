/*
 * Formats money and land area for the device's default language, which is read again on every
 * call, so a locale change applies at once. The currency and area helpers pick a unit or symbol
 * per language. The conversion helpers turn square metres or mu into mu or hectares through
 * rounding or truncating helpers, then append the unit. Only Chinese keeps mu and every other
 * language gets hectares; every language other than Chinese or Japanese gets dollars.
 */
package com.galronix.app.crm.commlib.utils.i18n

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 国际化
 */

object I18nUtil : II18n {

    /**
     * 获取货币单位
     */
    override fun getCurrencyUnit() =
        when (Locale.getDefault().language) {
            // Locale.CHINA.language is only the language code, so any Chinese locale matches,
            // whatever its country.
            Locale.CHINA.language -> "元"
            Locale.ENGLISH.language -> "USD"
            Locale.JAPANESE.language -> "円"
            else -> "USD"
        }


    /**
     * Uses the same language-only test as the unit helpers, so it agrees with them on when yuan
     * and mu are shown.
     */
    fun isChinese() =
        Locale.getDefault().language == Locale.CHINA.language

    /**
     * 获取货币符号
     */
    override fun getCurrencySymbol(): String =
        when (Locale.getDefault().language) {
            Locale.CHINA.language -> "¥"
            Locale.ENGLISH.language -> "$"
            // Japanese shares the ¥ sign with Chinese; only getCurrencyUnit tells the two apart.
            Locale.JAPANESE.language -> "¥"
            else -> "$"
        }

    /**
     * 完整输出货币单位
     */
    override fun completeCurrencyUnit(price: Any): String = "$price${getCurrencyUnit()}"


    /**
     * 完整输出货币符号
     */
    override fun completeCurrencySymbol(price: Any): String = "${getCurrencySymbol()}$price"

    /**
     * 获取面积单位（亩或公顷）
     */
    override fun getAreUnit() =
        when (Locale.getDefault().language) {
            Locale.CHINA.language -> "亩"
            else -> "ha"
        }

    /**
     * 平方米换算成亩或公顷并带单位输出
     */
    override fun conversionSquareMetersArea(squareMeters: Float): String {
        val local = Locale.getDefault().language
        val unit = getAreUnit()
        return when (local) {
            // Chinese rounds square metres to mu half up to two places, e.g. 1000 m² gives 1.5亩;
            // other languages take the truncating hectare path below.
            Locale.CHINA.language -> "${squareMetre2Mu(squareMeters)}$unit"
            else -> "${squareMetre2Hectare(squareMeters)}$unit"

        }
    }

    /**
     * Chinese returns the mu value unchanged; other languages divide it by 15 through mu2Ha, e.g.
     * 30 mu gives 2.0ha. With isNeedUnit false only the number is returned.
     */
    override fun conversionMuArea(mu: Float, isNeedUnit:Boolean): String {
        val local = Locale.getDefault().language
        val unit = if (isNeedUnit)  getAreUnit() else ""

        return when (local) {
            Locale.CHINA.language -> "$mu$unit"
            else -> "${mu2Ha(mu)}$unit"
        }
    }

    /**
     * 完整输出面积单位
     */
    override fun completeAreaUnit(area: Any): String = "$area${getAreUnit()}"


    /**
     * 平方米转亩
     */
    private fun squareMetre2Mu(squaremetre: Float) =
        roundDecimals(squaremetre / 666.6667f, 2)

    /**
     * 平方米转公顷
     */
    private fun squareMetre2Hectare(squareMetre: Float) =
        keepDecimals(squareMetre / 10000, 2)


    /**
     * 亩转公顷
     */
    fun mu2Ha(mu: Float): Float {
        // Divides in double, then rounds half up to two places, e.g. 10 mu gives 0.6666… and so
        // 0.67.
        var result = BigDecimal(mu.toDouble() / 15).
            setScale(2, BigDecimal.ROUND_HALF_UP)
            .toFloat()
        return result
    }


    /**
     * 保留scale位小数并四舍五入
     */
    private fun roundDecimals(value: Float, scale: Int = 1): Float {
        // Builds the BigDecimal from a double, so the result is the half-up rounding of that
        // double value, returned as a Float.
        val decimal =
            BigDecimal(value.toString().replace(",", ".").toDouble())
                .setScale(
                    scale,
                    BigDecimal.ROUND_HALF_UP
                )
        return decimal.toFloat()
    }


    /**
     * 保留scale位小数，截掉多余部分
     */
    private fun keepDecimals(value: Float, scale: Int = 1): Float {
        try {
            val decimal = value.toString().replace(",", ".")
            // Cuts the text scale characters after the point, e.g. 1.2345 with scale 2 gives index
            // 4 and "1.23", dropping the extra digits without rounding.
            val index = decimal.indexOf(".") + 1 + scale
            return decimal.substring(0, index).toFloat()
        } catch (e: Exception) {

            // Reached when the text is too short or not plain decimal, e.g. "0.5" has no index 4,
            // or the value is in exponent form. The number is then formatted with a pattern of
            // scale zeros, so 0.5 gives "0.50" and then 0.5.
            var format = "0."
            if (scale <= 0) {
                format = "0.00"
            } else {
                val stringBuilder: StringBuilder = StringBuilder(format)
                for (index in 0 until scale) {
                    stringBuilder.append("0")
                }
                format = stringBuilder.toString()
            }
            val decimalFormat = DecimalFormat(format)
            //手动把小数分隔符设为'.'，后面转成Float时会用到
            val decimalFormatSymbols = DecimalFormatSymbols()
            decimalFormatSymbols.decimalSeparator = '.'
            decimalFormat.decimalFormatSymbols = decimalFormatSymbols
            val str = decimalFormat.format(value)
            return str.toFloat()
        }
    }
}
