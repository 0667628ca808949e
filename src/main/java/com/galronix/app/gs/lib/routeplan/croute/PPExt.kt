/*
 * Wraps the CRoutePlan planners. Each entry point converts latitude/longitude inputs to local NED
 * points with one CoorTransForm and packs them into the arrays and counts the planner takes. It
 * then logs the inputs as JSON, runs the planner, and passes the result to convert with the same
 * pointFlag and transformer to get output coordinates. In the shown branches, pointFlag 1 pairs
 * with WGS84 conversions and 2 with GCJ conversions. Several inputs, notably PlanParam and the
 * planCom beans, are changed in place, so callers see NED values in them afterwards.
 */
package com.galronix.app.gs.lib.routeplan.croute

import com.galronix.app.gs.lib.routeplan.bean.BarrierBean
import com.galronix.app.gs.lib.routeplan.bean.BorderBean
import com.galronix.app.gs.lib.routeplan.bean.CField
import com.galronix.app.gs.lib.routeplan.bean.Channel
import com.galronix.app.gs.lib.routeplan.bean.Gps
import com.galronix.app.gs.lib.routeplan.bean.Hollway
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint
import com.galronix.app.gs.lib.routeplan.bean.MyChannel
import com.galronix.app.gs.lib.routeplan.bean.PlanParam
import com.galronix.app.gs.lib.routeplan.division.Leg
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm
import com.galronix.app.gs.lib.routeplan.utils.LogUtil
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import com.google.gson.Gson

/**
 * Shared log tag for every function here, including the exception messages.
 */
val TAG = "CRoutePlan"

/**
 * Any exception inside the try is logged and swallowed, so on failure the caller gets an empty
 * RoutePlan() rather than an error.
 */
fun plan(borderPoints: ArrayList<LandPoint>, barriers: ArrayList<ArrayList<LandPoint>>, geofences: ArrayList<ArrayList<LandPoint>>, param: PlanParam, pointFlag: Int): RoutePlan {
    var routePlan = RoutePlan()
    try {
        val coorTransForm = CoorTransForm()
        val borders = coorTransForm.convertLatLngs2Neds(pointFlag, borderPoints)
        // One array holds barriers and geofences together, barriers first and geofences after
        // them. With 2 barriers and 1 geofence the size is 3, slots 0–1 hold the barriers and slot
        // 2 the geofence, so no slot stays null.
        val barrierBean1 = arrayOfNulls<BarrierBean>(barriers.size + geofences.size)
        var k = 0
        for (next in barriers) {
            val barrierBean = BarrierBean()
            val ps = coorTransForm.convertLatLngs2Neds(pointFlag, next)
            barrierBean.points = ps.toTypedArray()
            barrierBean.num = barrierBean.points.size
            barrierBean1[k] = barrierBean
            k++
        }
        var i = 0
        for (next in geofences) {
            // Offsets geofence slots past the barrier slots; i counts geofences only.
            val i1 = i + barriers.size
            val barrierBean = BarrierBean()
            val ps = coorTransForm.convertLatLngs2Neds(pointFlag, next)
            barrierBean.points = ps.toTypedArray()
            barrierBean.num = barrierBean.points.size
            // type 1 is the only thing that tells a geofence apart from a barrier in the merged
            // array; barriers keep the BarrierBean default.
            barrierBean.type = 1
            barrierBean1[i1] = barrierBean
            i += 1
        }

        var refPoint: Array<LandPoint>? = null
        // Caller-supplied reference points win when present; otherwise an edge of the converted
        // border is used.
        if (param.refPoints != null && param.refPoints.isNotEmpty()) {
            val array = ArrayList<LandPoint>()
            array.addAll(param.refPoints.toList())
            val ps = coorTransForm.convertLatLngs2Neds(pointFlag, array)
            refPoint = ps.toTypedArray()
        } else {
            // The fallback is the border edge starting at findRefBorderIndex. For a 5-point border
            // with index 4, the pair is borders[4] and borders[0], wrapping to close the polygon.
            val i = MathUtils.findRefBorderIndex(borders)
            refPoint = arrayOf(borders[i],
                    borders[if (i < borders.size - 1) i + 1 else 0])

        }
        // Overwrites the caller's PlanParam with NED reference points, whichever branch produced
        // them.
        param.refPoints = refPoint

        // The takeoff point goes through the WGS84 conversion whatever pointFlag is, unlike the
        // border and barrier lists.
        param.takeOffPoint = coorTransForm.convertWgs84ToNed(Gps(param.takeOffPoint.getxPoint(), param.takeOffPoint.getyPoint()))

        val borders1 = borders.toTypedArray()

        LogUtil.e(TAG, "----plan----")
        LogUtil.e(TAG, "param:${Gson().toJson(param)}")
        LogUtil.e(TAG, "border:${Gson().toJson(borders1)}")
        LogUtil.e(TAG, "barrier:${Gson().toJson(barrierBean1)}")
        // Array lengths are passed next to the arrays themselves, so each count must match the
        // array it follows.
        val planResult = CRoutePlan().routePlan(param, borders1, borders.size, barrierBean1, barrierBean1.size, 1)
        routePlan = convert(planResult, pointFlag, coorTransForm)
    } catch (ex: Exception) {
        LogUtil.e(TAG, "plan ex:$ex")
    }
    return routePlan
}


