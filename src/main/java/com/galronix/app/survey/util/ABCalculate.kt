/*
 * Builds offset boundaries and parallel route lines from two land points A and B. It converts the
 * points with CoorTransForm to planar NED coordinates, does the geometry there, and converts back
 * with the same instance. Lines are LineSlope coefficients a, b, c, which the formulas here treat
 * as ax + by + c = 0. generatePoints is the shared step: it shifts the line through two points,
 * drops perpendiculars through both points, and intersects them. genBorderByAB runs that step
 * once, generateRoutePoints chains it num times, and genBorderByCustomize passes four corners to
 * MathUtils instead.
 */
package com.galronix.app.survey.util

import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LineSlope
import com.galronix.app.gs.lib.routeplan.plan.support.CoorTransForm
import com.galronix.app.gs.lib.routeplan.utils.MathUtils

import java.math.BigDecimal

object ABCalculate {

    /*
        expandDirction:0:向左扩展，1:向右扩展,expandDistance 需要偏移的距离
     */
    fun genBorderByAB(
        aPoint: LandPoint,
        bPoint: LandPoint,
        expandDirction: Int,
        expandDistance: Double
    ): ArrayList<LandPoint> {
        var tmpPointList = ArrayList<LandPoint>()
        tmpPointList.add(aPoint)
        tmpPointList.add(bPoint)
        var coor = CoorTransForm()
        var nedPoints = coor.convertLatLngs2Neds(2, tmpPointList)
        //基于AB点对称线求解
        var nedAddPoint = generatePoints(
            nedPoints,
            expandDirction,
            expandDistance
        )
        // The offset pair comes back as [over B, over A], so appending it gives the ring A, B, B',
        // A', whose edges do not cross.
        nedPoints.addAll(nedAddPoint)
        // The return value of convertNedToLand is discarded; nedPoints itself is what is returned.
        coor.convertNedToLand(nedPoints)
        return nedPoints
    }

    /**
     * Reads only neds[0] and neds[1] and never modifies the list; the result is reversed, with the
     * corner across from neds[1] first.
     */
    fun generatePoints(
        neds: java.util.ArrayList<LandPoint>,
        expandDirction: Int,
        expandDistance: Double
    ): ArrayList<LandPoint> {
        //求ab点坐标第一个点的斜率 y = ax+b a = (y2-y1)/(x2-x1)
        var abPointSlope: LineSlope =
            MathUtils.calculateSignleSlope(neds[0], neds[1])
        //求平行线的y截距 y = ax+c
        var parallelC = getParallelSlope(
            abPointSlope,
            expandDirction,
            expandDistance
        )
        //求垂线 y = ab + d
        var verSlope1: LineSlope =
            getVerSlope(abPointSlope, neds[1])
        // Perpendiculars through both ends put each new corner straight across from its source
        // point, so the offset segment keeps the input's length.
        var verSlope2: LineSlope =
            getVerSlope(abPointSlope, neds[0])
        //求两条直线交点
        var crossPoint1 = getCrossPoint(parallelC, verSlope1)
        var crossPoint2 = getCrossPoint(parallelC, verSlope2)
        var tmpPointList = ArrayList<LandPoint>()
        tmpPointList.add(crossPoint1)
        tmpPointList.add(crossPoint2)
        return tmpPointList
    }

    /*
        基于A、B点依据左侧或者右侧生成N条线线的组合
     */
    fun generateRoutePoints(
        aPoint: LandPoint,
        bPoint: LandPoint,
        expandDirction: Int,
        expandDistance: Double,
        num: Int
    ): ArrayList<LandPoint> {
        var tmpPointList = ArrayList<LandPoint>()
        tmpPointList.add(aPoint)
        tmpPointList.add(bPoint)
        var coor = CoorTransForm()
        var nedPoints = coor.convertLatLngs2Neds(2, tmpPointList)
        var lastPoints = ArrayList<LandPoint>()
        var i = num
        var lastAddPoints = nedPoints
        lastPoints.addAll(nedPoints)
        // Each pass feeds the previous pair back in, and generatePoints reverses order, so num = 2
        // builds A, B, B1, A1, A2, B2: each line starts where the last ended. A num of zero or
        // less yields only A and B.
        while (i > 0) {
            lastAddPoints = generatePoints(
                lastAddPoints,
                expandDirction,
                expandDistance
            )
            lastPoints.addAll(lastAddPoints)
            --i
        }
        coor.convertNedToLand(lastPoints)
        return lastPoints
    }

    /*
        取前两个点与最后两个点，向外偏移 expandDistance / 2 生成边界点
     */
    fun genBorderByCustomize(
        points: ArrayList<LandPoint>,
        num: Int,
        expandDistance: Double
    ): ArrayList<LandPoint> {
        var tmpLandPointList = ArrayList<LandPoint>()
        tmpLandPointList.add(points[0])
        tmpLandPointList.add(points[1])
        // Parity orders the last pair so the corners form a ring when points come from
        // generateRoutePoints with the same num: num = 1 ends B1, A1, kept as is; num = 2 ends A2,
        // B2, reversed to B2, A2. Fewer than two points makes the indexing throw.
        if ((num % 2) == 0) {
            //偶数用最后一个点
            tmpLandPointList.add(points[points.size - 1])
            tmpLandPointList.add(points[points.size - 2])
        } else {
            //奇数用倒数第二个点
            tmpLandPointList.add(points[points.size - 2])
            tmpLandPointList.add(points[points.size - 1])
        }
        var coor = CoorTransForm()
        var customizeNedPoints = coor.convertLatLngs2Neds(2, tmpLandPointList)
        var allSlope = MathUtils.getAllLineSlope(customizeNedPoints)
        var lastPoints = MathUtils.getOutSafeDistancePoints(
            allSlope,
            expandDistance / 2, customizeNedPoints
        )
        coor.convertNedToLand(lastPoints)
        return lastPoints
    }

