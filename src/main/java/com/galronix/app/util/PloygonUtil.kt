/*
 * Geometry helpers for planar polygons: shoelace area, the area of the part of a polygon on one
 * side of a cutting line, line intersection, bounding-box and side-of-line tests, and an upward
 * ray-casting containment test. calculatePlogonArea drives most of the others. It classifies sides
 * with dotToLandPoint, finds crossings with getLinerIntersectionPoints filtered by isInRect,
 * assembles the clipped outline and passes it to complutePlogonArea. Polygons arrive either as
 * ordered vertex lists or as ordered edge lists. The object holds no state.
 */
package com.galronix.app.util

object PloygonUtil {


    /**
     * 多边形面积
     */
    fun complutePlogonArea(points: List<Point2d>): Double{
        // Fewer than three vertices enclose nothing, so an empty or short list returns 0.0.
        val pointsCount = points.size
        if(pointsCount < 3){
            return 0.0
        }
        // Shoelace form summing y[i]*(x[i-1]-x[i+1]) with wrap-around; vertex 0 is seeded here
        // because its previous neighbour is the last vertex. For the unit square
        // (0,0),(1,0),(1,1),(0,1) the terms are 0,0,1,1, giving 2 and an area of 1.
        var area = points[0].y * (points[pointsCount - 1].x - points[1].x)
        var nextPointIndex: Int
        for (i in 1 until pointsCount) {
            nextPointIndex = (i + 1) % pointsCount
            area += points[i].y * (points[i - 1].x - points[nextPointIndex].x)
        }

        // The sum's sign follows the winding direction, so the absolute value makes clockwise and
        // counter-clockwise input give the same area.
        return Math.abs(area / 2)

    }


    /**
     * Returns the area of the part of the edge polygon that lies on firstPoint's side of the line
     * through lastPoint with direction vector.
     */
    fun calculatePlogonArea(landPoints: List<LinearPoint>,firstPoint: Point2d,lastPoint: Point2d,vector: Point2d): Double{
        if(landPoints.isEmpty()){
            return 0.0
        }
        val cutLandPoints:MutableList<Pair<LinearPoint,Point2d>> = ArrayList()
        val points:MutableList<Point2d> = ArrayList()
        val testLine = LinearPoint()
        testLine.startPoint = lastPoint
        testLine.endPoint = Point2d(lastPoint.x + vector.x,lastPoint.y + vector.y)

        // 测试点和测试向量所在直线的对立面
        val referenceSide = dotToLandPoint(firstPoint,testLine)

        // Zero means firstPoint is on the cutting line, or the line is degenerate, so there is no
        // side to keep.
        if(referenceSide == 0){
            // 点在直线上或者点在无穷远
            return 0.0
        }

        // Crossings are collected in edge-list order; the bounding-box test keeps only those
        // within the edge's extent, endpoints included.
        for (point in landPoints) {
            val interPoint = getLinerIntersectionPoints(point,lastPoint,vector)
            if (interPoint != null && isInRect(point,interPoint)) {
                cutLandPoints.add(Pair(point,interPoint))
            }
        }

        // With no crossing, the polygon lies wholly on one side: the first start vertex found on
        // the reference side returns the full area, otherwise the result is 0.0.
        if(cutLandPoints.isEmpty()){
            //与多边形无交点，
            for (point in landPoints) {
                if (dotToLandPoint(point.startPoint,testLine) == referenceSide) {
                    for (p in landPoints) {
                        points.add(p.startPoint)
                    }
                    //直接计算面积
                    return complutePlogonArea(points)
                }
            }

            return 0.0

        }


        // The outline starts at the first crossing, and the closing walk stops when it reaches
        // this edge's index.
        val startPointIndex = cutLandPoints[0].first.index
        points.add(cutLandPoints[0].second)

        if(cutLandPoints.size != 2){
            // Crossings after the first are taken in pairs (1,2), (3,4)…; each pair adds its two
            // crossings with the kept-side vertex of the pair's first edge between them. For a
            // single crossing the range 1..-1 is empty.
            for (i in 1..cutLandPoints.size-2 step 2) {
                var interrectionPoint = cutLandPoints[i].first.startPoint // 起点在另一侧
                // A start point that is neither on the kept side nor on the line means the end
                // point is the kept one; a start point on the line defers to the end point.
                val w = dotToLandPoint(cutLandPoints[i].first.startPoint,testLine)//如果多边形线段起点和终点有一个不在另一侧那必在线上，不能与referenceSide相同
                if(referenceSide == w){
                    //起点在另一侧
                    interrectionPoint = cutLandPoints[i].first.startPoint

                }else if(w == 0){
                    //起点在线上
                    val ww = dotToLandPoint(cutLandPoints[i].first.endPoint,testLine)
                    if(ww == referenceSide){
                        //终点在另一侧
                        interrectionPoint = cutLandPoints[i].first.endPoint

                    }else{
                        //终点在线上
                        interrectionPoint = cutLandPoints[i].first.startPoint
                    }

                }else{
                    //终点在另一侧
                    interrectionPoint = cutLandPoints[i].first.endPoint

                }

                points.add(cutLandPoints[i].second)
                points.add(interrectionPoint)
                points.add(cutLandPoints[i+1].second)
            }

        }

        // Ends the clipped run at the last crossing before walking back along the polygon's own
        // vertices.
        points.add(cutLandPoints.last().second)

        var flowAddIndex = 1
        // Walk direction: -1 when the last cut edge's start point is on the kept side, so start
        // points are added going backwards; +1 when its end point is, so end points are added
        // going forwards.
        val w = dotToLandPoint(cutLandPoints.last().first.startPoint,testLine)
        flowAddIndex = if(referenceSide == w){
            //起点在另一侧
            -1

        }else if(w == 0){
            //起点在线上
            val ww = dotToLandPoint(cutLandPoints.last().first.endPoint,testLine)
            if(ww == referenceSide){
                //终点在另一侧
               1

            }else{
                //终点在线上
               -1
            }

        }else{
            //终点在另一侧
            1

        }
        // Vertices are read as landPoints[curIndex], so each edge's index field is treated as its
        // position in the list.
        var curIndex = cutLandPoints.last().first.index

        val landPointsSize = landPoints.size
        while(curIndex != startPointIndex){


            if (flowAddIndex<0){
                points.add(landPoints[curIndex].startPoint)

            }else{
                points.add(landPoints[curIndex].endPoint)
            }
            curIndex += flowAddIndex
            // Wraps negative indices, e.g. 0-1 with 5 edges becomes 4; the modulo then keeps
            // forward steps in range.
            while(curIndex<0){
                curIndex += landPointsSize
            }

            curIndex %= landPointsSize
        }

        return complutePlogonArea(points)
    }