/**
 * Converts every field's border, barriers, channel points, reference border and channel lines in
 * place, then comPoly, barrierGroup and the param's points. This conversion runs outside the try,
 * so a null borderPoints, refBorder, comPoly.points or param.refPoints throws to the caller. Only
 * the planner call and convert are guarded.
 */
fun planCom(fields: ArrayList<CField>, comPoly: BarrierBean, barrierGroup: ArrayList<BarrierBean>, param: PlanParam, pointFlag: Int): RoutePlan {
    val coorTransForm = CoorTransForm()
    for (field in fields) {
        // toMutableList builds a fresh list from the array, and the cast presents it as the
        // ArrayList that convertLatLngs2Neds takes. The converted result then replaces the field's
        // array.
        val ps = coorTransForm.convertLatLngs2Neds(pointFlag, field.borderPoints!!.toMutableList() as ArrayList<LandPoint>)
        field.borderPoints = ps.toTypedArray()

        field.barriers?.run {
            for (barrier in this) {
                val ps = coorTransForm.convertLatLngs2Neds(pointFlag, barrier.points!!.toMutableList() as ArrayList<LandPoint>)
                barrier.points = ps.toTypedArray()

            }
        }

        field.channelPoints?.run {
            for (channel in this) {
                // Channel points are converted one at a time, choosing the conversion by
                // pointFlag. For any flag other than 1 or 2 the point is left unchanged.
                when (pointFlag) {
                    1 -> {
                        channel!!.landPoint = coorTransForm.convertWgs84ToNed(channel.landPoint!!.getxPoint(), channel.landPoint!!.getyPoint())
                    }
                    2 -> {
                        channel!!.landPoint = coorTransForm.convertGcjToNed(channel.landPoint!!.getxPoint(), channel.landPoint!!.getyPoint())
                    }
                    else -> {
                    }
                }
            }

        }

        val refBorderPs = coorTransForm.convertLatLngs2Neds(pointFlag, field.refBorder!!.toMutableList() as ArrayList<LandPoint>)
        field.refBorder = refBorderPs.toTypedArray()

        field.channels?.run {
            for (channel in this) {
                val ps = coorTransForm.convertLatLngs2Neds(pointFlag, channel.line!!.toMutableList() as ArrayList<LandPoint>)
                channel.line = ps.toTypedArray()
            }
        }
    }

    val ps = coorTransForm.convertLatLngs2Neds(pointFlag, comPoly.points!!.toMutableList() as ArrayList<LandPoint>)
    comPoly.points = ps.toTypedArray()


    for (barrier in barrierGroup) {
        val ps = coorTransForm.convertLatLngs2Neds(pointFlag, barrier.points!!.toMutableList() as ArrayList<LandPoint>)
        barrier.points = ps.toTypedArray()
    }

    // Unlike plan, planCom has no fallback, so param.refPoints must already be set.
    val ps1 = coorTransForm.convertLatLngs2Neds(pointFlag, param.refPoints!!.toMutableList() as ArrayList<LandPoint>)
    param.refPoints = ps1.toTypedArray()

    param.takeOffPoint = coorTransForm.convertWgs84ToNed(Gps(param.takeOffPoint.getxPoint(), param.takeOffPoint.getyPoint()))

    LogUtil.e(TAG, "----planCom----")
    LogUtil.e(TAG, "param:${Gson().toJson(param)}")
    LogUtil.e(TAG, "field:${Gson().toJson(fields)}")
    LogUtil.e(TAG, "comPoly:${Gson().toJson(comPoly)}")
    LogUtil.e(TAG, "barrier:${Gson().toJson(barrierGroup)}")

    var plan = RoutePlan()
    try {
        val planResult = CRoutePlan()
                .comRoutePlan(param, fields.toTypedArray(), fields.size, comPoly, barrierGroup.toTypedArray(), barrierGroup.size)
        plan = convert(planResult, pointFlag, coorTransForm)


    } catch (ex: Exception) {
        LogUtil.e(TAG, "planCom ex:$ex")
    }

    return plan
}