    /**
     * Adding or subtracting expandDistance times sqrt(a² + b²) to c moves the line exactly that
     * far, since parallel lines lie |c1 − c2| / sqrt(a² + b²) apart. Example: a = 3, b = 4, c = 0,
     * distance 2, direction 0 gives c = 10, and 10 / 5 = 2.
     */
    fun getParallelSlope(
        lineSlope: LineSlope,
        expandDirction: Int,
        expandDistance: Double
    ): LineSlope {
        var a = lineSlope.getA()
        var b = lineSlope.getB()
        var c = lineSlope.getC()
        var pow1 = BigDecimal(a).multiply(BigDecimal(a))
        var pow2 = BigDecimal(b).multiply(BigDecimal(b))
        var totalNum = pow1.add(pow2)
        var sqrtNum: Double = Math.sqrt(totalNum.toDouble())
        var result: Double = 0.0
        // (a, b, c) and (−a, −b, −c) are the same line, so choosing the sign from a fixes each
        // direction's side. Any other direction leaves c at 0.0.
        when (expandDirction) {
            0 -> if (a > 0) {
                result = BigDecimal(c).add(
                    BigDecimal(expandDistance).multiply(
                        BigDecimal(
                            sqrtNum
                        )
                    )
                ).toDouble()
            } else {
                result = BigDecimal(c).subtract(
                    BigDecimal(expandDistance).multiply(
                        BigDecimal(
                            sqrtNum
                        )
                    )
                ).toDouble()
            }
            1 -> if (a > 0) {
                result = BigDecimal(c).subtract(
                    BigDecimal(expandDistance).multiply(
                        BigDecimal(
                            sqrtNum
                        )
                    )
                ).toDouble()
            } else {
                result = BigDecimal(c).add(
                    BigDecimal(expandDistance).multiply(
                        BigDecimal(
                            sqrtNum
                        )
                    )
                ).toDouble()
            }
        }
        return LineSlope(a, b, result, null, null)
    }

    /*
        AB点求出垂直线
     */
    fun getVerSlope(lineSlope: LineSlope, landPoint: LandPoint): LineSlope {
        // (b, −a) is normal to (a, b), and c makes the line pass through landPoint; the input c is
        // unused. Example: x − y = 0 and point (3, 1) give −x − y + 4 = 0.
        var a = lineSlope.getA()
        var b = lineSlope.getB()
        var c = lineSlope.getC()
        var verA = b
        var verB: Double = -a
        var result: Double
        result = (BigDecimal(-b).multiply(BigDecimal(landPoint.getxPoint()))).subtract(
            BigDecimal(-a).multiply(BigDecimal(landPoint.getyPoint()))
        ).toDouble()
        return LineSlope(verA, verB, result, null, null)
    }

    /*
      求2条直线的交点
    */
    fun getCrossPoint(lineSlope1: LineSlope, lineSlope2: LineSlope): LandPoint {
        //方程组的解 y = ax+b
        var a1 = lineSlope1.getA()
        var b1 = lineSlope1.getB()
        var c1 = lineSlope1.getC()
        var a2 = lineSlope2.getA()
        var b2 = lineSlope2.getB()
        var c2 = lineSlope2.getC()
        // Solves a1x + b1y + c1 = 0 and a2x + b2y + c2 = 0 by Cramer's rule, to 20 decimal places.
        // Example: x − y = 0 and x + y − 2 = 0 give (1, 1). For parallel lines the divisor is
        // zero, and BigDecimal.divide throws ArithmeticException.
        var result: Double
        //x=(C2b1-C1b2)/(a1b2-b1a2)
        result = (BigDecimal(c2).multiply(BigDecimal(b1))).subtract(
            BigDecimal(c1).multiply(BigDecimal(b2))
        ).divide(
            (BigDecimal(a1).multiply(BigDecimal(b2))).subtract(
                BigDecimal(b1).multiply(
                    BigDecimal(a2)
                )
            ),
            20,
            BigDecimal.ROUND_HALF_DOWN
        ).toDouble()
        var resultY: Double
        //y=(a1c2-c1a2)/(b1a2-a1b2)
        resultY = (BigDecimal(a1).multiply(BigDecimal(c2))).subtract(
            BigDecimal(c1).multiply(BigDecimal(a2))
        ).divide(
            (BigDecimal(b1).multiply(BigDecimal(a2))).subtract(
                BigDecimal(a1).multiply(
                    BigDecimal(b2)
                )
            ),
            20,
            BigDecimal.ROUND_HALF_DOWN
        ).toDouble()
        var landPoint = LandPoint(result, resultY)
        return landPoint
    }


}
