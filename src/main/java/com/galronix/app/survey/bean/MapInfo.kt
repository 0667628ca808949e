/*
 * Mutable holder for a map's raw JSON, its border and barrier lists and their areas, with the
 * areas kept as strings defaulting to "0".
 */
package com.galronix.app.survey.bean

import com.galronix.app.survey.main.bean.Barrier
import com.galronix.app.survey.main.bean.Border

class MapInfo {
    var json: String? = null
    /** 是否已排序 */
    var isSort = false
    /** 总面积 */
    var borderArea = "0"
    /** 障碍物面积 */
    var barrierArea = "0"
    /** 边界 */
    var border = mutableListOf<Border>()

    /** 障碍物 */
    var barier = mutableListOf<Barrier>()
}