    /**
     * 线段所在直线与过点point、方向为vector的直线的交点，无法求出时返回null
     */
    fun getLinerIntersectionPoints(landPoint: LinearPoint,point: Point2d,vector: Point2d): Point2d? {
        // A zero direction vector defines no line.
        if(vector.x == 0.0 && vector.y == 0.0){
            return null
        }

        val point0 = landPoint.startPoint
        val point1 = landPoint.endPoint

        var intersection: Point2d = Point2d(0.0,0.0)

        //点斜方程 y = k(x - point.x) + point.y
        //向量角度为90
        if(vector.x == 0.0){
            // Vertical cutting line x = point.x; a vertical edge is parallel to it and yields
            // null. Example: point (2,5) and edge (0,0)-(4,8) give y = 2*8/4 = 4, so the result is
            // (2,4).
            intersection.x = point.x
            if(point1.x - point0.x == 0.0){
                return null
            }

            intersection.y = ((point.x - point0.x)* (point1.y-point0.y))/(point1.x - point0.x) + point0.y
            return intersection
        }

        //向量角度为0
        if(vector.y == 0.0){
            // Horizontal cutting line y = point.y, mirroring the vertical case; a horizontal edge
            // is parallel to it.
            intersection.y = point.y
            if(point1.y == point0.y){
                return null
            }
            intersection.x = (( point.y- point0.y)* (point1.x-point0.x))/(point1.y - point0.y) + point0.x
            return intersection
        }

        //重合
        if(point0.x == point1.x && point0.y == point1.y){
            //点不能重合
            return null

        }

        //垂直无斜率
        if(point0.x == point1.x){
            // For a vertical edge, x is fixed at the edge's x and y comes from the cutting line's
            // slope vector.y/vector.x.
            intersection.x = point0.x
            intersection.y = (point0.x - point.x)*vector.y/vector.x + point.y
            return intersection
        }

        //正常
        if (vector.x*(point1.y-point0.y) - vector.y*(point1.x-point0.x) == 0.0) return null
        // Solves both line equations for x. Example: the line through (0,0) with vector (1,1) and
        // the edge (0,2)-(2,0) give determinant -4 and numerator -4, so x = 1, and then y = 1.
        intersection.x = (vector.x*(point1.x - point0.x)*(point.y - point0.y) +  vector.x* point0.x*(point1.y-point0.y) - vector.y*point.x*(point1.x-point0.x)) /(vector.x*(point1.y-point0.y) - vector.y*(point1.x-point0.x))
        intersection.y = (intersection.x - point.x)*vector.y/vector.x + point.y
        return intersection
    }

    /**
     * Inclusive bounding-box test: points on the box border also return true, so crossings at edge
     * endpoints count.
     */
    fun isInRect(landPoint: LinearPoint,point: Point2d): Boolean{
        if(point.x > landPoint.startPoint.x && point.x > landPoint.endPoint.x) return false
        if(point.x < landPoint.startPoint.x && point.x < landPoint.endPoint.x) return false
        if(point.y > landPoint.startPoint.y && point.y > landPoint.endPoint.y) return false
        if(point.y < landPoint.startPoint.y && point.y < landPoint.endPoint.y) return false
        return true
    }

    fun isInRect(dot: Point2d,startPoint: Point2d,endPoint: Point2d): Boolean{
        if(dot.x < Math.min(startPoint.x,endPoint.x))  return false
        if(dot.x > Math.max(startPoint.x,endPoint.x))  return false
        if(dot.y < Math.min(startPoint.y,endPoint.y))  return false
        if(dot.y > Math.max(startPoint.y,endPoint.y))  return false
        return true
    }





