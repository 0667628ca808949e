package com.galronix.app.crm.commlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值精度工具
 */
public class UnitUtil {

    /**
     * value rounded half-up to the given number of decimal places, e.g. (1.23456, 2) gives 1.23.
     */
    public static double keepDecimalPlaces(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value rounded half-up to two decimals, as text with a '.' separator whatever the locale,
     * e.g. 3.755f gives "3.76" and 2f gives "2.00".
     */
    public static String keepTwoDecimal(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
