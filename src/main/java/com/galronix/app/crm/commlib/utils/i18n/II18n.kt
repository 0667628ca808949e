package com.galronix.app.crm.commlib.utils.i18n

/**
 * 国际化
 */

interface II18n {
    /**
     * 获取货币单位
     */
    fun getCurrencyUnit(): String

    /**
     * 获取货币符号
     */
    fun getCurrencySymbol(): String
    /**
     * 完整输出货币单位
     */
     fun completeCurrencyUnit(price: Any): String

    /**
     * 完整输出货币符号
     */
     fun completeCurrencySymbol(price: Any): String

    /**
     * 获取面积单位（亩或公顷）
     */
     fun getAreUnit(): String

    /**
     * 平方米换算成亩或公顷并带单位输出
     */
    fun conversionSquareMetersArea(squareMeters: Float): String

    /**
     * 亩按语言换算，可选带单位输出
     */
     fun conversionMuArea(mu: Float, isNeedUnit:Boolean = true): String

    /**
     * 完整输出面积单位
     */
     fun completeAreaUnit(area: Any): String

}
