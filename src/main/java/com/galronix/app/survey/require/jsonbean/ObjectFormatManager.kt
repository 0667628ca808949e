/*
 * Converts survey geometry between three shapes: the flat delimited strings stored on Field2, the
 * nested string lists of MapPoint, and the Border and Barrier objects of MapInfo. Field2ToMapPoint
 * parses the strings with the connectors below, and mapPoint2Info turns barrier points back into
 * delimited strings, so both rely on the same separators.
 */
package com.galronix.app.survey.require.jsonbean

import android.text.TextUtils
import com.galronix.app.crm.commlib.utils.UnitUtil
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.main.bean.Barrier
import com.galronix.app.survey.main.bean.Border

object ObjectFormatManager {


    //数据库存放的坐标点间隔符  如 [43.0,34.56;34.56,12.1;12.1,32.1,43.6;75.6,68.9;]
    val CONNECTOR  = ";"
    val CONNECTOR2 = ","
    /**
     * Escaped because every connector is used through toRegex, where a bare pipe would match the
     * empty string.
     */
    val CONNECTOR3 = "\\|"

    /**
     * 把老的差异化表 的数据结构 转化 成统一的数据格式
     *   设置 值 现在只有 borderPoint  barrierPoint  borderArea；
     */
    fun Field2ToMapPoint(field2: Field2): MapPoint {
        val mapPoint = MapPoint()

        var tempFieldPath = field2.field_path
        if (!TextUtils.isEmpty(tempFieldPath)) {
            // Kotlin's split keeps trailing empty strings, so dropLastWhile removes the one left
            // by a trailing separator: "1.0,2.0;3.0,4.0;" becomes [[1.0,2.0],[3.0,4.0]].
            val pointFiled = tempFieldPath.split(CONNECTOR.toRegex()).dropLastWhile { it.isEmpty() }
            // 将String类型的 点坐标  转化为List<List<String>> 类型
            val list: MutableList<List<String>> = ArrayList()
            for (pointFi in pointFiled) {
                val pointxy = pointFi.split(CONNECTOR2.toRegex()).dropLastWhile { it.isEmpty() }
                list.add(pointxy)
            }
            mapPoint.borderPoint = list
        }

        tempFieldPath = field2.barrier_path
        if ((!TextUtils.isEmpty(tempFieldPath))) {
            // Barriers are separated by a pipe, and each holds points in the same
            // semicolon-and-comma layout as the border.
            val barrierFiled = tempFieldPath.split(CONNECTOR3.toRegex()).dropLastWhile { it.isEmpty() }
            // 将String类型的 障碍物坐标  转化为List<List<List<String>>> 类型
            val barriers: MutableList<List<List<String>>> = ArrayList()
            for (barrier in barrierFiled) {
                val pointFiled = barrier.split(CONNECTOR.toRegex()).dropLastWhile { it.isEmpty() }
                // 将String类型的 点坐标  转化为List<List<String>> 类型
                val list: MutableList<List<String>> = ArrayList()
                for (pointFi in pointFiled) {
                    val pointxy = pointFi.split(CONNECTOR2.toRegex()).dropLastWhile { it.isEmpty() }
                    list.add(pointxy)
                }
                barriers.add(list)
            }
            mapPoint.barrierPoint = barriers
        }
        mapPoint.borderArea = field2.field_area

        return mapPoint
    }

    /**
     * 将 MapPoint 转化为 MapInfo
     */
    fun mapPoint2Info(mapPoint: MapPoint): MapInfo {
        val mapInfo = MapInfo()
        mapInfo.borderArea = mapPoint.borderArea
        var sumArea = 0F
        // 算出障碍物面积的总和
        for (s in mapPoint.barrierArea) sumArea += s.toFloat()
        // Barrier areas are summed as floats and rounded to two decimals.
        mapInfo.barrierArea = UnitUtil.keepTwoDecimal(sumArea)

        // 转换边界坐标点
        mapPoint.borderPoint.forEachIndexed { index, s ->
            mapInfo.border.add(Border((index+1).toString(), s[0], s[1]))
        }
        // 转换障碍物坐标点
        mapPoint.barrierPoint.forEachIndexed { i, list2 ->

            // 障碍物面积
            val area = if (mapPoint.barrierArea.size > i) mapPoint.barrierArea[i] else "0.00"
            //每个障碍物的所有点
            val listPoint: MutableList<String> = ArrayList()

            for (points in list2) {
                // Each point becomes "x,y,1;" with a constant third value.
                val result = points[0]  + "," + points[1] + "," + 1 + ";"

                listPoint.add(result)
            }
            // Only the last point loses its separator, so ["1,2,1;", "3,4,1;"] becomes ["1,2,1;",
            // "3,4,1"].
            if (listPoint.size > 0) {
                // 去除最后点的 CONNECTOR 如 [43.43,33.43,1;]  变成[43.43,33.43,1]
                listPoint[listPoint.size - 1] = listPoint[listPoint.size - 1].replace(";", "")
            }

            // Barriers are named with a fixed label and a 1-based index; a barrier with no
            // matching area gets "0.00".
            mapInfo.barier.add(Barrier("障碍物" + (i+1), area.toFloat(), listPoint))
        }


        mapInfo.isSort = mapPoint.isSort //是否需要排序 的坐标点数据
        return mapInfo
    }


    /**
     * String 转化为 int 类型
     */
    fun objectString2Int(obj: Any): Int {
        // Throws ClassCastException for non-String input and NumberFormatException for text that
        // is not an integer.
        return (obj as String).toInt()
    }
}
