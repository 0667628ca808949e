/*
 * Holds the asset address of the calibration map page and the javascript: URL strings that call
 * its functions. Templates with '%s' are meant for String.format, which puts the argument inside
 * single quotes so the page gets a JavaScript string.
 */
package com.galronix.app.survey.jsapi;

//定标界面必须js函数信息
public class CalibrateJsApi {

    /**
     *  定标地图必须js函数信息
     *  @function addCalibrationPoint 地图增加一个定标点 js
     *  @function showLastCalibrationFieldData 显示上次定标的点
     *  @function locationCenter 定位到点击的定标点
     *  @function deleteSelectedPointEvent 删除点数据
     *  @function startCalibrationEvent 定标完执行js函数
     */
    public static final String PAGE_CALIBRATE = "file:///android_asset/map/calibration.html";
    public static String ADD_CALIBRATION_COMMON_POINT = "javascript:addCalibrationPoint()";
    /**
     * Calls the same addCalibrationPoint function as the line above, but with one string argument.
     */
    public static String ADD_CALIBRATION_SURVEY_POINT = "javascript:addCalibrationPoint('%s')";
    public static String LOCATION_CENTER = "javascript:locationCenter('%s')";
    public static String DELETE_CALIBRATION_EVENT = "javascript:deleteSelectedPointEvent()";
    public static String START_CALIBRATION_EVENT = "javascript:startCalibrationEvent()";
    public static String SHOW_LAST_CALIBRATION_FIELD_DATA = "javascript:showLastCalibrationFieldData('%s')";

}
