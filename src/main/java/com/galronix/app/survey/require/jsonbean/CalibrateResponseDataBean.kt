package com.galronix.app.survey.require.jsonbean

import android.text.TextUtils
import java.io.Serializable

/**
 * 十字界标返回实体 结构跟上传实体不是很相同
 */

class CalibrateResponseDataBean : Serializable {

    /**
     * 检校值 X
     */
    var correctNumX = ""

    // 检校值 Y
    var correctNumY = ""

    // 用于接收所有的坐标点
    var finishPoint: List<List<String>>? = null


    /**
     * @return true  表示校准值 可用
     */
    val isAvailable: Boolean
        get() = if (TextUtils.equals("-1", correctNumX)
            || TextUtils.equals("-1", correctNumY)
        ) {
            // Either value equal to "-1" makes the calibration unusable. Empty strings still count
            // as available.
            false
        } else {
            true
        }


    /**
     * @return 制作成 设备需要的格式
     */
    fun makeCorrectNumber(): String = "$correctNumX|$correctNumY"

}