/**
 * A straight border-plus-path plan with no barriers or PlanParam. Although the return type is
 * nullable, the shown code always returns a RoutePlan, empty on exception.
 */
fun planAB(borderPoints: ArrayList<LandPoint>, routePoints: ArrayList<LandPoint>, sprayType: Int, pointFlag: Int): RoutePlan? {
    var routePlan = RoutePlan()
    try {
        val coorTransForm = CoorTransForm()
        val borders = coorTransForm.convertLatLngs2Neds(pointFlag, borderPoints)
        val pathPoints = coorTransForm.convertLatLngs2Neds(pointFlag, routePoints)

        val borders1 = borders.toTypedArray()
        val pathPoints1 = pathPoints.toTypedArray()

        val planResult = CRoutePlan().abRoutePlan(borders1, borders1.size, sprayType, pathPoints1, pathPoints1.size)
        routePlan = convert(planResult, pointFlag, coorTransForm)
    } catch (ex: Exception) {
        LogUtil.e(TAG, "planAB ex:$ex")
    }
    return routePlan
}


/**
 * segments is indexed in step with the converted path points, so it needs at least that many
 * entries. A shorter array throws inside the try, which is logged and yields an empty plan.
 */
fun planHandPaint(borderPoints: ArrayList<LandPoint>, barriers: ArrayList<ArrayList<LandPoint>>, routePoints: ArrayList<LandPoint>, segments: IntArray, param: PlanParam, sprayType: Int, pointFlag: Int): RoutePlan? {
    var routePlan = RoutePlan()
    try {
        val coorTransForm = CoorTransForm()
        val borders = coorTransForm.convertLatLngs2Neds(pointFlag, borderPoints)
        val barrierBean1 = arrayOfNulls<BarrierBean>(barriers.size)
        var k = 0
        for (next in barriers) {
            val barrierBean = BarrierBean()
            val ps = coorTransForm.convertLatLngs2Neds(pointFlag, next)
            barrierBean.points = ps.toTypedArray()
            barrierBean.num = barrierBean.points.size
            barrierBean1[k] = barrierBean
            k += 1
        }

        val pathPoints = coorTransForm.convertLatLngs2Neds(pointFlag, routePoints)

        val borders1 = borders.toTypedArray()

        val slopPointList = pathPoints.toTypedArray<LandPoint>()
        val array = ArrayList<LineSlopePoint>(slopPointList.size)
        // Builds one LineSlopePoint per path point, carrying its segment type and a spray flag
        // derived from sprayType.
        for ((i, point) in slopPointList.withIndex()) {
            val lineSlopePoint = LineSlopePoint()
            lineSlopePoint.landPoint = point
            lineSlopePoint.segmentType = segments[i]
            // Both indices are set to the same fixed constants for every hand-painted point.
            lineSlopePoint.borderIndex = 65533
            lineSlopePoint.sideIndex = 65535
            // sprayType 1 turns spraying off everywhere and 2 turns it on everywhere. Any other
            // value follows the segment: segmentType 0 gives 1, anything else gives 0. For
            // example, segments [0,1,0] with sprayType 3 give 1,0,0.
            lineSlopePoint.sprayStatus = if (sprayType == 1) {
                0
            } else if (sprayType == 2) {
                1
            } else {
                if (segments[i] == 0) 1 else 0
            }
            // The final point always ends with sprayStatus 0, overriding the rule above. Even
            // sprayType 2 therefore leaves the last point off.
            if (i == pathPoints.size - 1) {
                lineSlopePoint.sprayStatus = 0
            }
            array.add(lineSlopePoint)
        }
        val slopPoints = array.toTypedArray()

        LogUtil.e(TAG, "----planHandPaint----")
        LogUtil.e(TAG, "param:${Gson().toJson(param)}")
        LogUtil.e(TAG, "border:${Gson().toJson(borders1)}")
        LogUtil.e(TAG, "barrier:${Gson().toJson(barrierBean1)}")
        LogUtil.e(TAG, "segments:${Gson().toJson(segments)}")
        LogUtil.e(TAG, "slopPoints:${Gson().toJson(slopPoints)}")

        val planResult = CRoutePlan().handPaintPlan(borders1, borders1.size, barrierBean1, barrierBean1.size, param, slopPoints, slopPoints.size)
        routePlan = convert(planResult, pointFlag, coorTransForm)
    } catch (ex: Exception) {
        LogUtil.e(TAG, "planHandPaint ex:$ex")
    }
    return routePlan
}

/**
 * Same barrier packing as planHandPaint, without geofences, plus a list of spot points converted
 * to NED for the spot planner.
 */
