/*
 * Serializable plot geometry: border coordinates as string lists, barrier polygons as nested
 * lists, and the total and per-barrier areas kept as strings.
 */
package com.galronix.app.survey.bean

import java.io.Serializable

class MapPoint : Serializable {
    var borderPoint: List<List<String>> = mutableListOf()//多边型数据坐标
    var barrierPoint: List<List<List<String>>> = mutableListOf()//障碍数据坐标
    var borderArea: String = "0.00"//总面积
    var barrierArea: List<String> = mutableListOf()//障碍面积
    var isSort: Boolean = false  //是否已排序
}
