/*
 * Turns a Field2's stored border, obstacle and combined-polygon data into route-planning beans,
 * and runs the planner on them to check the field. It also converts point strings and point lists
 * between GCJ-02 and WGS-84. Border text is a list of "x,y" pairs separated by ";". Obstacles are
 * several such strings joined by "|". comPolyJson is parsed by Gson into nested lists. verify
 * builds one fixed PlanParam, then calls planCom when isCombinePoly == 1 and plan otherwise, and
 * logs the error when errorCode is not 0.
 */
package com.galronix.app.survey.field

import android.text.TextUtils

import com.galronix.app.gs.lib.routeplan.bean.BarrierBean
import com.galronix.app.gs.lib.routeplan.bean.CField
import com.galronix.app.gs.lib.routeplan.bean.Channel
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.MyChannel
import com.galronix.app.gs.lib.routeplan.bean.PlanParam
import com.galronix.app.gs.lib.routeplan.constants.ErrorDes
import com.galronix.app.gs.lib.routeplan.croute.RoutePlan
import com.galronix.app.gs.lib.routeplan.croute.plan
import com.galronix.app.gs.lib.routeplan.croute.planCom
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.App
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.StringUtil
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

fun Field2.borderDataToLandPoint(): ArrayList<LandPoint> {
    val refLandPoints = ArrayList<LandPoint>()

    // borderData is reassigned here, so calling this also rewrites the receiver's stored field.
    borderData = StringUtil.clearLastString(borderData, ";")
    // Empty segments are skipped, and each other segment gives one point from its first two comma
    // parts. For example, "1.5,2;3,4" gives (1.5,2) and (3,4). A segment with one part throws
    // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
    borderData.split(";").forEach { range ->
        if (!TextUtils.isEmpty(range)) {
            val point = range.split(",")
            val landPoint = LandPoint(point[0].toDouble(), point[1].toDouble())
            refLandPoints.add(landPoint)
        }
    }

    return refLandPoints
}

fun Field2.getObstacles(): ArrayList<ArrayList<LandPoint>> {
    val barrierCPs = ArrayList<ArrayList<LandPoint>>()
    //barrierList 转换
    if (!TextUtils.isEmpty(barrier_path)) {
        // Obstacles are split on "|" and their points on ";". For example, "1,2;3,4|5,6" gives two
        // obstacles, with two points and one point. An empty obstacle segment still adds an empty
        // list.
        barrier_path?.split("|")?.forEach { barrier ->
            val barrierCP = ArrayList<LandPoint>()
            barrier.split(";").forEach { p ->
                if (!TextUtils.isEmpty(p)) {
                    val coordinate = LandPoint(0.0, 0.0)
                    val coord = p.split(",")
                    coordinate.setxPoint(coord[0].toDouble())
                    coordinate.setyPoint(coord[1].toDouble())
                    barrierCP.add(coordinate)
                }
            }
            barrierCPs.add(barrierCP)
        }
    }
    return barrierCPs
}

/**
 * Each element is a pair of endpoints, and each endpoint has the shape [[x, y], polygonIndex].
 * Gson reads JSON numbers as Double, so the indices are cast to Double and then truncated to Int.
 * For example, [[[1,2],0],[[3,4],1]] gives a channel from polygon 0 to polygon 1 with line
 * (1,2)→(3,4).
 */
fun Field2.getChannels(channelList: ArrayList<Any>): java.util.ArrayList<Channel> {
    val channels = ArrayList<Channel>()
    channelList.forEach { ob ->
        val c = Channel()
        val o = ob as ArrayList<Any>
        val o1 = o[0] as ArrayList<Any>
        val o2 = o[1] as ArrayList<Any>
        c.polyIndex1 = (o1[1] as Double).toInt()
        c.polyIndex2 = (o2[1] as Double).toInt()
        val lines = ArrayList<LandPoint>()
        val l1 = o1[0] as ArrayList<*>;
        val l2 = o2[0] as ArrayList<*>
        lines.add(LandPoint(l1[0] as Double, l1[1] as Double))
        lines.add(LandPoint(l2[0] as Double, l2[1] as Double))
        c.line = lines.toTypedArray()
        channels.add(c)
    }
    return channels
}

/**
 * Wraps the whole merged outline from borderData as one BarrierBean, with its point count.
 */
fun Field2.getMergeCompoly(): BarrierBean {
    val refLandPoints = borderDataToLandPoint()
    val compoly = BarrierBean()
    compoly.num = refLandPoints.size
    compoly.points = refLandPoints.toTypedArray()
    return compoly
}

