package com.android.lib.ble.bean;

/**
 * @Description 包的格式
 */
public class GGAPackage {
    /** xxGGA 报文语句 **/
    public String xxGGA = "";

    /** UTC时间, hh:mm:ss.ss  **/
    public String time = "";

    /** 纬度 **/
    public String lat = "";

    /** 纬度半球, N=北半球或S=南半球 **/
    public String NS= "";

    /** 经度, ddd:mm.mmmm **/
    public String lon= "";

    /** 经度半球, E=东经或W=西经 **/
    public String EW= "";

    /** 位置固定指示
     0 = 不可用
     1 = 标准定位
     2 = 差分定位
     3 = PPS定位
     4 = Fixed RTK
     5 = Float RTK
     6= 估算（航位推算）
     7= 人工输入
     8 = 模拟**/
    public String quality= "";

    /** 定位中使用的卫星数量，00~12 **/
    public String numSV= "";

    /** 水平网点精度 **/
    public String HDOP= "";

    /** 天线高度,由海平面到天线的高度 **/
    public String alt= "";

    /** 单位米 **/
    public String altUnit= "";

    /** WGS84椭球高度 **/
    public String sep= "";

    /** 单位米 **/
    public String sepUnit= "";

    /** 差分校正时间 **/
    public String diffAge= "";

    /** 差分参考基站标号 **/
    public String diffStation= "";
}
