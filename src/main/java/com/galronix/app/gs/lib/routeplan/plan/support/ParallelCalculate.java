/*
 * Lays out evenly spaced straight lines parallel to one reference edge of a polygon. For each line
 * it returns the pair of points where that line meets the other edges. calParellelList first finds
 * the largest perpendicular distance from the reference edge's line to any vertex not on that
 * edge. calSpace turns that width into a line count and an equal margin on each side.
 * getAllLinePoints shifts the reference line by the margin plus multiples of the spacing and
 * intersects each shifted line with every other edge. Generation stops at the count or at the
 * first line that does not meet two edges, and lines shorter than 0.5 are then dropped.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPointArrayList;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.bean.SpaceResult;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ParallelCalculate {
    /**
     * Polygon vertices in order, used for the edge equations, the orientation test and the width
     * measurement.
     */
    private ArrayList<LandPoint> neds;
    private double space;//安装间距
    /**
     * Index of the reference edge in the edge list; every laid line is parallel to it.
     */
    private int refBorderIndex;

    public ParallelCalculate(ArrayList<LandPoint> neds , double space , int refBorderIndex) {
        this.neds = neds;
        this.space = space;
        this.refBorderIndex = refBorderIndex;
    }

    /**
     * 以参考边为基准计算所有平行铺设线
     * @return
     */
    public ArrayList<LandPointArrayList> calParellelList() {
        ArrayList<LineSlope> lineSlopes = MathUtils.getAllLineSlope(neds);
        double fastDistance = getFastDistance(lineSlopes , neds , refBorderIndex);//获取所有点到边的投影最大距离

        // result.n is the highest line index, so up to n + 1 lines are attempted.
        // result.oligateSpace is the offset of the first line from the reference edge.
        SpaceResult result = calSpace(fastDistance);
        //基于参考边走法, 沿直线与顶点计算出所有待铺设点的直线序列, 对每条直线或判断是否与原始边框有交叉
        ArrayList<LandPointArrayList> allLinePoints = getAllLinePoints(space, result.oligateSpace, result.n, refBorderIndex, lineSlopes, 0, neds);
        return allLinePoints;
    }

    /**
     * 计算n与多余的空间
     * @param longestDistance
     * @return
     */
    private SpaceResult calSpace(double longestDistance) {
        double space = this.space;
        double option1Color = 0;
        double option2Color = 0;

        // (longestDistance - space) / space is the number of gaps when half a spacing is kept at
        // each side; the int cast truncates toward zero.
        double n = (longestDistance - (space / 2) * 2) / space;
        int nn = (int) n;

        // Three counts are tried: nn, nn + 1 and nn - 1. For each, the margin is half of what the
        // gaps leave of the width, and the count whose margin is closest to half a spacing wins.
        // On ties nn + 1 is preferred, then nn - 1, then nn. Example: width 10 and space 3 give n
        // = 2.33 and nn = 2 with margin 2 (off by 0.5); 3 gives margin 0.5 (off by 1) and 1 gives
        // margin 3.5 (off by 2). So nn stays 2, and lines sit at 2, 5 and 8.
        double oligateSpace = (longestDistance - space * (nn)) / 2.0;
        option1Color = Math.abs(oligateSpace - space / 2);

        double oligateSpace1 = (longestDistance - space * (nn + 1)) / 2.0;
        option2Color = Math.abs(oligateSpace1 - space / 2);

        double oligateSpace2 = (longestDistance - space * (nn - 1)) / 2.0;
        double option3Color = Math.abs(oligateSpace2 - space / 2);
        if (option2Color <= option1Color && option2Color <= option3Color) {
            nn += 1;
        } else if (option3Color <= option1Color && option3Color <= option2Color) {
            nn -= 1;
        }

        // A width smaller than the spacing can make the count negative. It is clamped to 0 and the
        // margin recomputed, so a single line is attempted at half the width.
        if (nn < 0) nn = 0;
        oligateSpace = (longestDistance - space * (nn)) / 2.0;
        return new SpaceResult(nn, oligateSpace);
    }

    /**
     * 根据面上的直线列表获取所有需要铺设的点
     * @param space 铺设间距
     * @param oligateSpace 剩余空间
     * @param n 有效间距条数
     * @param borderIndex 基准边的索引
     * @param lineSlopes 所有的坐标点连线
     * @param distance 点与基准距离
     * @return
     */
    private ArrayList<LandPointArrayList> getAllLinePoints (double space , double oligateSpace , int n , int borderIndex , ArrayList<LineSlope> lineSlopes , double distance , ArrayList<LandPoint> landPoints) {
        ArrayList<LandPointArrayList> result = new ArrayList<LandPointArrayList>();
        double a = lineSlopes.get(borderIndex).getA();
        double b = lineSlopes.get(borderIndex).getB();
        double c = lineSlopes.get(borderIndex).getC();
        int borderOrientation = MathUtils.getBorderOrientation(landPoints);//获取边框的走向
        int calDirection = MathUtils.getDirection(lineSlopes.get(borderIndex), borderOrientation, 1);//计算进行平移的方向
        BigDecimal B2 = new BigDecimal(b).multiply(new BigDecimal(b));
        BigDecimal A2 = new BigDecimal(a).multiply(new BigDecimal(a));
        BigDecimal bd2 = A2.add(B2);
        // sqrt(a² + b²) turns a perpendicular distance into a change of c. Lines a*x + b*y + c = 0
        // with the same a and b lie |Δc| / sqrt(a² + b²) apart, so moving c by d * sqrt(a² + b²)
        // shifts the line by d. The products are formed in BigDecimal before converting back to
        // double.
        double sqrtB = StrictMath.sqrt(bd2.doubleValue());
        BigDecimal new_sqrtB = new BigDecimal(sqrtB);//得到分母的根式部分
        boolean flag = true;
        int i = 0;
        // i counts only lines that produced both end points, so result.get(i - 1) below is always
        // the previously laid line.
        while (flag&&i <= n) {
            LandPointArrayList ldAl = new LandPointArrayList();
            // The offset of line i from the reference edge is margin + i * space, for example 2, 5
            // and 8 in the calSpace example.
            double landyOffValue = new BigDecimal(oligateSpace).add(new BigDecimal(i).multiply(new BigDecimal(space))).doubleValue();
            double b2 = c;
            // For calDirection 0 the scaled offset is subtracted from c, and for 1 it is added.
            if (calDirection == -1) {//负向
            } else if (calDirection == 0) {//原边框位置
                b2 = new BigDecimal(c).subtract(new BigDecimal(landyOffValue).multiply(new_sqrtB)).doubleValue();
            } else if (calDirection == 1) {//正向
                b2 = new BigDecimal(c).add(new BigDecimal(landyOffValue).multiply(new_sqrtB)).doubleValue();
            }
            // The shifted line keeps the reference edge's endpoints, but only its a, b and c are
            // used in the intersection below.
            LineSlope lineSlope = new LineSlope(a, b, b2, lineSlopes.get(borderIndex).getPoint1(), lineSlopes.get(borderIndex).getPoint2());
            for (int j = 0; j < lineSlopes.size(); j++) {
                if (borderIndex == j) {
                    continue;
                }
                // When both a values are zero the two lines are both horizontal, and when both b
                // values are zero they are both vertical. Either way there is no single crossing;
                // other parallel pairs are caught by the zero-denominator checks.
                if (lineSlopes.get(j).getA() == 0 && lineSlope.getA() == 0) {//不用计算
                    continue;
                }
                if (lineSlopes.get(j).getB() == 0 && lineSlope.getB() == 0) {//不用计算
                    continue;
                }
                //计算两条直线的交点
                BigDecimal b1c2 = new BigDecimal(lineSlopes.get(j).getC()).multiply(new BigDecimal(lineSlope.getB()));
                // Cramer's rule for a*x + b*y + c = 0 gives x = (b*cj - bj*c) / (a*bj - b*aj) and
                // y = (a*cj - aj*c) / (b*aj - a*bj), where j is the other edge. A zero denominator
                // means the lines are parallel, and that edge is skipped.
                BigDecimal b2c1 = new BigDecimal(lineSlope.getC()).multiply(new BigDecimal(lineSlopes.get(j).getB()));
                double b1c2_b2c1 = b1c2.subtract(b2c1).doubleValue();
                BigDecimal a1b2 = new BigDecimal(lineSlope.getA()).multiply(new BigDecimal(lineSlopes.get(j).getB()));
                BigDecimal b1a2 = new BigDecimal(lineSlope.getB()).multiply(new BigDecimal(lineSlopes.get(j).getA()));
                double a1b2_b1a2 = a1b2.subtract(b1a2).doubleValue();
                if (a1b2_b1a2 == 0) {
                    continue;
                }
                // Both quotients are rounded to 20 decimal places before being converted back to
                // double.
                double x = new BigDecimal(b1c2_b2c1).divide(new BigDecimal(a1b2_b1a2), 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                BigDecimal a2c1 = new BigDecimal(lineSlope.getA()).multiply(new BigDecimal(lineSlopes.get(j).getC()));
                BigDecimal a1c2 = new BigDecimal(lineSlope.getC()).multiply(new BigDecimal(lineSlopes.get(j).getA()));
                double a2c1_a1c2 = a2c1.subtract(a1c2).doubleValue(); //三个数字保留大数运算精度
                BigDecimal b2a1 = new BigDecimal(lineSlope.getB()).multiply(new BigDecimal(lineSlopes.get(j).getA()));
                BigDecimal a2b1 = new BigDecimal(lineSlope.getA()).multiply(new BigDecimal(lineSlopes.get(j).getB()));
                double b2a1_a2b1 = b2a1.subtract(a2b1).doubleValue();
                if (b2a1_a2b1 == 0) {
                    continue;
                }
                double y = new BigDecimal(a2c1_a1c2).divide(new BigDecimal(b2a1_a2b1), 20, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                LandPoint crossPoint = new LandPoint(x, y);
                // The crossing counts as a point on edge j only if it falls inside the bounding
                // box of that edge's two endpoints, using inclusive, exact comparisons.
                double maxx;
                if (lineSlopes.get(j).getPoint1().getxPoint() >= lineSlopes.get(j).getPoint2().getxPoint()) {
                    maxx = lineSlopes.get(j).getPoint1().getxPoint();
                } else {
                    maxx = lineSlopes.get(j).getPoint2().getxPoint();
                }
                double minx;
                if (lineSlopes.get(j).getPoint1().getxPoint() <= lineSlopes.get(j).getPoint2().getxPoint()) {
                    minx = lineSlopes.get(j).getPoint1().getxPoint();
                } else {
                    minx = lineSlopes.get(j).getPoint2().getxPoint();
                }
                double maxy;
                if (lineSlopes.get(j).getPoint1().getyPoint() >= lineSlopes.get(j).getPoint2().getyPoint()) {
                    maxy = lineSlopes.get(j).getPoint1().getyPoint();
                } else {
                    maxy = lineSlopes.get(j).getPoint2().getyPoint();
                }
                double miny;
                if (lineSlopes.get(j).getPoint1().getyPoint() <= lineSlopes.get(j).getPoint2().getyPoint()) {
                    miny = lineSlopes.get(j).getPoint1().getyPoint();
                } else {
                    miny = lineSlopes.get(j).getPoint2().getyPoint();
                }

                if (crossPoint.getxPoint() <= maxx && crossPoint.getxPoint() >= minx && crossPoint.getyPoint() <= maxy && crossPoint.getyPoint() >= miny) {
                    // For the first line, the first crossing found becomes the start and any later
                    // crossing overwrites the end. With more than two crossings, the end is
                    // therefore the one on the last such edge in list order.
                    if (i == 0) {//只需要有两个交点就可以了
                        if (ldAl.getLandPointStart() == null) {
                            ldAl.setLandPointStart(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                        } else {
                            ldAl.setLandPointEnd(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));
                        }
                    } else {//添加的点分别与起始点有最近距离
                        // Later lines take their direction from the previous line. A crossing
                        // nearer to the previous start, by squared distance, goes toward the start
                        // slot, and otherwise toward the end slot, which keeps the starts on the
                        // same side from line to line.
                        LandPoint startCp = result.get(i - 1).getLandPointStart().landPoint;
                        LandPoint endCp = result.get(i - 1).getLandPointEnd().landPoint;
                        double startDis2 = (crossPoint.getxPoint() - startCp.getxPoint()) * (crossPoint.getxPoint() - startCp.getxPoint()) + (crossPoint.getyPoint() - startCp.getyPoint()) * (crossPoint.getyPoint() - startCp.getyPoint());//开始点与交点距离
                        double endDis2 = (crossPoint.getxPoint() - endCp.getxPoint()) * (crossPoint.getxPoint() - endCp.getxPoint()) + (crossPoint.getyPoint() - endCp.getyPoint()) * (crossPoint.getyPoint() - endCp.getyPoint());//结束点与交点距离
                        if (startDis2 <= endDis2) {//靠近起始点
                            if (ldAl.getLandPointStart() == null) {
                                ldAl.setLandPointStart(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                            } else {//与此点进行比较, 放置合适的位置, 首先是开始点, 而后是结束点
                                // If the start slot is already taken, whichever of the two points
                                // is nearer the previous start becomes the start. The other moves
                                // to the end, replacing any end already set.
                                LineSlopePoint lineSlopePoint = ldAl.getLandPointStart();
                                double dis2 = (lineSlopePoint.getLandPoint().getxPoint() - startCp.getxPoint()) * (lineSlopePoint.getLandPoint().getxPoint() - startCp.getxPoint()) + (lineSlopePoint.getLandPoint().getyPoint() - startCp.getyPoint()) * (lineSlopePoint.getLandPoint().getyPoint() - startCp.getyPoint());//点与起始点距离
                                if (startDis2 <= dis2) {
                                    ldAl.setLandPointStart(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                                    ldAl.setLandPointEnd(lineSlopePoint);
                                } else {
                                    ldAl.setLandPointEnd(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                                    ldAl.setLandPointStart(lineSlopePoint);
                                }

                            }
                        } else {
                            if (ldAl.getLandPointEnd() == null) {
                                ldAl.setLandPointEnd(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                            } else {//与此点进行比较, 放置合适的位置, 首先是开始点, 而后是结束点
                                // Mirror of the start case: the point nearer the previous end
                                // takes the end slot, and the other becomes the start, replacing
                                // any start already set.
                                LineSlopePoint lineSlopePoint = ldAl.getLandPointEnd();
                                double dis2 = (lineSlopePoint.getLandPoint().getxPoint() - endCp.getxPoint()) * (lineSlopePoint.getLandPoint().getxPoint() - endCp.getxPoint()) + (lineSlopePoint.getLandPoint().getyPoint() - endCp.getyPoint()) * (lineSlopePoint.getLandPoint().getyPoint() - endCp.getyPoint());//点与结束点距离
                                if (endDis2 <= dis2) {
                                    ldAl.setLandPointEnd(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                                    ldAl.setLandPointStart(lineSlopePoint);
                                } else {
                                    ldAl.setLandPointStart(new LineSlopePoint(crossPoint, lineSlopes.get(j).getPoint1(), lineSlopes.get(j).getPoint2()));//获取铺设点坐标
                                    ldAl.setLandPointEnd(lineSlopePoint);
                                }
                            }
                        }
                    }

                }
            }
            // A line missing either end point ends the loop, and no later index is tried even if i
            // is still at most n.
            if (ldAl.getLandPointStart() != null && ldAl.getLandPointEnd() != null) {
                result.add(ldAl);
                i++;
            } else {//与中线相交的点已经已结束
                flag = false;
            }
        }
        result = filterLandPointArrayList(result, space);
        return result;
    }

    /**
     * 过滤太小的排列间距
     * @param landPointArrayList
     * @param disThreshold
     */
    private ArrayList<LandPointArrayList> filterLandPointArrayList (ArrayList<LandPointArrayList> landPointArrayList, double disThreshold) {
        for (Iterator<LandPointArrayList> iterator = landPointArrayList.iterator(); iterator.hasNext();) {
            LandPointArrayList landPoint = iterator.next();
            // Lines whose two end points are closer than a fixed 0.5 in coordinate units are
            // removed from the list in place.
            double distance = MathUtils.getDistance(landPoint.getLandPointStart().landPoint, landPoint.getLandPointEnd().landPoint);
            if (distance < 0.5) {//去除无效边线
                iterator.remove();
            }
        }
        return landPointArrayList;
    }

    /**
     * 获取基准边以外的所有点到基准边直线的最大距离
     * @param lineSlopes 所有边的直线
     * @return
     */
    private double getFastDistance (ArrayList<LineSlope> lineSlopes , ArrayList<LandPoint> landPoints , int borderIndex) {
        LineSlope lineSlope = lineSlopes.get(borderIndex);
        ArrayList<LandPoint> compareLandPoints = new ArrayList<LandPoint>();
        // The reference edge's own vertices are left out because they lie on its line: vertices k
        // and k + 1, or the last vertex and vertex 0 when k is the last edge.
        for (int i = 0; i < landPoints.size(); i++) {
            if (borderIndex == landPoints.size() - 1) {
                if (i == 0 || i == borderIndex) {
                    continue;
                }
            } else {
                if (i == borderIndex || i == borderIndex + 1) {
                    continue;
                }
            }
            compareLandPoints.add(landPoints.get(i));
        }
        ArrayList<Double> rList = new ArrayList<Double>();
        for (int i = 0; i < compareLandPoints.size(); i++) {
            LandPoint pp = compareLandPoints.get(i);
            double distance = MathUtils.getDistance(lineSlope, pp);
            rList.add(distance);
        }
        // Sorting in ascending order and taking the last entry gives the maximum. With fewer than
        // three vertices the list is empty, and get throws IndexOutOfBoundsException.
        Collections.sort(rList);
        return rList.get(rList.size() - 1);
    }
}