fun Field2.getPreMergeFields(): ArrayList<CField> {
    val fields = ArrayList<CField>()
    if (comPolyJson == null) return fields

    val gson = Gson()

    // Parsing into Object makes Gson build ArrayList for JSON arrays, which the casts here depend
    // on.
    val o = gson.fromJson(comPolyJson, Object::class.java) as ArrayList<Any>
    // Only a three-entry array is decoded: entry 0 holds the polygons and entry 1 the channels.
    // Any other size returns an empty list.
    if (o.size == 3) {    //0 polygonInfo, 1 channelInfo
        val polyInfo = o[0] as ArrayList<Any>
        val channelInfo = o[1] as ArrayList<Any>
        val channels = getChannels(channelInfo)
        val iter = polyInfo.iterator()
        var index = 0
        while (iter.hasNext()) {
            val field = CField()
            val ob = iter.next() as ArrayList<Any>
            val list = ob[0] as ArrayList<Any>         //point
            val obstacleList = ob[1] as ArrayList<Any>
            field.borderPoints = list[0].let { border ->
                val landDate = ArrayList<LandPoint>()
                (border as ArrayList<Any>).forEach { p ->         //ArrayList<String per>
                    val landPoint = LandPoint()
                    val point = p as ArrayList<String>
                    landPoint.setxPoint(point[0].toDouble())
                    landPoint.setyPoint(point[1].toDouble())
                    landDate.add(landPoint)
                }
                landDate.toTypedArray()
            }
            field.borderNum = field.borderPoints!!.size
            field.barrierNum = obstacleList.size

            // When a polygon has no obstacles, barriers is left unset rather than set to an empty
            // array.
            if (field.barrierNum != 0) {
                val barriers = ArrayList<BarrierBean>()
                val iterator1 = obstacleList.iterator()
                while (iterator1.hasNext()) {
                    val barrierBean = BarrierBean()
                    val obstacle = iterator1.next() as ArrayList<Any>   //ArrayList<ArrayList<String per>>
                    barrierBean.num = obstacle.size
                    val obstaclePoints = ArrayList<LandPoint>()
                    val iterator2 = obstacle.iterator()
                    while (iterator2.hasNext()) {
                        val landPoint = LandPoint()
                        val point = iterator2.next() as ArrayList<String>
                        landPoint.setxPoint(point[0].toDouble())
                        landPoint.setyPoint(point[1].toDouble())
                        obstaclePoints.add(landPoint)
                    }

                    barrierBean.points = obstaclePoints.toTypedArray()

                    barriers.add(barrierBean)
                }
                field.barriers = barriers.toTypedArray()
            }

            // Channels are matched by this polygon's position in polyInfo, which is the counter
            // index.
            val polyChannels = channels.filter {
                it.polyIndex1 == index || it.polyIndex2 == index
            }

            // refBorder uses the first two border points, so every polygon needs at least two.
            field.refBorder = arrayOf(field.borderPoints!![0], field.borderPoints!![1])

            val mChannelPoints = ArrayList<MyChannel>()
            val mChannels = ArrayList<Channel>()
            polyChannels.forEach {
                val channelPoint = MyChannel()
                val channel = Channel()
                // channelIndex is the position of the matching channel in the full channel list,
                // not in polyChannels.
                channelPoint.channelIndex = getMyChannelIndex(channels, it)   //添加通道匹配
                val line = it.line!!
                // Each stored channel is turned so that polyIndex1 and line[0] refer to this
                // polygon. For example, channel 0→1 with line (A,B) stays as it is for polygon 0
                // with channel point A. For polygon 1 it becomes 1→0 with line (B,A) and channel
                // point B. If both ends name the same polygon, only the first branch runs.
                when (index) {
                    it.polyIndex1 -> {
                        channelPoint.landPoint = line[0]
                        channel.polyIndex1 = it.polyIndex1
                        channel.polyIndex2 = it.polyIndex2
                        channel.line = arrayOf(line[0], line[1])
                        mChannels.add(channel)
                        mChannelPoints.add(channelPoint)
                    }
                    it.polyIndex2 -> {
                        channel.polyIndex1 = it.polyIndex2
                        channel.polyIndex2 = it.polyIndex1
                        channel.line = arrayOf(line[1], line[0])       //reverse
                        channelPoint.landPoint = line[1]
                        mChannels.add(channel)
                        mChannelPoints.add(channelPoint)
                    }
                }
            }

            field.channels = mChannels.toTypedArray()
            field.channelNum = field.channels!!.size
            field.channelPoints = mChannelPoints.toTypedArray()

            fields.add(field)
            // Must advance once per polygon to stay aligned with the channels' polygon indices.
            ++index
        }
    }
    return fields
}

/**
 * 返回 channels 中与 channel 两端多边形序号相同的位置，找不到时返回 -1
 */
fun Field2.getMyChannelIndex(channels: ArrayList<Channel>, channel: Channel): Int {
    // Returns the first exact match. A channel whose indices are swapped, such as 1→0 against a
    // stored 0→1, does not match and gives -1.
    for (i in channels.indices) {
        if (channel.polyIndex1 == channels[i].polyIndex1 && channel.polyIndex2 == channels[i].polyIndex2) {
            return i
        }
    }
    return -1
}

/**
 * 融合参数，返回 plan.errorCode == 0 融合成功
 */
