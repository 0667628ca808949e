package com.galronix.app.survey.jsapi;

//进入地界界面必须的js函数信息
public class FieldJsApi {

    /**
     *  进入地界必须js函数
     *  @function showField 显示地界
     *  @function selectField 选择地界
     *  @function locationCenter 定位中心点
     *  @function cleanAllLayer 清除所有图层
     *  @function getChoosedField 选择的地块数据
     *  @function addAllFieldsData 增加所有地界数据
     *  @function addAAllFieldList 增加地界列表
     *  @function chooseFieldList 获取选择的地块数据
     *  @function onlyShowBorder 只显示地图边界
     *  @function PAGE_FIELD 选择地块界面地域
     */
    public static String SHOW_FIELD = "javascript:showField('%s')";

    public static String SELECT_FIELD_DATA = "javascript:selectField('%s')";

    public static String LOCATION_CENTER = "javascript:locationCenter('%s')";

    public static String CLEAR_ALL = "javascript:cleanAllLayer()";

    public static String GET_CHOSEN_FIELD = "javascript:getChoosedField()";

    /**
     * Templates with %s are filled with String.format, and the value ends up inside single quotes
     * in the script.
     */
    public static String ADD_ALL_FIELD_DATA = "javascript:addAllFieldsData('%s')";

    /**
     * The function name must match the page script exactly, as spelled.
     */
    public static String ADD_ALL_FIELD_LIST = "javascript:addAAllFieldList('%s')";

    public static String CHOOSE_FIELD_LIST = "javascript:chooseFieldList('%s')";

    public static final String VIEW_PLOT = "file:///android_asset/map/onlyShowBorder.html";

    /**
     * The field scripts above act on this page, so it must be loaded before they are sent.
     */
    public static final String PAGE_FIELD = "file:///android_asset/map/chooseField.html";
}
