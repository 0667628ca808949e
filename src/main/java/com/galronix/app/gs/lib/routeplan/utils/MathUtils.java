/*
 * Provides static 2D geometry on polygons given as ordered LandPoint vertex lists, with edges held
 * as LineSlope lines ax+by+c=0 that keep their two end vertices. Edge lines from getAllLineSlope
 * feed the intersection, offset and side tests. getSafeDistancePoints and getOutSafeDistancePoints
 * combine getBorderOrientation, getDirection and getLinesCrossPoint to shift every edge by a
 * distance and rebuild the vertices from consecutive shifted lines. Most arithmetic goes through
 * BigDecimal built from doubles and converts back to double, with fixed small tolerances for
 * parallel lines and on-segment tests. No state is shared between calls.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.BorderBean;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 多边形相关的几何计算工具
 */

public class MathUtils {

    /**
     * 多边形所有边的直线方程
     *
     * @param landPoints 多边形顶点
     * @return 每条边的直线方程
     */
    public static ArrayList<LineSlope> getAllLineSlope(ArrayList<LandPoint> landPoints) {
        // Edge i runs from vertex i to vertex i+1 and the last edge closes the ring back to vertex
        // 0, so n vertices give n lines in vertex order; an empty list gives an empty result.
        ArrayList<LineSlope> lineSlopes = new ArrayList<>();
        for (int i = 0; i < landPoints.size(); i++) {
            if (i == landPoints.size() - 1) {
                lineSlopes.add(calculateSignleSlope(landPoints.get(landPoints.size() - 1), landPoints.get(0)));
            } else {
                lineSlopes.add(calculateSignleSlope(landPoints.get(i), landPoints.get(i + 1)));
            }
        }
        return lineSlopes;
    }


    /**
     * 找到指定直线与多边形各边的交点集合
     *
     * @param lineSlope 指定直线
     * @param outSlops  多边形各边
     * @return 落在边上的交点
     */
    public static ArrayList<LandPoint> getLineCrossPolyPoints(LineSlope lineSlope, ArrayList<LineSlope> outSlops) {
        ArrayList<LandPoint> crossPolyPoints = new ArrayList<>();
        // Near-parallel edges make getLinesCrossPoint return null, which isInSide rejects, so
        // those edges add nothing; a line through a shared vertex can add that vertex once for
        // each of its two edges.
        for (int i = 0; i < outSlops.size(); i++) {
            //交点坐标
            LandPoint crossPoint = getLinesCrossPoint(lineSlope, outSlops.get(i));
            //判断交点是否在多边形边上
            if (isInSide(crossPoint, outSlops.get(i).getPoint1(), outSlops.get(i).getPoint2())) {
                crossPolyPoints.add(crossPoint);
            }
        }
        return crossPolyPoints;
    }

    /**
     * 由两点求直线方程 ax+by+c=0，
     * 其中：a=y2-y1, b=x1-x2, c=y1x2-x1y2
     *
     * @param landPoint1 第一个点
     * @param landPoint2 第二个点
     * @return 直线方程
     */
    public static LineSlope calculateSignleSlope(LandPoint landPoint1, LandPoint landPoint2) {
        // Example: (0,0) to (2,0) gives a=0, b=-2, c=0, the line -2y=0; a and b are both zero only
        // when the two points coincide, and that line makes the distance and offset code divide by
        // zero.
        double a = landPoint2.getyPoint() - landPoint1.getyPoint();
        double b = landPoint1.getxPoint() - landPoint2.getxPoint();
        double c = landPoint1.getyPoint() * landPoint2.getxPoint() - landPoint1.getxPoint() * landPoint2.getyPoint();
        // Every line built here, including each edge from getAllLineSlope, is printed to standard
        // output.
        System.out.println("A=" + a + "B=" + b + "C==" + c);
        return new LineSlope(a, b, c, landPoint1, landPoint2);
    }


