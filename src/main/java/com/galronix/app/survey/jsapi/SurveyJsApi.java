/*
 * Holds the asset address of the survey map page and the javascript: URL strings that call its
 * border-point, barrier, area and mode functions. Templates with '%s' are filled with
 * String.format, which puts the one argument inside single quotes so the page function receives a
 * JavaScript string; templates without it call the function with no argument.
 */
package com.galronix.app.survey.jsapi;

//调查界面必须的js函数信息
public class SurveyJsApi {

    /**
     *  调查界面必须的js函数
     *  @function addAnchor 增加辨识点
     *  @function locationBaseStation 定位到基站位置
     *  @function surveyActive 激活调查按钮
     *  @function addBorderPoint js 加调查点
     *  @function repealLastChangeBorderPointSn 撤销上一个加点操作
     *  @function repealLastBorderPoint 撤销上一次图上增加点操作
     *  @function pointCross 地图切换批量新增点和单个新增点模式
     *  @function deleteBorderPoint js 删除指定的点位
     *  @function showArea 显示隐藏面积开关 js
     *  @function showAreaList 显示左边地块列表 js
     *  @function hideAreaList 隐藏左边地块列表，并显示新的面积 js
     *  @function hightShowSeletArea  高亮选择区域的js
     *  @function addBarrierPoint 添加障碍点
     *  @function repealLastBarrierPoint 撤销上一个障碍点
     */

    public static final String SURVEY_PAGE = "file:///android_asset/map/Survey.html";

    public static String ADD_ANCHOR = "javascript:addAnchor()";

    public static String LOCATION_BASE_STATION = "javascript:locationBaseStation('%s')";

    public static String SURVEY_ACTIVE = "javascript:surveyActive('%s')";

    public static String ADD_BORDER_POINT = "javascript:addBorderPoint()";

    /**
     * Calls repealLastChangeBorderPointSn with no argument; the SN2 variant below calls the same
     * function with one string argument, for example
     * String.format(REPEAL_LAST_CHANGE_BORDER_POINT_SN2, "3") gives
     * javascript:repealLastChangeBorderPointSn('3').
     */
    public static String REPEAL_LAST_CHANGE_BORDER_POINT_SN = "javascript:repealLastChangeBorderPointSn()";

    public static String REPEAL_LAST_CHANGE_BORDER_POINT_SN2 = "javascript:repealLastChangeBorderPointSn('%s')";

    public static String REPEAL_LAST_BORDER_POINT = "javascript:repealLastBorderPoint()";

    public static String CHANGE_BORDER_POINT_SN = "javascript:changeBorderPointSn('%s')";

    public static String DELETE_BORDER_POINT = "javascript:deleteBorderPoint('%s')";

    public static String POINT_CROSS = "javascript:pointCross()";

    /**
     * Same pairing as above: this calls selectBorderPoint with no argument, while
     * SELECT_BORDER_POINT2 passes one string argument.
     */
    public static String SELECT_BORDER_POINT = "javascript:selectBorderPoint()";

    public static String SELECT_BORDER_POINT2 = "javascript:selectBorderPoint('%s')";

    public static String SHOW_AREA = "javascript:showArea('%s')";

    public static String SHOW_AREA_LIST = "javascript:showAreaList('%s')";

    public static String HIDE_AREA_LIST = "javascript:hideAreaList()";

    public static String HIGHLIGHT_SHOW_SELECTED_AREA = "javascript:hightShowSeletArea('%s')";

    /**
     * The barrier templates from here on all take one string argument, unlike ADD_BORDER_POINT and
     * REPEAL_LAST_BORDER_POINT, which call their functions with none.
     */
    public static String DELETE_BARRIER = "javascript:deleteBarrier('%s')";

    public static String CREATE_BARRIER = "javascript:createBarrier('%s')";

    public static String CHANGE_BARRIER_POINT_SN = "javascript:changeBarrierPointSn('%s')";

    public static String REPEAL_LAST_CHANGE_BARRIER_POINT_SN = "javascript:repealLastChangeBarrierPointSn('%s')";

    public static String REPEAL_LAST_BARRIER_POINT = "javascript:repealLastBarrierPoint('%s')";

    public static String ADD_BARRIER_POINT = "javascript:addBarrierPoint('%s')";

    public static String RANGING_MODEL = "javascript:rangingModel('%s')";

    public static String AB_ADD_POINT = "javascript:ABModelAddPoint('%s')";

    /**
     * Calls clearAllPoint, a different name from cleanAllPoint in NavigateJsApi; the two are not
     * interchangeable, since each string names its function literally.
     */
    public static String CLEAR_ALL_POINT = "javascript:clearAllPoint()";

    public static String SWITCH_BORDER_POINT_EDIT_MODEL = "javascript:switchBorderPointEditModel('%s')";

    public static String SWITCH_BARRIER_POINT_EDIT_MODEL = "javascript:switchBarrierPointEditModel('%s')";

    public static String SWITCH_SHOW_DISTANCE = "javascript:switchShowDistance('%s')";

}
