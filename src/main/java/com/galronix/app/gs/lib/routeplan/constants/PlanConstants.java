/*
 * Shared int and double codes for route planning: flight-controller error codes, a tolerance and a
 * minimum length, and small code sets for coordinate system, winding, point position, route shape,
 * connectivity, segment type, orientation, aircraft type and spray switching. All are compile-time
 * constants, so they are inlined into callers, which must be recompiled when a value changes.
 */
package com.galronix.app.gs.lib.routeplan.constants;

/**
 * <a>Title:规划状态码</a>
 */

public class PlanConstants {
    /**
     * 规划错误码
     */

    //下位机：参数错误
    public static final int ARGS_ERR = 1;
    //下位机：喷幅以及相邻行间距参数错误
    public static final int SWEEP_ERR = 2;
    //下位机：某一个航线段中的航点列表个数超过256
    public static final int TOO_MANY_WAYPOINT_ERR = 3;
    //下位机：某一个航线的回城限制距离参数超出最小值100m到最大值500m区间范围
    public static final int MAX_DISTANCE_FROM_HOME_ERR = 256;
    //下位机：第一个航点与回城点的距离不能小于3
    public static final int DISTANCE_FIRST_WP_AND_HOME_ERR = 512;
    //下位机：航线段的航线属性错误
    public static final int SEGMENT_ATTR_ERR = 128;
    //下位机：转弯点距离太近错误，距离小于3*转弯半径
    public static final int BORDER_POINT_TOO_CLOSE = 8;

    //下位机：有航点在电子围栏之外
    public static final int ROUTELINE_OUT_OF_BORDER = 16;
    //下位机：有航点之间的距离太近，距离不能小于3m
    public static final int WAYPOINT_TOO_CLOSE = 32;
    //下位机：基准线上的两个转弯点距离太近，距离不能小于转弯半径
    public static final int BASE_BORDER_POINT_TOO_CLOSE = 64;

    public static final double IGNORE = 0.0000001D;
    public static final double MIN_LINE = 0.5D;
    //坐标系
    public static final int POINT_WGS84 = 1;
    public static final int POINT_GCJ02 = 2;

    //多边形顺逆时针
    public static final int CLOCKWISE = 1;
    public static final int COUNTER_CLOCKWISE = 2;

    //点和点位置关系
    public static final int INSIDE = 1;
    /**
     * Position codes run 0, 1 and 3, skipping 2.
     */
    public static final int OUTSIDE = 0;
    public static final int ON_LINE = 3;

    /**
     * These reuse 2 and 1, and SAME_SIDE equals INSIDE, so a raw value alone does not show which
     * set produced it.
     */
    public static final int DIFFERENT_SIDE = 2;
    public static final int SAME_SIDE = 1;

    //主辅基准航线相对电子围栏的关系循环码，不交叉码
    public static final int CIRCULAR = 1;
    public static final int STRAIGTH = 0;


    //网络联通性
    public static final int UNICOM_ONLINE = 1;
    public static final int UNICOM_OFFLINE_AND_NON_UNICOM = 2;

    //线段 类型
    public static final int TRANSIT_OBSTACLE = 1;
    public static final int TRANSIT_CONCAVE = 2;
    /**
     * Base types sit at 65534 and 65533, near the top of the unsigned 16-bit range and far from
     * the transit codes 1 and 2.
     */
    public static final int  BASE_OBSTATLE = 65534;
    public static final int BASE_CONCAVE = 65533;

    //路线顺逆性
    public static final int DEFAULT_ORIENTION = 0,REVERSE_ORIENTION=1;
    //民用 工业植保机类型
    public static final int UAV_TYPE_CENTRIFUGAL = 0,UAV_TYPE_MIWU=1;

    //边的首尾点index
    public static final int FIRST_START = 0,FIRST_END=1,LAST_START=2,LAST_END=3;


    //喷幅开关类型
    public static final int SPARY_ON = 1,SPRAY_OFF = 0,SPRAY_ALL_OFF=1,SPRAY_TURN_OFF=3,SPRAY_TURN_ON=2;
}