    /**
     * 获取阶乘
     *
     * @param lenth 非负整数
     * @return 阶乘值
     */
    public static int getFactorial(int lenth) {
        // Negative input throws IllegalArgumentException, and 0 and 1 both return 1; the int
        // result is exact only up to 12, since 13! exceeds the int range and wraps.
        if (lenth < 0) {
            throw new IllegalArgumentException("\u5fc5\u987b\u4e3a\u6b63\u6574\u6570!");
        }
        if (lenth <= 1) {
            return 1;
        }
        return lenth * getFactorial(lenth - 1);
    }


    /**
     * 获取点乘的值
     *
     * @param landPoint1 第一个向量
     * @param landPoint2 第二个向量
     * @return 点乘结果
     */
    public static double getDotMultiply(LandPoint landPoint1, LandPoint landPoint2) {
        // Both points are read as vectors from the origin, e.g. (1,2) and (3,4) give 3+8=11.
        return landPoint1.getxPoint() * landPoint2.getxPoint() + landPoint1.getyPoint() * landPoint2.getyPoint();
    }

    /**
     * 指定点到直线的距离
     * 直线方程：ax+by+c=0       点到直线距离公式：|Ax0+By0+C|/sqrt(A2+B2)
     */
    public static double getDistance(LineSlope lineSlope, LandPoint landPoint) {
        double a = lineSlope.getA();
        double b = lineSlope.getB();
        double c = lineSlope.getC();
        // c1 is a²+b², the squared length of the line's normal (a,b).
        double c1 = new BigDecimal(a).multiply(new BigDecimal(a))
                .add(new BigDecimal(b).multiply(new BigDecimal(b))).doubleValue();
        double c2 = Math.sqrt(c1);
        // Example: line -2y=0 and point (1,3) give c1=4, c2=2 and (0·1-2·3+0)/2=-3, so 3 is
        // returned; the quotient keeps 10 decimals rounded toward positive infinity, and a=b=0
        // makes c2 zero so divide throws ArithmeticException.
        double c3 = new BigDecimal(a).multiply(new BigDecimal(landPoint.getxPoint()))
                .add(new BigDecimal(b).multiply(new BigDecimal(landPoint.getyPoint())))
                .add(new BigDecimal(c))
                .divide(new BigDecimal(c2), 10, RoundingMode.CEILING).doubleValue();
        return Math.abs(c3);
    }

    /**
     * 折线上相邻两点之间距离的总和
     */
    public static double getDistance(ArrayList<LandPoint> landPoints) {
        double distances = 0;
        // The polyline is open: the last point is not joined back to the first, and lists of zero
        // or one point give 0.
        for (int i = 0; i < landPoints.size() - 1; i++) {
            distances += getDistance(landPoints.get(i), landPoints.get(i + 1));
        }
        return distances;
    }

    /**
     * 找到多边形边框索引集列表
     *
     * @param landPoints 多边形顶点
     * @return 带索引的边框列表
     */
    public static ArrayList<BorderBean> serialBorder(ArrayList<LandPoint> landPoints) {
        ArrayList<BorderBean> borderBeans = new ArrayList<>();
        // Border i holds index i with vertex i and vertex i+1, the last wrapping to vertex 0,
        // matching the line order of getAllLineSlope.
        for (int i = 0; i < landPoints.size(); i++) {
            if (i == landPoints.size() - 1) {
                borderBeans.add(new BorderBean(i, landPoints.get(landPoints.size() - 1), landPoints.get(0)));
            } else {
                borderBeans.add(new BorderBean(i, landPoints.get(i), landPoints.get(i + 1)));
            }
        }
        return borderBeans;
    }

