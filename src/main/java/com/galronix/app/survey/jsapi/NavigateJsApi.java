/*
 * Holds the asset address of the navigation map page and the javascript: URL strings that call its
 * functions. Each '%s' template takes one String.format argument, placed inside single quotes so
 * the page function receives a JavaScript string; templates without '%s', such as cleanAllPoint,
 * pass no argument.
 */
package com.galronix.app.survey.jsapi;

//导航必须js函数
public class NavigateJsApi {

    /**
     *  导航地图必须js函数
     *  @function  addPhotoMarker 添加照片位置 js操作
     *  @function  locationCenter 增加一个定位中心
     *  @function  addGuidePathFromNative 地图添加路线从native
     *  @function  addCurrentPositionMarker 地图添加当前位置marker
     */
    public static final String PAGE_NAVIGATE = "file:///android_asset/map/navigation.html";
    public static String ADD_PHOTO_MARKER = "javascript:addPhotoMarker('%s')";
    public static String LOCATION_CENTER = "javascript:locationCenter('%s')";
    public static String ADD_PATH = "javascript:addGuidePathFromNative('%s')";
    public static String CURRENT_POSITION_MARKER = "javascript:addCurrentPositionMarker('%s')";
    public static String CLEAR_ALL_POINT = "javascript:cleanAllPoint()";
    public static String START_POSITION_MARKER = "javascript:addStartPositionMarker('%s')";
    public static String END_POSITION_MARKER = "javascript:addEndPositionMarker('%s')";
}