fun Field2.verify(): RoutePlan {
    // The take-off point passed to the planner is (0,0).
    val coordinate = LandPoint(0.0, 0.0)
    val refLandPoints = ArrayList<LandPoint>()
    val barrierBeans = ArrayList<BarrierBean>()
    // Each parsed obstacle is wrapped with its point count. Only the merged branch passes these
    // beans.
    val obstacles = getObstacles()
    obstacles.forEach { obstacle ->
        val barrierBean = BarrierBean()
        barrierBean.num = obstacle.size
        barrierBean.points = obstacle.toTypedArray()
        barrierBeans.add(barrierBean)
    }

    val param = PlanParam()
    param.isSweep = 0.0                     //是否是网格状
    param.sweepSpace = 0.0                  //网格状步长(米)
    param.gap = 3.0
    param.refSize = 2
    param.sprayType = 2
    param.uavType = 0
    //isSprayRepeat：喷洒点是否重复
    param.isSprayRepeat = 1
    //refBorderIsMandatory：是否强制围栏
    param.refBorderIsMandatory = 0
    //maxRange最长航程(米)
    param.maxRange = 1500.0
    //maxP2PDist相邻两点间的最大距离
    param.maxP2PDist = 800.0
    param.takeOffPoint = coordinate         // 设置【起降点】

    val plan: RoutePlan
    if (isCombinePoly == 1) {   //合并（虚拟航线）
        // fields[0] throws when comPolyJson is null or not a three-entry array, because the list
        // is then empty. The reference points are the first two border points of the first
        // polygon.
        val fields = getPreMergeFields()
        val points = fields[0].borderPoints!!
        refLandPoints.add(points[0]);refLandPoints.add(points[1])
        param.refPoints = refLandPoints.toTypedArray()
        // The merged outline from borderData is the boundary, and the decoded polygons and
        // channels are passed as the parts.
        plan = planCom(fields, getMergeCompoly(), barrierBeans, param, 2)
    } else {    //非合并
        val points = borderDataToLandPoint()
        refLandPoints.add(points[0]);refLandPoints.add(points[1])
        param.refPoints = refLandPoints.toTypedArray()
        // getObstacles is called again here, and its raw point lists are passed instead of
        // barrierBeans.
        plan = plan(points, getObstacles(), ArrayList(), param, 2)
    }

    if(plan.errorCode != 0) {
        // The message text is looked up from the error code using the application instance.
        Log.e("FieldVerify", "field verify fail\n fieldName:$name errorCode: ${plan.errorCode} errorDes: ${ErrorDes.getErrorMsg(App.instance, plan.errorCode)}")
    }
    return plan
}

/**
 * 返回 wgs84 str
 */
fun String.gcjStrToWgs84(): String {
    val result = ArrayList<ArrayList<String>>()
    val s1 = StringUtil.clearLastString(this, ";")
    // Empty segments are skipped. Each other segment has its first two values converted, then
    // written as wgLat followed by wgLon. Any third or later comma fields are copied through
    // unchanged, so "x,y,5" keeps its trailing ",5".
    s1.split(";").forEach { range ->
        if (!TextUtils.isEmpty(range)) {
            val gcjC = range.split(",")
            val gps = PositionUtil.gcj_To_Gps84(gcjC[0].toDouble(), gcjC[1].toDouble())
            result.add(ArrayList<String>().also {
                list ->
                list.add(gps.wgLat.toString());list.add(gps.wgLon.toString())
                gcjC.forEachIndexed { index, s ->
                    if (index > 1) list.add(s)
                }
            })
        }
    }
    // Points are joined back with ";" and fields with ",".
    return result.joinToString(";") { it.joinToString(",") }
}

fun List<List<String>>.gcjListToWgs84(): List<List<String>> {
    val result = ArrayList<List<String>>()
    // Works per point, like the string form, but does not skip empty entries. Each inner list
    // needs at least two numeric strings.
    forEach {
        val gcj02 = it
        val result1 = ArrayList<String>()
        val gps84 = PositionUtil.gcj_To_Gps84(gcj02[0].toDouble(), gcj02[1].toDouble())
        result1.add(gps84.wgLat.toString());result1.add(gps84.wgLon.toString())
        gcj02.forEachIndexed { index, s ->
            if (index > 1) result1.add(s)
        }
        result.add(result1)
    }
    return result
}

fun List<List<String>>.wgsListToGcj(): List<List<String>> {
    val result = ArrayList<List<String>>()
    forEach {
        val gps84 = it
        val result1 = ArrayList<String>()
        // Converts the other way. The returned object's wgLat and wgLon fields hold the converted
        // values, and extra fields are kept as in the other converters.
        val gps02 = PositionUtil.gps84_To_Gcj02(gps84[0].toDouble(), gps84[1].toDouble(), true)
        result1.add(gps02.wgLat.toString());result1.add(gps02.wgLon.toString())
        gps84.forEachIndexed { index, s ->
            if (index > 1) result1.add(s)
        }
        result.add(result1)
    }
    return result
}