    /**
     * 判断多边形顶点的绕行方向
     * 取x最小或y最小的顶点，用它的前后相邻向量计算叉积的正负：大于0返回2，否则返回1
     */
    public static int getBorderOrientation(ArrayList<LandPoint> landPoints) {
        /**
         * 获取所有点的x和y
         */
        ArrayList<Double> xs = new ArrayList<>();
        ArrayList<Double> ys = new ArrayList<>();
        for (int i = 0; i < landPoints.size(); i++) {
            xs.add(landPoints.get(i).getxPoint());
            ys.add(landPoints.get(i).getyPoint());
        }
        /**
         * 排序
         */
        Collections.sort(xs);
        Collections.sort(ys);

        /**
         * 获取最小的x和y
         */
        Double minx = xs.get(0);
        // The lists were sorted only to read these minima; an empty vertex list makes get(0)
        // throw.
        Double miny = ys.get(0);
        /**
         * 找到最小值所在的索引
         */
        int minIndex = 0;
        // minIndex ends as the last vertex whose x equals the smallest x or whose y equals the
        // smallest y, compared with ==; these can be different vertices, and the later one wins.
        for (int i = 0; i < landPoints.size(); i++) {
            if (landPoints.get(i).getxPoint() == minx || landPoints.get(i).getyPoint() == miny) {
                minIndex = i;
            }
        }
        /**
         * 取前后相邻顶点
         */
        int nextIndex = minIndex + 1;
        int beforeIndex = minIndex - 1;
        // At index 0 the previous vertex wraps to the last and next is 1; at the last index next
        // wraps to 0; otherwise both are plain neighbours.
        if (minIndex == 0) {
            beforeIndex = landPoints.size() - 1;
        } else if (minIndex != landPoints.size() - 1) {
            nextIndex = minIndex + 1;
        } else {
            nextIndex = 0;
        }
        LandPoint beforePoint = landPoints.get(beforeIndex);
        LandPoint minPoint = landPoints.get(minIndex);
        LandPoint nextPoint = landPoints.get(nextIndex);
        /**
         * 计算叉积判断向量方向
         */
        double c = ConcavePolyCheckUtils.cross(new LandPoint(minPoint.getxPoint() - beforePoint.getxPoint(), minPoint.getyPoint() - beforePoint.getyPoint()),
                new LandPoint(nextPoint.getxPoint() - minPoint.getxPoint(), nextPoint.getyPoint() - minPoint.getyPoint()));
        // The cross of the incoming vector (min minus before) and outgoing vector (next minus min)
        // picks the code: positive gives 2, zero or negative gives 1, and getDirection reads these
        // two codes as its orientation.
        int s = 0;
        if (c > 0) {
            s = 2;
        } else {
            s = 1;
        }
        return s;
    }

    /**
     * 获取过点landPoint且与该直线平行的直线方程
     *
     * @param landPoint 所过的点
     * @param lineSlope 参考直线
     */
    public static LineSlope getLineSlope(LandPoint landPoint, LineSlope lineSlope) {
        double a = lineSlope.getA();
        double b = lineSlope.getB();
        // c=-a·x-b·y makes the given point satisfy ax+by+c=0 with the normal (a,b) kept; normal
        // (0,-2) through (5,3) gives c=6, the line y=3. point2 is null, so the result cannot go to
        // getDirection or isInSide, which read both end points.
        double c = new BigDecimal(-a).multiply(new BigDecimal(landPoint.getxPoint()))
                .subtract(new BigDecimal(b).multiply(new BigDecimal(landPoint.getyPoint())))
                .doubleValue();
        LineSlope lineS = new LineSlope(a, b, c, landPoint, null);
        return lineS;
    }

    /**
     * 判断两点是否在一条直线的同一侧
     *
     * @param landPoint1 第一个点
     * @param landPoint2 第二个点
     * @param lineSlope  直线
     * @return true同侧  false异侧
     */
    public static boolean isOnSameSide(LandPoint landPoint1, LandPoint landPoint2, LineSlope lineSlope) {
        double a = lineSlope.getA();
        double b = lineSlope.getB();
        double c = lineSlope.getC();
        // Each point is put into ax+by+c and the value rounded to 4 decimals half-up; its sign
        // tells the side.
        double value1 = new BigDecimal(a).multiply(new BigDecimal(landPoint1.getxPoint()))
                .add(new BigDecimal(b).multiply(new BigDecimal(landPoint1.getyPoint())))
                .add(new BigDecimal(c))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        double value2 = new BigDecimal(a).multiply(new BigDecimal(landPoint2.getxPoint()))
                .add(new BigDecimal(b).multiply(new BigDecimal(landPoint2.getyPoint())))
                .add(new BigDecimal(c))
                .setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Only a strictly negative product means opposite sides, so a point whose rounded value is
        // 0, on or very near the line, counts as on the same side as anything.
        return !(value1 * value2 < 0);
    }

