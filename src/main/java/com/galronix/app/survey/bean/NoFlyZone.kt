package com.galronix.app.survey.bean

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.utils.MathUtils
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil

class NoFlyZone {
    var id = 0
    var type = ""
    /**
     * 1 selects the circle test and 2 the polygon test; any other value makes both methods return
     * false.
     */
    var shape = 0
    var areaName: String? = ""
    var radius = 0.0
    /**
     * Circle centre as one comma-separated pair. The methods pass element 1, then element 0, to
     * getDistance, ahead of the query longitude and latitude.
     */
    var coordinates = ""
    var distance = 0.0
    /**
     * Extra margin added around a circle, or the maximum distance to any polygon vertex, for the
     * "near" check.
     */
    var warnDistance = 0.0
    /**
     * Polygon vertices as comma pairs joined by ";", read only when shape is 2.
     */
    var border = ""
    /**
     * 1 means GCJ-02 zone data and 2 means WGS-84, as the method branches handle them.
     */
    var coordinatesType = 0
    var createAt: Long = 0
    var updateAt: Long = 0

    /**
     * 判断是否在禁飞区内
     */
    fun isInNoFlyZone(lat: Double, lng: Double): Boolean {
        // Returns true as soon as one branch confirms containment; the circle test is strict, so a
        // distance equal to radius counts as outside.
        when (shape) {
            //圆形
            1 -> {
                val coordinatesStr = coordinates.split(",")
                when (coordinatesType) {
                    //国测局坐标系
                    1 -> {
                        val gps = PositionUtil.gcj_To_Gps84(lat, lng)
                        val distance = PositionUtil.getDistance(
                            coordinatesStr[1].toDouble(),
                            coordinatesStr[0].toDouble(),
                            gps.wgLon,
                            gps.wgLat
                        )
                        // With a radius of 500, a distance of 499.9 returns true and a distance of
                        // 500 returns false.
                        if (distance < radius) {
                            return true
                        }
                    }

                    //WGS84坐标系
                    2 -> {
                        val distance = PositionUtil.getDistance(
                            coordinatesStr[1].toDouble(),
                            coordinatesStr[0].toDouble(),
                            lng,
                            lat
                        )
                        if (distance < radius) {
                            return true
                        }
                    }
                }
            }
            //多边形
            2 -> {
                //转Land点
                val landPoint: MutableList<LandPoint> = mutableListOf()
                border.split(";").forEach {
                    val lngLat = it.split(",")
                    landPoint.add(LandPoint(lngLat[0].toDouble(), lngLat[1].toDouble()))
                }
                when (coordinatesType) {
                    //国测局坐标系
                    1 -> {
                        val gcj = PositionUtil.gcj_To_Gps84(lat, lng)
                        // The converted point is built as LandPoint(wgLat, wgLon), matching the
                        // (lat, lng) order used by the WGS-84 branch below.
                        if (MathUtils.IsPtInPoly(
                                LandPoint(gcj.wgLat, gcj.wgLon),
                                landPoint
                            )
                        ) {
                            return true
                        }
                    }

                    //WGS84坐标系
                    2 -> {
                        if (MathUtils.IsPtInPoly(
                                LandPoint(lat, lng),
                                landPoint
                            )
                        ) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 判断是否在禁飞区附近
     */
    fun isNearNoFlyZone(lat: Double, lng: Double): Boolean {
        // Uses the same shape and coordinatesType dispatch as isInNoFlyZone, but with a widened or
        // vertex-based threshold, so a point inside a circle also counts as near.
        when (shape) {
            1 -> {
                val coordinatesStr = coordinates.split(",")
                when (coordinatesType) {
                    //国测局坐标系
                    1 -> {
                        val gps = PositionUtil.gcj_To_Gps84(lat, lng)
                        val distance = PositionUtil.getDistance(
                            coordinatesStr[1].toDouble(),
                            coordinatesStr[0].toDouble(),
                            gps.wgLon,
                            gps.wgLat
                        )
                        // With a radius of 500 and a warnDistance of 100, any distance below 600
                        // returns true, including points inside the circle.
                        if (distance < radius + warnDistance) {
                            return true
                        }
                    }

                    //WGS84坐标系
                    2 -> {
                        val distance = PositionUtil.getDistance(
                            coordinatesStr[1].toDouble(),
                            coordinatesStr[0].toDouble(),
                            lng,
                            lat
                        )
                        if (distance < radius + warnDistance) {
                            return true
                        }
                    }
                }
            }
            2 -> {
                // For polygons, only the distance to each vertex is measured, and the first vertex
                // closer than warnDistance returns true. Edges and interior points are not checked
                // here.
                border.split(";").forEach {
                    val coordinatesStr = it.split(",")
                    if (coordinatesStr.isEmpty()) {
                        return false
                    }
                    when (coordinatesType) {
                        //国测局坐标系
                        1 -> {
                            val gps = PositionUtil.gcj_To_Gps84(lat, lng)
                            val distance = PositionUtil.getDistance(
                                coordinatesStr[1].toDouble(),
                                coordinatesStr[0].toDouble(),
                                gps.wgLon,
                                gps.wgLat
                            )
                            if (distance < warnDistance) {
                                return true
                            }
                        }

                        //WGS84坐标系
                        2 -> {
                            val distance = PositionUtil.getDistance(
                                coordinatesStr[1].toDouble(),
                                coordinatesStr[0].toDouble(),
                                lng,
                                lat
                            )
                            if (distance < warnDistance) {
                                return true
                            }
                        }
                    }
                }
            }
        }

        return false
    }
}
