/*
 * Plan result codes where 1 means success and 2 to 6 each name one failure; the fields are static
 * but not final.
 */
package com.galronix.app.gs.lib.routeplan.constants;

public class ErrorConstants {
    public static int NO_ERROR = 1;//无错误
    public static int ERROR_POINT_OUT_RANGE = 2;//电子围栏内航点比例超过取值范围
    public static int ERROR_NO_PARALLEL = 3;//主辅路线不平行
    public static int ERROR_POLY_SELF_INTER = 4;//多边形自相交(含有交叉边)
    public static int LEG_DIVIDE_ERROR = 5;//首末点距离超过最大航距,切分航段失败
    public static int ERROR_PLAN = 6;//路线规划失败
}