    /**
     * 求与该直线平行且距离为distance（c加上偏移量）的直线，
     * 取该直线与过第二个端点的垂线的交点，判断其位于边的哪一侧
     */
    public static int getDirection(LineSlope lineSlope, int orientation, double distance) {
        LandPoint lineSlopeP1 = lineSlope.getPoint1();
        LandPoint lineSlopeP2 = lineSlope.getPoint2();
        double x0 = lineSlopeP1.getxPoint();
        double y0 = lineSlopeP1.getyPoint();
        double x1 = lineSlopeP2.getxPoint();
        double y1 = lineSlopeP2.getyPoint();
        /**
         * 直线方程数据
         */
        double aLine = lineSlope.getA();
        double bLine = lineSlope.getB();
        double cLine = lineSlope.getC();
        /**
         * 第一步：根据点到直线公式求出变化之后的c值
         */
        BigDecimal cChangedPlus = new BigDecimal(aLine).multiply(new BigDecimal(aLine))
                .add(new BigDecimal(bLine).multiply(new BigDecimal(bLine)));
        // Adding distance·sqrt(a²+b²) to c moves the line by exactly distance along its normal;
        // e.g. -2y=0 with distance 1 gives c=2, the line y=1.
        double cPlus = new BigDecimal(cLine).add(new BigDecimal(distance).multiply(new BigDecimal(StrictMath.sqrt(cChangedPlus.doubleValue()))
        )).doubleValue();
        /**
         * 第二步：平移后的直线与过第二个端点的垂线联立，求出交点
         */
        BigDecimal m1P = new BigDecimal(-bLine).multiply(new BigDecimal(x1));
        BigDecimal m2P = new BigDecimal(-aLine).multiply(new BigDecimal(y1));
        // sbPlus is a·y1-b·x1, and the dx and dy terms over -(a²+b²) and a²+b² solve the shifted
        // line together with the perpendicular through point2. Traced on -2y=0 from (0,0) to (2,0)
        // with distance 1: sbPlus=4, dxPlus=-8, dyPlus=4, divisors -4 and 4, so the foot is (2,1);
        // a=b=0 makes both divisors zero and divide throws ArithmeticException.
        BigDecimal sbPlus = new BigDecimal(m1P.subtract(m2P).doubleValue());
        BigDecimal dxPlus = sbPlus.multiply(new BigDecimal(bLine))
                .subtract(new BigDecimal(cPlus).multiply(new BigDecimal(-aLine)));
        BigDecimal dyPlus = new BigDecimal(aLine).multiply(sbPlus)
                .subtract(new BigDecimal(cPlus).multiply(new BigDecimal(bLine)));
        BigDecimal saPlus = new BigDecimal(aLine).multiply(new BigDecimal(-aLine))
                .subtract(new BigDecimal(bLine).multiply(new BigDecimal(bLine)));
        BigDecimal sbPlusR = new BigDecimal(bLine).multiply(new BigDecimal(bLine))
                .subtract(new BigDecimal(aLine).multiply(new BigDecimal(-aLine)));

        double xPlus = dxPlus.divide(saPlus, 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        double yPlus = dyPlus.divide(sbPlusR, 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();

        /**
         * 根据多边形方向orientation和两个向量判断在左侧还是右侧，返回应该取正的值还是负的值
         */
        return getDirection(orientation, new LandPoint(x1 - x0, y1 - y0), new LandPoint(xPlus - x0, yPlus - y0));
    }

    /**
     * 根据多边形方向orientation和两个向量判断在左侧还是右侧，返回应该取正的值还是负的值
     *
     * @param orientation 多边形方向标识（1或2）
     * @param landPoint1  第一个向量
     * @param landPoint2  第二个向量
     * @return 0或1
     */
    public static int getDirection(int orientation, LandPoint landPoint1, LandPoint landPoint2) {
        // Starting at 0 means any orientation other than 1 or 2 returns 0.
        int result = 0;

        double crossMultiply = ConcavePolyCheckUtils.cross(landPoint1, landPoint2);

        // The two codes map the cross sign oppositely: orientation 1 gives 0 for a positive cross
        // and 1 otherwise, orientation 2 gives 1 for a positive cross and 0 otherwise, so a zero
        // cross from collinear vectors gives 1 or 0 depending on orientation.
        switch (orientation) {
            case 1:
                if (crossMultiply > 0) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 2:
                if (crossMultiply > 0) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 将多边形各边向内平移安全距离后求出新的顶点，
     * 若有顶点不在原多边形内则返回空列表
     *
     * @param zhixians     多边形各边的直线方程
     * @param safeDistance 安全距离
     * @param fatherPoly   原多边形顶点
     * @return 新的顶点
     */
    public static ArrayList<LandPoint> getSafeDistancePoints(ArrayList<LineSlope> zhixians, double safeDistance, ArrayList<LandPoint> fatherPoly) {
        ArrayList<LineSlope> inSlops = new ArrayList<>();
        ArrayList<LandPoint> inlandPoints = new ArrayList<>();
        // A zero distance returns a new list holding the same vertex objects and skips the
        // orientation and intersection work.
        if (safeDistance == 0) {//无需处理
            inlandPoints.addAll(fatherPoly);
            return inlandPoints;
        }
        // zhixians is expected to be getAllLineSlope(fatherPoly), so line i is edge i from vertex
        // i to i+1; getDirection reads each line's two end points.
        int oristation = getBorderOrientation(fatherPoly);
        double c = 0;
        for (int i = 0; i < zhixians.size(); i++) {
            // getDirection only returns 0 or 1, so one case always sets c before it is used; the
            // sign for each edge comes from the orientation code and the side on which the
            // +distance offset lands.
            int derection = getDirection(zhixians.get(i), oristation, safeDistance);
            switch (derection) {
                case 0://c减去偏移量
                    c = new BigDecimal(zhixians.get(i).getC()).subtract(
                            new BigDecimal(safeDistance).multiply(new BigDecimal(1)).multiply(new BigDecimal(StrictMath.sqrt(
                                    new BigDecimal(zhixians.get(i).getA()).multiply(new BigDecimal(zhixians.get(i).getA())).add(
                                            new BigDecimal(zhixians.get(i).getB()).multiply(new BigDecimal(zhixians.get(i).getB()))
                                    ).doubleValue())))
                    ).doubleValue();
                    break;
                case 1://c加上偏移量
                    c = new BigDecimal(zhixians.get(i).getC()).add(new BigDecimal(safeDistance).multiply(new BigDecimal(1)).multiply(new BigDecimal(StrictMath.sqrt(
                            new BigDecimal(zhixians.get(i).getA()).multiply(new BigDecimal(zhixians.get(i).getA())).add(
                                    new BigDecimal(zhixians.get(i).getB()).multiply(new BigDecimal(zhixians.get(i).getB()))
                            ).doubleValue())))).doubleValue();
                    break;
            }
            // Only a, b and the new c of these lines are read by getLinesCrossPoint; the end
            // points are zero points.
            LineSlope line1 = new LineSlope(zhixians.get(i).getA(), zhixians.get(i).getB(), c, new LandPoint(0, 0), new LandPoint(0, 0));
            inSlops.add(line1);
        }
        /**
         * 求交点
         */
        for (int i = 0; i < inSlops.size(); i++) {
            LandPoint point = null;
            // New vertex i is where the shifted lines of edges i-1 and i meet, the moved copy of
            // vertex i, with edge n-1 wrapping in for i=0.
            if (i == 0) {
                /**
                 * 最后一条直线和第一条直线
                 */
                point = getLinesCrossPoint(inSlops.get(inSlops.size() - 1), inSlops.get(0));
            } else {
                point = getLinesCrossPoint(inSlops.get(i - 1), inSlops.get(i));
            }
            // IsPtInPoly is false for null (near-parallel neighbours) and for points on or outside
            // the original outline, so any such vertex discards all earlier ones and an empty list
            // is returned.
            if (IsPtInPoly(point, fatherPoly)) {
                inlandPoints.add(point);
            } else {
                inlandPoints = new ArrayList<>();
                break;
            }
        }
        return inlandPoints;
    }

    /**
     * 获取相对于外圈的安全边框数据
     *
     * @param zhixians     多边形各边的直线方程
     * @param safeDistance 安全距离
     * @param fatherPoly   原多边形顶点
     * @return 新的顶点
     */
    public static ArrayList<LandPoint> getOutSafeDistancePoints(ArrayList<LineSlope> zhixians, double safeDistance, ArrayList<LandPoint> fatherPoly) {
        ArrayList<LineSlope> inSlops = new ArrayList<>();
        ArrayList<LandPoint> inlandPoints = new ArrayList<>();
        // Same steps as getSafeDistancePoints with the add and subtract cases swapped, so each
        // edge moves to the opposite side; a zero distance leaves every c unchanged but still
        // recomputes the vertices.
        int oristation = getBorderOrientation(fatherPoly);
        double c = 0;
        /**
         * 求出在每一条直线外面的平行线
         */
        for (int i = 0; i < zhixians.size(); i++) {
            int derection = getDirection(zhixians.get(i), oristation, safeDistance);
            switch (derection) {
                case 0://c加上偏移量
                    c = new BigDecimal(zhixians.get(i).getC()).add(
                            new BigDecimal(safeDistance).multiply(new BigDecimal(1)).multiply(new BigDecimal(StrictMath.sqrt(
                                    new BigDecimal(zhixians.get(i).getA()).multiply(new BigDecimal(zhixians.get(i).getA())).add(
                                            new BigDecimal(zhixians.get(i).getB()).multiply(new BigDecimal(zhixians.get(i).getB()))
                                    ).doubleValue())))
                    ).doubleValue();
                    break;
                case 1://c减去偏移量
                    c = new BigDecimal(zhixians.get(i).getC()).subtract(new BigDecimal(safeDistance).multiply(new BigDecimal(1)).multiply(new BigDecimal(StrictMath.sqrt(
                            new BigDecimal(zhixians.get(i).getA()).multiply(new BigDecimal(zhixians.get(i).getA())).add(
                                    new BigDecimal(zhixians.get(i).getB()).multiply(new BigDecimal(zhixians.get(i).getB()))
                            ).doubleValue())))).doubleValue();
                    break;
            }
            LineSlope line1 = new LineSlope(zhixians.get(i).getA(), zhixians.get(i).getB(), c, new LandPoint(0, 0), new LandPoint(0, 0));
            inSlops.add(line1);
        }
        /**
         * 求交点
         */
        for (int i = 0; i < inSlops.size(); i++) {
            LandPoint point = null;
            // As in the inner version, vertex i comes from the shifted lines of edges i-1 and i,
            // with i=0 pairing the last and first lines.
            if (i == 0) {
                /**
                 * 最后一条直线和第一条直线
                 */
                point = getLinesCrossPoint(inSlops.get(inSlops.size() - 1), inSlops.get(0));
            } else {
                point = getLinesCrossPoint(inSlops.get(i - 1), inSlops.get(i));
            }
            // There is no containment check. Where adjacent offset lines are near parallel there is
            // no vertex, so none is added.
            if (point != null) {
                inlandPoints.add(point);
            }
        }
        return inlandPoints;
    }

    /**
     * 求取两条直线的交点，近似平行时返回null
     *
     * @param Line1 第一条直线
     * @param Line2 第二条直线
     */
    public static LandPoint getLinesCrossPoint(LineSlope Line1, LineSlope Line2) {
        // sa is a1·b2-b1·a2 and sb is its negation; when either is below 1e-7 in size the lines
        // count as parallel and null is returned.
        BigDecimal sa = new BigDecimal(Line1.getA()).multiply(new BigDecimal(Line2.getB()))
                .subtract(new BigDecimal(Line1.getB()).multiply(new BigDecimal(Line2.getA())));
        BigDecimal sb = new BigDecimal(Line1.getB()).multiply(new BigDecimal(Line2.getA()))
                .subtract(new BigDecimal(Line1.getA()).multiply(new BigDecimal(Line2.getB())));
        if (Math.abs(sa.doubleValue()) < 0.0000001 || Math.abs(sb.doubleValue()) < 0.0000001) {
            return null;
        }
        /**
         * 求行列式值
         */
        BigDecimal sd = new BigDecimal(Line2.getC()).multiply(new BigDecimal(Line1.getB()))
                .subtract(new BigDecimal(Line1.getC()).multiply(new BigDecimal(Line2.getB())));
        // x=(c2·b1-c1·b2)/sa and y=(a1·c2-c1·a2)/sb. Example: -2y=0 and x-1=0 (edge (1,0) to
        // (1,1)) give sa=2, sb=-2, sd=2, se=0, so the point is (1,0); quotients keep 20 decimals,
        // rounded half-down.
        BigDecimal se = new BigDecimal(Line1.getA()).multiply(new BigDecimal(Line2.getC()))
                .subtract(new BigDecimal(Line1.getC()).multiply(new BigDecimal(Line2.getA())));
        double x0 = sd.divide(sa, 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        double y0 = se.divide(sb, 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        return new LandPoint(x0, y0);
    }

    /**
     * 判断点在线段上
     *
     * @param point 点
     * @param p1    线段端点1
     * @param p2    线段端点2
     * @return boolean
     */
    public static boolean isInSide(LandPoint point, LandPoint p1, LandPoint p2) {
        // A null point, which getLinesCrossPoint returns for parallel lines, is never on a
        // segment.
        if (point == null) {
            return false;
        }
        double p1x = 0;
        double p2x = 0;
        double p1y = 0;
        double p2y = 0;
        // p1x and p1y become the larger coordinates, p2x and p2y the smaller.
        p1x = (p1.getxPoint() >= p2.getxPoint()) ? p1.getxPoint() : p2.getxPoint();
        p2x = (p1.getxPoint() >= p2.getxPoint()) ? p2.getxPoint() : p1.getxPoint();
        p1y = (p1.getyPoint() >= p2.getyPoint()) ? p1.getyPoint() : p2.getyPoint();
        p2y = (p1.getyPoint() >= p2.getyPoint()) ? p2.getyPoint() : p1.getyPoint();
        // Only the segment's bounding box, widened by 1e-7 on each side, is tested, so the point
        // must already lie on the segment's line, as intersection points from getLinesCrossPoint
        // do.
        boolean isIn = point.getxPoint() >= p2x - 0.0000001 && point.getxPoint() <= p1x + 0.0000001 && point.getyPoint() >= p2y - 0.0000001 && point.getyPoint() <= p1y + 0.0000001;
        if (Math.abs(point.getxPoint() - p1.getxPoint()) < 0.0000001 && Math.abs(point.getyPoint() - p1.getyPoint()) < 0.0000001) {
            isIn = true;
        }
        if (Math.abs(point.getxPoint() - p2.getxPoint()) < 0.0000001 && Math.abs(point.getyPoint() - p2.getyPoint()) < 0.0000001) {
            isIn = true;
        }
        return isIn;
    }

    /**
     * 计算两点之间的距离
     *
     * @param p1 第一个点
     * @param p2 第二个点
     * @return double 返回距离
     */
    public static double getDistance(LandPoint p1, LandPoint p2) {
        double x = p1.getxPoint();
        double y = p1.getyPoint();

        double x1 = p2.getxPoint();
        double y1 = p2.getyPoint();
        // StrictMath gives the same square root on every platform; (0,0) and (3,4) give 5.
        return StrictMath.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }

    /**
     * 找到参考边（最长边）边框索引
     *
     * @param landPoints 多边形顶点
     * @return 最长边的索引
     */
    public static int findRefBorderIndex(ArrayList<LandPoint> landPoints) {
        /**
         * 存储两点之间的距离与该边框索引
         */
        HashMap<Double, Integer> result = new HashMap<>();
        // Lengths are map keys, so equal-length edges overwrite each other and the highest index
        // among ties is kept; a square of side 2 returns index 3.
        for (int i = 0; i < landPoints.size(); i++) {
            int j = 0;
            if (i == landPoints.size() - 1) {
                j = 0;
            } else {
                j = i + 1;
            }
            double distance = getDistance(landPoints.get(i), landPoints.get(j));
            result.put(distance, i);
        }
        /**
         * 对Map中的key进行排序
         */
        Double[] arr = result.keySet().toArray(new Double[result.keySet().size()]);
        Arrays.sort(arr);
        /**
         * 最长边的下标
         */
        int longestBorderIndex = result.get(arr[result.keySet().size() - 1]);
        return longestBorderIndex;
    }


    /**
     * 点在多边形内判断方法:
     * 如果在多边形内，函数返回true，在多边形外或在边上、顶点上返回false
     *
     * @param p   点
     * @param pts 多边形
     * @return boolean
     */
    public static boolean IsPtInPoly(LandPoint p, List<LandPoint> pts) {
        if (p == null) {
            return false;
        }
        // cn counts crossings of the upward vertical ray from p with the outline, and an odd count
        // means inside. Example: square (0,0),(2,0),(2,2),(0,2) with p=(1,1): only edge
        // (2,2)-(0,2) spans p.x strictly and lies above p, so cn=1 and true is returned.
        int cn = 0;
        /**
         * 第一个点
         */
        LandPoint lcpt = pts.get(0);
        // i runs up to n so pts.get(n % n) adds the closing edge back to vertex 0; an empty list
        // throws at get(0) before the loop.
        for (int i = 1, n = pts.size(); i <= n; i++) {
            /**
             * 点与顶点重合
             */
            if (p.equals(lcpt)) {
                return false;
            }
            /**
             * 当前点
             */
            LandPoint cpt = pts.get(i % n);
            // Edges whose x range misses p.x cannot meet the vertical ray and are skipped.
            if (p.getxPoint() < Math.min(lcpt.getxPoint(), cpt.getxPoint()) || p.getxPoint() > Math.max(lcpt.getxPoint(), cpt.getxPoint())) {

            } else {
                // Within the strict x range the edge crosses the ray only when it passes above p,
                // and a point on the edge returns false at once.
                if (p.getxPoint() > Math.min(lcpt.getxPoint(), cpt.getxPoint()) && p.getxPoint() < Math.max(lcpt.getxPoint(), cpt.getxPoint())) {
                    if (p.getyPoint() <= Math.max(lcpt.getyPoint(), cpt.getyPoint())) {
                        if (lcpt.getxPoint() == cpt.getxPoint() && p.getyPoint() >= Math.min(lcpt.getyPoint(), cpt.getyPoint())) {
                            return false;
                        }
                        if (lcpt.getyPoint() == cpt.getyPoint()) {
                            if (lcpt.getyPoint() == p.getyPoint()) {
                                return false;
                            } else {
                                cn += 1;
                            }
                        } else {
                            // rt is the edge's y at p.x by linear interpolation; p within 2e-10 of
                            // it lies on the edge, and p below it counts a crossing.
                            double rt = (p.getxPoint() - lcpt.getxPoint()) * (cpt.getyPoint() - lcpt.getyPoint()) / (cpt.getxPoint() - lcpt.getxPoint()) + lcpt.getyPoint();
                            if (Math.abs(p.getyPoint() - rt) < 0.0000000002) {
                                return false;
                            }

                            if (p.getyPoint() < rt) {
                                cn += 1;
                            }
                        }
                    }
                } else if (p.getxPoint() == cpt.getxPoint() && p.getyPoint() <= cpt.getyPoint()) {
                    /**
                     * 下一个点
                     */
                    LandPoint npt = pts.get((i + 1) % n);
                    // Here p.x equals vertex cpt's x with cpt at or above p: neighbours lcpt and
                    // npt spanning p.x mean the ray passes through the outline and count 1,
                    // otherwise it only touches a peak or trough and counts 2, leaving parity
                    // unchanged; each vertex is judged once, while its incoming edge is current.
                    if (p.getxPoint() >= Math.min(lcpt.getxPoint(), npt.getxPoint()) && p.getxPoint() <= Math.max(lcpt.getxPoint(), npt.getxPoint())) {
                        cn += 1;
                    } else {
                        cn += 2;
                    }
                }
            }
            lcpt = cpt;
        }
        return cn % 2 != 0;
    }

}
