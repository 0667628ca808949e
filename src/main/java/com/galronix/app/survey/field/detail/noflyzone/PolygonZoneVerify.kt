/*
 * Checks against a polygonal no-fly zone whose vertices come from the zone's border string. Only
 * the point check does real work; the area and segment checks return DEFALUT unconditionally.
 */
package com.galronix.app.survey.field.detail.noflyzone

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.field.detail.DEFALUT
import com.galronix.app.survey.field.detail.IN_ZONE
import com.galronix.app.survey.field.detail.NEAR_ZONE

class PolygonZoneVerify : INoFlyZoneVerify {
    override fun verfiyArea(points: List<LandPoint>, noFlyZone: NoFlyZone): Int {
        return DEFALUT
    }

    override fun verifyLine(start: LatLng, end: LatLng, noFlyZone: NoFlyZone): Int {
        return DEFALUT

    }

    override fun verifyPoint(lat: Double, lng: Double, noFlyZone: NoFlyZone): Int {
        //解析多边形点集
        var pointList = ArrayList<LandPoint>()
        // The border holds ";"-separated "x,y" pairs. A malformed pair throws while parsing.
        noFlyZone.border.split(";").forEach {
            var tmp = it.split(",")
            var point = LandPoint(tmp[0].toDouble(), tmp[1].toDouble())
            pointList.add(point)
        }

        //封装当前查询点
        var point = LandPoint(lat,lng)
        // For coordinatesType 1 the query point is moved from GCJ-02 to WGS84 to match the
        // border's datum.
        if(noFlyZone.coordinatesType == 1) {
            //gcj转gps坐标
            val wgCenter = PositionUtil.gcj_To_Gps84(lat, lng)
            point = LandPoint(wgCenter.wgLat, wgCenter.wgLon)
        }

        if(MathUtils.IsPtInPoly(point, pointList)) {
            return IN_ZONE
        }

        // The near test measures the distance only to the vertices, not to the edges, and uses
        // warnDistance alone because a polygon has no radius.
        for (p in pointList) {
            val distance = PositionUtil.getDistance(p.getyPoint(),p.getxPoint(), point.getyPoint(), point.getxPoint())
            if(distance < noFlyZone.warnDistance) {
                return NEAR_ZONE
            }
        }

        return DEFALUT
    }
}