fun spotPlan(borderPoints: ArrayList<LandPoint>, barriers: ArrayList<ArrayList<LandPoint>>, spotPoints: ArrayList<LandPoint>, param: PlanParam, pointFlag: Int): RoutePlan? {
    var routePlan = RoutePlan()
    try {
        val coorTransForm = CoorTransForm()
        val borders = coorTransForm.convertLatLngs2Neds(pointFlag, borderPoints)
        val barrierBean1 = arrayOfNulls<BarrierBean>(barriers.size)
        var k = 0
        for (next in barriers) {
            val barrierBean = BarrierBean()
            val ps = coorTransForm.convertLatLngs2Neds(pointFlag, next)
            barrierBean.points = ps.toTypedArray()
            barrierBean.num = barrierBean.points.size
            barrierBean1[k] = barrierBean
            k += 1
        }

        val spotNeds = coorTransForm.convertLatLngs2Neds(pointFlag, spotPoints)

        val borders1 = borders.toTypedArray()

        val spotNeds1 = spotNeds.toTypedArray()

        LogUtil.e(TAG, "----spotPlan----")
        LogUtil.e(TAG, "param:${Gson().toJson(param)}")
        LogUtil.e(TAG, "border:${Gson().toJson(borders1)}")
        LogUtil.e(TAG, "barrier:${Gson().toJson(barrierBean1)}")
        LogUtil.e(TAG, "spotNeds:${Gson().toJson(spotNeds)}")

        val planResult = CRoutePlan().spotPlan(borders1, borders1.size, barrierBean1, barrierBean1.size, spotNeds1, spotNeds1.size, param)
        routePlan = convert(planResult, pointFlag, coorTransForm)
    } catch (ex: Exception) {
        LogUtil.e(TAG, "spotPlan ex:$ex")
    }
    return routePlan

}

/**
 * Maps a planner result back to the caller's coordinate system. A null result gives a default
 * RoutePlan with no errorCode copied. Each non-null part of the result is handled separately, so
 * missing parts simply stay unset on the output.
 */
private fun convert(planResult: PlanResult?, pointFlag: Int, coorTransForm: CoorTransForm): RoutePlan {
    val routePlan = RoutePlan()
    if (planResult != null) {
        LogUtil.e(TAG, "errorCode:${planResult.errorCode}")
        routePlan.errorCode = planResult.errorCode

        // Border beans are converted in place and the same objects are handed to the RoutePlan.
        planResult.borderBeans?.run {
            for (border in this) {
                val start = border.startPoint
                val end = border.endPoint
                when (pointFlag) {
                    1 -> {
                        border.startPoint = coorTransForm.convertNedToWgs84(start)
                        border.endPoint = coorTransForm.convertNedToWgs84(end)
                    }
                    2 -> {
                        border.startPoint = coorTransForm.convertNedToGcj(start)
                        border.endPoint = coorTransForm.convertNedToGcj(end)
                    }
                    else -> {
                    }
                }
            }
            // The cast relies on toMutableList producing an ArrayList.
            routePlan.borderList = this.toMutableList() as ArrayList<BorderBean>?
        }

        // The return value of the conversion is not used; the RoutePlan receives points1 itself.
        planResult.lineSlopePoints?.run {
            val points1 = this.toMutableList() as ArrayList<LineSlopePoint>
            when (pointFlag) {
                1 -> {
                    coorTransForm.convertNedToWgs84(points1)
                }
                2 -> {
                    coorTransForm.convertNedToGcj(points1)
                }
                else -> {
                }
            }
            // All planned route points are wrapped in a single Leg; no splitting into several legs
            // happens here.
            val legs = ArrayList<Leg>()
            val leg = Leg()
            leg.slopePoints = points1
            legs.add(leg)
            routePlan.legs = legs
        }

        // Sweep points follow the same conversion as the route points but are stored directly on
        // the RoutePlan, not in a Leg.
        planResult.sweepSlopPoints?.run {
            val points1 = this.toMutableList() as ArrayList<LineSlopePoint>
            when (pointFlag) {
                1 -> {
                    coorTransForm.convertNedToWgs84(points1)
                }
                2 -> {
                    coorTransForm.convertNedToGcj(points1)
                }
                else -> {
                }
            }
            routePlan.sweepSlopPoints = points1
        }

        // Hallways are copied over without any coordinate conversion.
        planResult.hallways?.run {
            routePlan.hallways = this.toMutableList() as ArrayList<Hollway>?
        }

        LogUtil.e(TAG, "plan result:${Gson().toJson(routePlan)}")
    }
    return routePlan
}

/**
 * Passes both arrays straight to CRoutePlan, with no conversion, logging or exception handling.
 */
fun remainingDays(daysToDowngradeDate: IntArray, daysToExpirationDate: IntArray): Boolean {
    return CRoutePlan().remainingDays(daysToDowngradeDate, daysToExpirationDate)
}