    /**
     * 计算点相对直线位置,坐标系左右显示
     * @param point
     * @param landPoint
     * @return 正数--点在直线左侧   0 -- 在直线上   负数--点在直线右侧
     */
    fun dotToLandPoint(point: Point2d, landPoint: LinearPoint):Int{
        // The cross product of (point-start) and (point-end) equals (end-start)×(point-start), so
        // its sign gives the side. Start (0,0), end (1,0) and point (0,1) yield 1, which is left
        // in a y-up system. Exact comparison means only exactly collinear points return 0.
        val p1 = Point2d(point.x - landPoint.startPoint.x,point.y - landPoint.startPoint.y)
        val p2 = Point2d(point.x - landPoint.endPoint.x,point.y - landPoint.endPoint.y)

        return when{
            p1.x*p2.y - p1.y*p2.x > 0 -> 1
            p1.x*p2.y - p1.y*p2.x < 0 -> -1
            else -> 0
        }

    }



    /**
     * 计算点相对直线位置,坐标系左右显示
     * @param dot
     * @param startPoint
     * @param endPoint
     * @return 正数--点在直线左侧   0 -- 在直线上   负数--点在直线右侧
     */
     fun dotToLinear(dot: Point2d, startPoint: Point2d,endPoint: Point2d):Int{
        val p1 = Point2d(dot.x - startPoint.x,dot.y - startPoint.y)
        val p2 = Point2d(dot.x - endPoint.x,dot.y - endPoint.y)

        return when{
            p1.x*p2.y - p1.y*p2.x > 0 -> 1
            p1.x*p2.y - p1.y*p2.x < 0 -> -1
            else -> 0
        }

    }



    /**
     * 判断点是否在多边形内
     */
    fun pointInPloygon(points: List<Point2d>, dot: Point2d): Boolean {
        // Each counted crossing of the ray from dot towards +y flips isWithin; an empty list
        // returns false.
        var isWithin = false
        val pointCount = points.size

        for (i in 0 until pointCount) {
            val p1X = points[i].x - dot.x
            val p1Y = points[i].y - dot.y
            val p2X = points[(i + 1) % pointCount].x - dot.x
            val p2Y = points[(i + 1) % pointCount].y - dot.y
            val intersect = p1X * p2Y - p2X * p1Y
            // A zero cross product with dot between both vertices on each axis means dot lies on
            // this edge, which counts as inside.
            if (intersect == 0.0 && (p1Y >= 0 && p2Y <= 0 || p1Y <= 0 && p2Y >= 0) && (p1X >= 0 && p2X <= 0 || p1X <= 0 && p2X >= 0)) return true

            //从点向y正方向作射线，统计射线穿过多边形边的次数
            if (p1X == 0.0 && p2X == 0.0) continue //边在射线所在直线上，由相邻边判断

            // When the ray passes through vertex p2, the vertices before and after it decide the
            // crossing, so a vertex that only touches the ray is not counted.
            if (p2X == 0.0) {
                //P2在射线所在直线上
                if (p2Y < 0) continue //P2在点下方，不在射线上
                val pp2X = points[(i + 2) % pointCount].x - dot.x
                if (pp2X == 0.0) {
                    //三点共线的情况,用再下一个顶点判断是否穿过
                    val pppp2X = points[(i + 3) % pointCount].x - dot.x
                    val pp2Y = points[(i + 2) % pointCount].y - dot.y
                    // When the next vertex is also on the ray's line, the vertex three ahead
                    // decides. The crossing counts only if the ends of the collinear run lie on
                    // opposite sides and a point of the run is at or above dot.
                    if (!(p2Y >= 0 || pp2Y >= 0) || !((p1X > 0 && pppp2X < 0) || (p1X < 0 && pppp2X > 0))) continue
                } else if ((p1X > 0 && pp2X > 0) || (p1X < 0 && pp2X < 0)) {
                    //前后顶点在直线同侧，没有穿过
                    continue
                }
                isWithin = !isWithin
            } else if (p1X != 0.0) {
                // An edge with p1 on the line and p2 off it is skipped here, because that vertex
                // was handled as p2 of the previous edge.
                if (p1X < 0 && p2X > 0 || p1X > 0 && p2X < 0) {
                    //边跨过射线所在直线，交点在点上方时才算穿过
                    val dX = p1X - p2X
                    // The edge meets x = 0 at y = intersect/dX, so matching signs mean the
                    // crossing is at or above dot. Example: p1 (-1,2) and p2 (1,2) give intersect
                    // -4, dX -2 and y 2, so the crossing is counted.
                    if (intersect >= 0 && dX > 0 || intersect <= 0 && dX < 0) {
                        isWithin = !isWithin
                    }
                }
            }

        } //end count for
        return isWithin
    }




    /**
     * Empty entry point that performs nothing.
     */
    @JvmStatic
    fun main(args: Array<String>) {
    }
}
