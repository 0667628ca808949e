/*
 * Serializable calibration holder with a correction value list and border point coordinates.
 */
package com.galronix.app.survey.require.jsonbean

import java.io.Serializable

/**
 * 十字界标标定
 */

class CalibrateDataBean : Serializable {
    /**  元素      index    0      1
     * 十字界标         实际坐标X    实际坐标Y
     */
    var correctValue = mutableListOf<String>()

    // 十字界标边界点坐标
    var borderPoint: List<List<String>> = ArrayList()

    /**
     * Appends zero X and Y entries; calling it again grows the list further.
     */
    fun setDefaultCorrectValue() {
        correctValue.add("0")
        correctValue.add("0")
    }
}
