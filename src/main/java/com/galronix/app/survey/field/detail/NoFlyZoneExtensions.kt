/*
 * Rates how close a plot is to one no-fly zone. It runs point, segment and area checks on the
 * plot's border and on each barrier, and collects every result in one list. It returns the most
 * severe state found. A verifier for polygon or circle zones does the geometry, picked by the
 * zone's shape.
 */
package com.galronix.app.survey.field.detail

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.field.detail.noflyzone.CircleZoneVerify
import com.galronix.app.survey.field.detail.noflyzone.INoFlyZoneVerify
import com.galronix.app.survey.field.detail.noflyzone.PolygonZoneVerify

/**
 * Severity order is IN_ZONE (2), then NEAR_ZONE (1), then DEFALUT (0). The final when statement
 * returns by this ranking, not by the numeric value.
 */
val DEFALUT = 0
val IN_ZONE = 2
val NEAR_ZONE = 1


fun NoFlyZone.checkPlotNoFlyZone(mapPoint: MapPoint): Int {
    val stateList = arrayListOf<Int>()

    // Shape 2 selects the polygon verifier. Every other shape value falls back to the circle
    // verifier.
    val verify: INoFlyZoneVerify = if (this.shape == 2) {
        PolygonZoneVerify()
    } else {
        CircleZoneVerify()
    }

    for (point in mapPoint.borderPoint) {
        // Each stored point is a pair, with index 0 and index 1 passed as the two coordinates.
        stateList.add(verify.verifyPoint(point[0].toDouble(), point[1].toDouble(), this))
    }

    for (item1 in mapPoint.barrierPoint) {
        for (point in item1) {
            stateList.add(verify.verifyPoint(point[0].toDouble(), point[1].toDouble(), this))
        }
    }

    // A two-point border is an open line, so only its one segment is checked and no closing edge
    // is added.
    if (mapPoint.borderPoint?.size == 2) {
        //两点，为断开的，所以计算点之间的线段
        val start = mapPoint.borderPoint[0]
        val end = mapPoint.borderPoint[1]
        val result = verify.verifyLine(
            LatLng(
                start[0].toDouble(),
                start[1].toDouble()
            ), LatLng(end[0].toDouble(), end[1].toDouble()), this
        )
        stateList.add(result)
    } else if (mapPoint.borderPoint?.size!! >= 3) {
        for (index in mapPoint.borderPoint!!.indices) {
            val start = mapPoint.borderPoint[index]
            // Wrapping the last vertex back to the first closes the ring. With 4 points, index 3
            // pairs with index 0, so 4 edges are checked.
            val end = when {
                index == mapPoint.borderPoint.size - 1 -> {
                    mapPoint.borderPoint[0]
                }
                else -> mapPoint.borderPoint[index + 1]
            }
            stateList.add(
                verify.verifyLine(
                    LatLng(start[0].toDouble(), start[1].toDouble()),
                    LatLng(end[0].toDouble(), end[1].toDouble()),
                    this
                )
            )
        }
    }


    // Each barrier gets the same edge rules as the border: one segment for 2 points, a closed ring
    // for 3 or more, and no edges for fewer.
    for (item1 in mapPoint.barrierPoint!!) {
        if (item1.size == 2) {
            //两点，为断开的，所以计算点之间的线段
            val start = item1[0]
            val end = item1[1]
            stateList.add(
                verify.verifyLine(
                    LatLng(
                        start[0].toDouble(),
                        start[1].toDouble()
                    ),
                    LatLng(
                        end[0].toDouble(),
                        end[1].toDouble()
                    ), this
                )
            )
        } else if (item1.size >= 3) {
            for (index in item1.indices) {
                val start = item1[index]
                val end = when {
                    index == item1.size - 1 -> {
                        item1[0]
                    }
                    else -> item1[index + 1]
                }
                stateList.add(verify.verifyLine(LatLng(start[0].toDouble(), start[1].toDouble()), LatLng(end[0].toDouble(), end[1].toDouble()), this))
            }
        }
    }


    //area
    val borderPolygon = mapPoint.borderPoint.map { LandPoint(it[0].toDouble(), it[1].toDouble()) }
    // The area check runs on the whole border whatever its point count, and the same holds for
    // each barrier below.
    stateList.add(verify.verfiyArea(borderPolygon, this))

    for (item1 in mapPoint.barrierPoint) {
        val barrierPolygon = item1.map { LandPoint(it[0].toDouble(), it[1].toDouble()) }
        stateList.add(verify.verfiyArea(barrierPolygon, this))
    }


    when {
        // A single IN_ZONE result anywhere wins. For example, states [0, 1, 2] return IN_ZONE, and
        // [0, 1] return NEAR_ZONE.
        stateList.contains(IN_ZONE) -> return IN_ZONE
        stateList.contains(NEAR_ZONE) -> return NEAR_ZONE
        else -> return DEFALUT
    }
}
