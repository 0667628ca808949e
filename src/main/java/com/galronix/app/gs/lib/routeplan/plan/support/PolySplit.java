/*
 * Breaks a polygon into pieces at concave vertices whose two neighbours lie on the same side of
 * the line built through that vertex from refSlope. split wraps the points in a ChildPoly and
 * hands it to the recursive splitPoly, which asks isPolyNeedSplit for such a vertex. When one
 * exists, the polygon is cut there into up to three pieces and each piece is checked again; when
 * none exists, the polygon is appended to lists. The cut finds the two edges the line meets with
 * getPositiveCrossIndex and getNegativeCrossIndex, then builds the pieces with getNegativePoints,
 * getPositivePoints and getThirdPoints. refSlope and refBorderIndex are fixed per instance, and
 * lists collects results across every call made on that instance.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.ChildPoly;
import com.galronix.app.gs.lib.routeplan.bean.CrossPoint;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlope;
import com.galronix.app.gs.lib.routeplan.utils.ConcavePolyCheckUtils;
import com.galronix.app.gs.lib.routeplan.utils.MathUtils;

import java.util.ArrayList;

public class PolySplit {
    /**
     * Used only as the reference index of the first, unsplit ChildPoly created in split;
     * findRefConcave takes its own parameter of the same name.
     */
    private int refBorderIndex;

    /**
     * Output pieces; never cleared, so a second split call on the same instance also returns the
     * earlier pieces.
     */
    private ArrayList<ChildPoly> lists;

    /**
     * Every split line is derived from this slope through MathUtils.getLineSlope, both for the
     * need-split test and for the cut itself.
     */
    private LineSlope refSlope;

    public PolySplit(LineSlope refSlope, int refBorderIndex) {
        this.refSlope = refSlope;
        this.refBorderIndex = refBorderIndex;
        lists = new ArrayList<>();
    }


    /**
     * The recursion is depth-first, so a piece's sub-pieces appear in the result before those of
     * its next sibling.
     */
    public ArrayList<ChildPoly> split(ArrayList<LandPoint> landPoints) {
        splitPoly(new ChildPoly(landPoints, refBorderIndex));
        return lists;
    }


    /**
     * Recursion ends when a piece has no qualifying concave vertex; if the cut finds no crossing
     * edges, the inner splitPoly returns an empty list and this polygon contributes nothing to
     * lists.
     */
    private void splitPoly(ChildPoly childPoly) {
        // 是否需要切分
        int index = isPolyNeedSplit(childPoly.getLandPoints(), refSlope);
        if (index == -1) {
            lists.add(childPoly);
        } else {
            ArrayList<ChildPoly> childPolies = splitPoly(childPoly.getLandPoints(), index);
            for (int i = 0; i < childPolies.size(); i++) {
                splitPoly(childPolies.get(i));
            }
        }
    }


    /**
     * Tests the start vertex of border refBorderIndex and then the following vertex, wrapping, and
     * returns the first one that is concave, or null if neither is; e.g. with 5 points and
     * refBorderIndex 4 it tests vertices 4 and 0.
     */
    public LandPoint findRefConcave(int refBorderIndex, ArrayList<LandPoint> landPoints) {
        ArrayList<Integer> concavePoints = getALLConcavePoints(landPoints);
        int index = refBorderIndex + 1;
        if (refBorderIndex == landPoints.size() - 1) {
            index = 0;
        }
        if (concavePoints.contains(refBorderIndex)) {
            return landPoints.get(refBorderIndex);
        } else if (concavePoints.contains(index)) {
            return landPoints.get(index);
        }
        return null;
    }


    /**
     * 是否需要切分
     *
     * @return 需要切分的凹点索引, 不需要切分时返回-1
     */
    private int isPolyNeedSplit(ArrayList<LandPoint> landPoints, LineSlope refSlope) {
        // Returns the first concave vertex in index order whose neighbours are on the same side of
        // the line through it; concave vertices with neighbours on opposite sides never trigger a
        // split.
        ArrayList<Integer> concavePoints = getALLConcavePoints(landPoints);
        if (concavePoints.size() == 0) {
            return -1;
        }
        for (Integer index : concavePoints) {
            LineSlope slope = MathUtils.getLineSlope(landPoints.get(index), refSlope);
            int preIndex = index - 1;
            int nextIndex = index + 1;
            // Neighbours wrap around the ring: with 6 points, vertex 0 pairs 5 with 1, and vertex
            // 5 pairs 4 with 0.
            if (index == 0) {
                preIndex = landPoints.size() - 1;
            } else if (index == landPoints.size() - 1) {
                nextIndex = 0;
            }
            if (MathUtils.isOnSameSide(landPoints.get(preIndex), landPoints.get(nextIndex), slope)) {
                return index;
            }
        }
        return -1;
    }


    /**
     * 根据居于线切分多边形
     *
     * @param splitPointIndex 切分点所在的边界索引
     * @return 返回所有的多边形, 包括居于线切出来的主边界多边形和孔洞冲出主线部分的两个多边形
     */
    private ArrayList<ChildPoly> splitPoly(ArrayList<LandPoint> landPoints, int splitPointIndex) {
        ArrayList<ChildPoly> mLists = new ArrayList<>();
        // One entry per edge; edge i is treated as running from vertex i to vertex i+1, which is
        // why the piece builders resume copying at borderIndex + 1.
        ArrayList<LineSlope> lineSlopes = MathUtils.getAllLineSlope(landPoints);
        LineSlope splitSlope = MathUtils.getLineSlope(landPoints.get(splitPointIndex), refSlope);
        int nextBorder = splitPointIndex + 1;
        int preBorder = splitPointIndex - 1;
        if (splitPointIndex == 0) {
            preBorder = landPoints.size() - 1;
        } else if (splitPointIndex == landPoints.size() - 1) {
            nextBorder = 0;
        }
        // Both searches leave the edges touching the split vertex until the end: with 6 points
        // split at 2, the positive search tries edges 3,4,5,0,1,2 and the negative one
        // 0,5,4,3,2,1; split at 1 gives preBorder 0, so start wraps to the last edge.
        int start = preBorder - 1;
        if (preBorder == 0) {
            start = lineSlopes.size() - 1;
        }
        CrossPoint positiveCrossIndex = getPositiveCrossIndex(lineSlopes, splitSlope, nextBorder);
        CrossPoint negativeCrossIndex = getNegativeCrossIndex(lineSlopes, splitSlope, start);
        // Without a crossing on both sides no cut is possible, and the caller receives an empty
        // list.
        if (positiveCrossIndex == null || negativeCrossIndex == null) {
            return mLists;
        }
        // 左侧多边形
        ChildPoly negativePoints = getNegativePoints(landPoints, negativeCrossIndex, splitPointIndex);
        ArrayList<LandPoint> negativeLandPoints = negativePoints.getLandPoints();
        //如果有重复点返回也不添加
        if (Math.abs(negativeLandPoints.get(1).getxPoint() - negativeLandPoints.get(0).getxPoint()) < 0.0000001
                && Math.abs(negativeLandPoints.get(1).getyPoint() - negativeLandPoints.get(0).getyPoint()) < 0.0000001) {
        } else {
            mLists.add(negativePoints);
        }

        //右侧多边形
        ChildPoly positivePoints = getPositivePoints(landPoints, positiveCrossIndex, splitPointIndex);
        ArrayList<LandPoint> positiveLandPoints = positivePoints.getLandPoints();
        // Likewise, the right piece is left out when the positive crossing coincides with its last
        // copied vertex, the start of the crossed edge.
        if (Math.abs(positiveLandPoints.get(positiveLandPoints.size() - 1).getxPoint()
                - positiveLandPoints.get(positiveLandPoints.size() - 2).getxPoint()) < 0.0000001
                && Math.abs(positiveLandPoints.get(positiveLandPoints.size() - 1).getyPoint()
                - positiveLandPoints.get(positiveLandPoints.size() - 2).getyPoint()) < 0.0000001) {
        } else {
            mLists.add(positivePoints);
        }
        //中间多边形
        ChildPoly thirdPoints = getThirdPoints(landPoints, positiveCrossIndex, negativeCrossIndex);
        // The middle piece is always kept.
        mLists.add(thirdPoints);

        return mLists;
    }


    /**
     * 获取主线切出来的除过切分居于线的两个多边形外, 其它多边形, 两个多边形的主要颗粒点必须是居于线的切点
     *
     * @param positiveCrossIndex 居于线右下方点在边界上的索引信息, 以及居于线在边界点数组中的索引
     * @param negativeCrossIndex 居于线左上方点在边界上的索引信息, 以及居于线在边界点数组中的索引
     */
    private ChildPoly getThirdPoints(ArrayList<LandPoint> landPoints,
                                     CrossPoint positiveCrossIndex, CrossPoint negativeCrossIndex) {
        // Starts with the cut edge from the negative to the positive crossing, then walks from the
        // vertex after the positive edge to the start of the negative edge, wrapping; e.g. 6
        // points, positive edge 4 and negative edge 1 give negCross, posCross, 5, 0, 1.
        ArrayList<LandPoint> buffList = new ArrayList<>();

        int indexBorder = positiveCrossIndex.getBorderIndex() + 1;
        int negativeBorderIndex = negativeCrossIndex.getBorderIndex();
        if (positiveCrossIndex.getBorderIndex() == landPoints.size() - 1) {
            indexBorder = 0;
        }
        buffList.add(negativeCrossIndex.getLandPoint());
        buffList.add(positiveCrossIndex.getLandPoint());
        if (negativeBorderIndex >= indexBorder) {
            for (int j = indexBorder; j <= negativeBorderIndex; j++) {
                buffList.add(landPoints.get(j));
            }
        } else {
            for (int i = indexBorder; i < landPoints.size(); i++) {
                buffList.add(landPoints.get(i));
            }
            for (int i = 0; i <= negativeBorderIndex; i++) {
                buffList.add(landPoints.get(i));
            }
        }
        // In all three pieces the reference index is the point where the cut edge begins: 0 here;
        // the last point (the crossing), closing to the split vertex, in getPositivePoints; and
        // the last point (the split vertex), closing to the crossing, in getNegativePoints.
        return new ChildPoly(buffList, 0);
    }


    /**
     * 获取右侧点
     *
     * @param landPoints         所有坐标点
     * @param positiveCrossIndex 右边切点
     * @param splitPointIndex    分割点在点数组中的索引
     */
    private ChildPoly getPositivePoints(ArrayList<LandPoint> landPoints,
                                        CrossPoint positiveCrossIndex, int splitPointIndex) {
        // Copies from the split vertex forward to the start of the crossed edge, wrapping, then
        // appends the crossing: with 6 points split at 2, edge 4 gives 2,3,4,cross and edge 1
        // gives 2,3,4,5,0,1,cross.
        ArrayList<LandPoint> buffList = new ArrayList<>();
        if (positiveCrossIndex.getBorderIndex() > splitPointIndex) {
            for (int i = splitPointIndex; i <= positiveCrossIndex.getBorderIndex(); i++) {
                buffList.add(landPoints.get(i));
            }
        } else {
            for (int i = splitPointIndex; i < landPoints.size(); i++) {
                buffList.add(landPoints.get(i));
            }
            for (int i = 0; i <= positiveCrossIndex.getBorderIndex(); i++) {
                buffList.add(landPoints.get(i));
            }
        }

        buffList.add(positiveCrossIndex.getLandPoint());
        int count = buffList.size();
        return new ChildPoly(buffList, count - 1);
    }


    /**
     * 获取左侧多边形的点
     */
    private ChildPoly getNegativePoints(ArrayList<LandPoint> landPoints, CrossPoint negativeCrossIndex, int splitPointIndex) {
        // Begins at the negative crossing and copies from the end of its edge forward to the split
        // vertex, wrapping; e.g. 6 points, edge 4, split 2 give cross, 5, 0, 1, 2.
        ArrayList<LandPoint> buffList = new ArrayList<>();
        buffList.add(negativeCrossIndex.getLandPoint());
        int indexBorder = negativeCrossIndex.getBorderIndex() + 1;
        //边界拼接
        if (negativeCrossIndex.getBorderIndex() == landPoints.size() - 1) {
            indexBorder = 0;
        }
        if (indexBorder < splitPointIndex) {
            for (int i = indexBorder; i <= splitPointIndex; i++) {
                buffList.add(landPoints.get(i));
            }
        } else {
            for (int i = indexBorder; i < landPoints.size(); i++) {
                buffList.add(landPoints.get(i));
            }
            for (int i = 0; i <= splitPointIndex; i++) {
                buffList.add(landPoints.get(i));
            }
        }

        int count = buffList.size();
        return new ChildPoly(buffList, count - 1);
    }


    /**
     * 获取被居于线切成两截的多边形中左下角的边界线在边界线数组中所在的索引以及多边形切分点
     *
     * @param slopes            多边形依次的线的斜率、 截距、表达式集合
     * @param lineSlope         居于线所在的直线
     * @param nextBorderIndex   居于线所在点在多边形边上相邻的边
     * @return 返回切出来的居于线左下角的线段在切分出来的其中一个多边形的边数组中索引
     */
    public CrossPoint getPositiveCrossIndex(ArrayList<LineSlope> slopes, LineSlope lineSlope, int nextBorderIndex) {
        //多边形亮点间线段与居于线的交点
        LandPoint crossPoint;
        //遍历线段, 找出交点, 如果交点不在边界内则继续遍历下条线段
        for (int i = nextBorderIndex; i < slopes.size(); i++) {
            // An edge counts only when the crossing of the two lines passes MathUtils.isInSide
            // against the edge's endpoints; the first such edge in cyclic order from
            // nextBorderIndex wins, and null means none did.
            crossPoint = MathUtils.getLinesCrossPoint(lineSlope, slopes.get(i));
            if (MathUtils.isInSide(crossPoint, slopes.get(i).getPoint1(), slopes.get(i).getPoint2())) {
                return new CrossPoint(crossPoint, i);
            }
        }
        for (int i = 0; i < nextBorderIndex; i++) {
            crossPoint = MathUtils.getLinesCrossPoint(lineSlope, slopes.get(i));
            if (MathUtils.isInSide(crossPoint, slopes.get(i).getPoint1(), slopes.get(i).getPoint2())) {
                return new CrossPoint(crossPoint, i);
            }
        }
        return null;
    }


    /**
     * 获取被居于线切成两截的多边形中右上角的边界线在边界线数组中所在的索引以及多边形切分点
     */
    private CrossPoint getNegativeCrossIndex(ArrayList<LineSlope> slopes, LineSlope refSlope, int start) {
        LandPoint negativeCrossPoint;
        // Same test as the positive search, but it walks backward from start to 0 and then from
        // the last edge down to start + 1.
        for (int i = start; i >= 0; i--) {
            negativeCrossPoint = MathUtils.getLinesCrossPoint(refSlope, slopes.get(i));
            if (MathUtils.isInSide(negativeCrossPoint, slopes.get(i).getPoint1(), slopes.get(i).getPoint2())) {
                return new CrossPoint(negativeCrossPoint, i);
            }
        }
        for (int j = slopes.size() - 1; j > start; j--) {
            negativeCrossPoint = MathUtils.getLinesCrossPoint(refSlope, slopes.get(j));
            if (MathUtils.isInSide(negativeCrossPoint, slopes.get(j).getPoint1(), slopes.get(j).getPoint2())) {
                return new CrossPoint(negativeCrossPoint, j);
            }
        }
        return null;
    }


    /**
     * 获取边界线的所有凹点
     */
    public ArrayList<Integer> getALLConcavePoints(ArrayList<LandPoint> landPoints) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Fewer than four points yield no concave vertices.
        if (landPoints.size() < 4) {
            return arrayList;
        }
        //边界线方向
        int b = MathUtils.getBorderOrientation(landPoints);
        for (int i = 0; i < landPoints.size(); i++) {
            int nextPoint;
            int prePoint;
            prePoint = i - 1;
            nextPoint = i + 1;

            if (i == 0) {
                prePoint = landPoints.size() - 1;
            } else if (i == landPoints.size() - 1) {
                nextPoint = 0;
            }
            // point1 is the incoming edge vector prev→i, and point2 is the outgoing vector i→next.
            LandPoint point1 = new LandPoint(landPoints.get(i).getxPoint() - landPoints.get(prePoint).getxPoint(),
                    landPoints.get(i).getyPoint() - landPoints.get(prePoint).getyPoint());
            LandPoint point2 = new LandPoint(landPoints.get(nextPoint).getxPoint() - landPoints.get(i).getxPoint(),
                    landPoints.get(nextPoint).getyPoint() - landPoints.get(i).getyPoint());
            if (b == 2) {
                if (ConcavePolyCheckUtils.cross(point1, point2) < 0) {
                    arrayList.add(i);
                }
            } else if (b == 1) {
                if (ConcavePolyCheckUtils.cross(point1, point2) > 0) {
                    arrayList.add(i);
                }
            }
        }
        return arrayList;
    }


}
