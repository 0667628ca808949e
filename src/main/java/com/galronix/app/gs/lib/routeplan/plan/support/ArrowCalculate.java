/*
 * Computes arrow-head points for a list of sweep segments, plus two small point helpers. For each
 * segment, getArrow uses the midpoint as the arrow vertex and draws two lines through it at 30
 * degrees either side of the segment. It takes one point at distance lineLong on each line as a
 * barb, and switches to the other side from one segment to the next. angle measures the angle at a
 * vertex in degrees, and getOriention classifies the step between two points with the RIGHT, UP,
 * LEFT and DOWN codes.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import android.util.Log;

import com.galronix.app.gs.lib.routeplan.bean.ArrowPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPointArrayList;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ArrowCalculate {

    /**
     * 右上左下
     */
    public final static int RIGHT = 1;
    public final static int UP = 2;
    public final static int LEFT = 3;
    public final static int DOWN = 4;


    /**
     * 根据扫略线段算出箭头坐标
     *
     * @param landPointArrayLists
     * @param lineLong
     * @return
     */
    public static ArrayList<ArrowPoint> getArrow(ArrayList<LandPointArrayList> landPointArrayLists, double lineLong) {
        // p is tan 60 degrees. A segment whose slope magnitude is at most p lies within 60 degrees
        // of horizontal and has its barbs chosen by x; a steeper one has them chosen by y.
        double p = Math.sqrt(3);//绘制两个等边三角形的内切比率
        ArrayList<ArrowPoint> arrays = new ArrayList<>();
        // Starts at 1, so the first segment takes the larger-x barbs (the upper barbs if steep),
        // and the next segment takes the other side.
        int i= 1;
        for (LandPointArrayList l : landPointArrayLists) {
            // The unscaled divide by 2 cannot throw, because half of any double has a finite
            // decimal expansion.
            double zx = (new BigDecimal(l.getLandPointStart().getLandPoint().getxPoint()).add(new BigDecimal(l.getLandPointEnd().getLandPoint().getxPoint()))).divide(new BigDecimal("2")).doubleValue();//中心点坐标
            double zy = (new BigDecimal(l.getLandPointStart().getLandPoint().getyPoint()).add(new BigDecimal(l.getLandPointEnd().getLandPoint().getyPoint()))).divide(new BigDecimal("2")).doubleValue();

            //---------------做逆时针旋转变换-----------------
            double reny = l.getLandPointEnd().getLandPoint().getyPoint() - l.getLandPointStart().getLandPoint().getyPoint();
            double renx = l.getLandPointStart().getLandPoint().getxPoint() - l.getLandPointEnd().getLandPoint().getxPoint();
            double renx1 = l.getLandPointStart().getLandPoint().getyPoint();
            double reny1 = l.getLandPointEnd().getLandPoint().getxPoint();
            double renx2 = l.getLandPointStart().getLandPoint().getxPoint();
            double reny2 = l.getLandPointEnd().getLandPoint().getyPoint();
            BigDecimal renz = new BigDecimal(reny);
            BigDecimal renm = new BigDecimal(renx + 0.0000000002);
            // -renz/renm equals (yEnd-yStart)/(xEnd-xStart), the segment slope, so renjiao is the
            // segment direction in (-90, 90) degrees. The 2e-10 added to the divisor keeps a
            // vertical segment from dividing by zero, and the divide keeps 20 decimals with
            // rounding mode 5 (half-down).
            double renjiao = Math.atan(-renz.divide(renm, 20, 5).doubleValue());//得到旋转的角度
            //----------逆时针向下扫略线段方向旋转30度求得------
            double renslope = Math.tan(renjiao + Math.toRadians(30));
            // cnum is the intercept that puts the line with slope renslope through the midpoint
            // (zx, zy).
            double cnum = new BigDecimal(zy).subtract(new BigDecimal(zx).multiply(new BigDecimal(renslope))).doubleValue();
            //----------逆时针向上扫略线段方向旋转30度求得------
            BigDecimal bsqrt = new BigDecimal("1").add(new BigDecimal(renslope).multiply(new BigDecimal(renslope)));//计算距离
            // Stepping x by lineLong/sqrt(1+k²) moves exactly lineLong along a line of slope k.
            // The two points below therefore lie lineLong from the midpoint, one on each side.
            double a1 = new BigDecimal(Math.sqrt(bsqrt.doubleValue())).doubleValue();

            double arrowX1 = new BigDecimal(zx).subtract(new BigDecimal(lineLong).divide(new BigDecimal(a1), 20, 5)).doubleValue();
            double arrowX2 = new BigDecimal(zx).add(new BigDecimal(lineLong).divide(new BigDecimal(a1), 20, 5)).doubleValue();
            double arrowY1 = new BigDecimal(renslope).multiply(new BigDecimal(arrowX1)).add(new BigDecimal(cnum)).doubleValue();
            double arrowY2 = new BigDecimal(renslope).multiply(new BigDecimal(arrowX2)).add(new BigDecimal(cnum)).doubleValue();
            //----------逆时针向左右扫略线段方向旋转30度求得------
            double renslope2 = Math.tan(renjiao - Math.toRadians(30));
            double cnum2 = new BigDecimal(zy).subtract(new BigDecimal(zx).multiply(new BigDecimal(renslope2))).doubleValue();
            double arrowX21 = new BigDecimal(zx).subtract(new BigDecimal(lineLong).divide(new BigDecimal(Math.sqrt(new BigDecimal("1").add(new BigDecimal(renslope2).multiply(new BigDecimal(renslope2))).doubleValue())), 20, 5)).doubleValue();
            double arrowX22 = new BigDecimal(zx).add(new BigDecimal(lineLong).divide(new BigDecimal(Math.sqrt(new BigDecimal("1").add(new BigDecimal(renslope2).multiply(new BigDecimal(renslope2))).doubleValue())), 20, 5)).doubleValue();
            double arrowY21 = new BigDecimal(renslope2).multiply(new BigDecimal(arrowX21)).add(new BigDecimal(cnum2)).doubleValue();
            double arrowY22 = new BigDecimal(renslope2).multiply(new BigDecimal(arrowX22)).add(new BigDecimal(cnum2)).doubleValue();
            Log.e("aaaaa", "cnum" + cnum + "cnum2" + cnum2 + "---" + "arrowX1" + arrowX1 + "arrowY1" + arrowY1 + "---" + "arrowX2" + arrowX2 + "arrowY2" + arrowY2 + "---" + "arrowX21" + arrowX21 + "arrowY21" + arrowY21 + "---" + "arrowX22" + arrowX22 + "arrowY22" + arrowY22);
            //----------将位于下边和位于上边的两个点提取出来-----
            double arrowX10 = Math.max(arrowX1, arrowX2);
            double arrowX210 = Math.max(arrowX21, arrowX22);
            double arrowY10 = new BigDecimal(renslope).multiply(new BigDecimal(arrowX10)).add(new BigDecimal(cnum)).doubleValue();
            double arrowY210 = new BigDecimal(renslope2).multiply(new BigDecimal(arrowX210)).add(new BigDecimal(cnum2)).doubleValue();

            double arrowX11 = Math.min(arrowX1, arrowX2);
            double arrowX211 = Math.min(arrowX21, arrowX22);
            double arrowY11 = new BigDecimal(renslope).multiply(new BigDecimal(arrowX11)).add(new BigDecimal(cnum)).doubleValue();
            double arrowY211 = new BigDecimal(renslope2).multiply(new BigDecimal(arrowX211)).add(new BigDecimal(cnum2)).doubleValue();

            //---------判断轨迹与等边三角在轨迹两侧。-----------------
            double gjjg = (new BigDecimal(-reny).divide(new BigDecimal(renx + 0.0000000002), 20, 5)).doubleValue();

            double arrowMaxY1 = Math.max(arrowY1, arrowY2);
            double arrowMaxY21 = Math.max(arrowY21, arrowY22);
            LandPoint p1 = null, p2 = null, p3 = null, p4 = null;
            // p1 and p3 take the higher point on each line, and p2 and p4 the lower; these are
            // used for steep segments.
            if (arrowY1 > arrowY2) {
                p1 = new LandPoint(arrowX1, arrowY1);
                p2 = new LandPoint(arrowX2, arrowY2);
            } else {
                p1 = new LandPoint(arrowX2, arrowY2);
                p2 = new LandPoint(arrowX1, arrowY1);
            }
            if (arrowY21 > arrowY22) {
                p3 = new LandPoint(arrowX21, arrowY21);
                p4 = new LandPoint(arrowX22, arrowY22);
            } else {
                p3 = new LandPoint(arrowX22, arrowY22);
                p4 = new LandPoint(arrowX21, arrowY21);
            }
            // i 在相邻扫略线段之间交替为 1 和 0
            if (!(gjjg < -p || gjjg > p)) {
                if (i != 0) {
                    p1 = new LandPoint(arrowX10, arrowY10);
                    p3 = new LandPoint(arrowX210, arrowY210);
                    i = 0;
                } else {
                    p1 = new LandPoint(arrowX11, arrowY11);
                    p3 = new LandPoint(arrowX211, arrowY211);
                    i = 1;
                }
            } else {
                // Steep case: when i is 0 the lower barbs replace the upper ones; otherwise the
                // upper barbs set above remain.
                if (i == 0) {
                    p1 = p2;
                    p3 = p4;
                    i = 1;
                } else {
                    i = 0;
                }
            }
            // Holds one barb, then the midpoint vertex, then the other barb.
            arrays.add(new ArrowPoint(p1,new LandPoint(zx,zy),p3));
        }
        return  arrays;
    }

    /**
     * Returns the angle at cenPt between the rays to firstPt and secondPt, in degrees from 0 to
     * 180, from the acos of the normalised dot product. For example, (0,0), (1,0), (0,1) gives
     * about 90. A point equal to cenPt makes the division 0/0 and the result NaN.
     */
    public static double angle(LandPoint cenPt, LandPoint firstPt, LandPoint secondPt) {
        double dx1 = firstPt.getxPoint() - cenPt.getxPoint();
        double dy1 = firstPt.getyPoint() - cenPt.getyPoint();
        double dx2 = secondPt.getxPoint() - cenPt.getxPoint();
        double dy2 = secondPt.getyPoint() - cenPt.getyPoint();
        double angle = Math.acos((dx1 * dx2 + dy1 * dy2) / (Math.sqrt(dx1 * dx1 + dy1 * dy1) * Math.sqrt(dx2 * dx2 + dy2 * dy2))) * 180 / 3.1415926535897;
        return angle;
    }


    /**
     * The trailing else belongs to the equal-x test: x1<x2 gives RIGHT, x1>x2 gives LEFT, equal x
     * with y1<=y2 gives UP, and equal x with y1>y2 gives DOWN. Two identical points therefore give
     * UP.
     */
    public int getOriention(LandPoint landPoint1, LandPoint landPoint2) {//判断扫略细节
        double x1 = landPoint1.getxPoint();
        double y1 = landPoint1.getyPoint();

        double x2 = landPoint2.getxPoint();
        double y2 = landPoint2.getyPoint();
        int oriention;
        if (x1 < x2) oriention = RIGHT;
        else if (x1 == x2) if (y1 <= y2) oriention = UP;
        else {
            oriention = DOWN;
        }
        else oriention = LEFT;
        return oriention;
    }

}
