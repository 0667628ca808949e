/*
 * Mutable holder for one decoded position report: coordinates, height, their standard deviations,
 * speed, differential age, satellite counts and solution status codes. Every field is private and
 * is reached through a plain getter and setter pair with no checking, so the object is filled
 * field by field and read back. Values are kept exactly as passed in, with no unit conversion or
 * range check.
 */
package com.android.lib.ble.bean;

/**
 * 当前位置(当前经纬度坐标)
 */
public class PositionPackage extends BasePackage{
  /*
  7Bit,计算水平速度(水平对地速度)=SQRT(vel_n*vel_n+vel_e*vel_e).
  8Bit,定位类型,0表示单点定位,1表示差分定位,2表示PPS,4表示固定解,5表示浮点解
   */
  private int sol_stat; //解状态,
  /**
   * Kept as a raw int, and nothing here checks it against the type codes listed above.
   */
  private int pos_type; //定位状态

  private double lat; //纬度
  private double lon; //经度
  private double hgt;//海拔高度 m

  /**
   * The latitude and longitude deviations are floats while hgt_std is a double, so their setters
   * take different types.
   */
  private float lat_std;//纬度标准差
  private float lon_std;//经度标准差
  private double hgt_std;//4个字节,海拔高度方差准确值(m)

  /**
   * Stored only as passed to setHor_spd; nothing in this class derives it from north and east
   * velocities.
   */
  private double hor_spd; //4byte速度值,单位米/秒
  private float diff_age;//3byte,差分龄期(定位解在本地计算,为0)

  private int svs;//滤波定位卫星颗数

  private int solnSvs;//5byte,参与解算主星卫星数
  private int solnL1Svs;//6byte,参与解算L1卫星数
  private int solnMultiSvs;//7byte,参与解算多模卫星数

  private int ext_sol_stat;//正常解位置,8Bit,参考扩展解状态定义

  /**
   * Held as one int mask, and no accessor here splits it into bits.
   */
  private int gps_glonass_sig_mask;//10Bit,1字节无符号位,见GPGLONASS位列表

  public double getHgt_std() {
    return hgt_std;
  }

  public void setHgt_std(double hgt_std) {
    this.hgt_std = hgt_std;
  }


  public double getHor_spd() {
    return hor_spd;
  }

  public void setHor_spd(double hor_spd) {
    this.hor_spd = hor_spd;
  }

  public int getSol_stat() {
    return sol_stat;
  }

  public void setSol_stat(int sol_stat) {
    this.sol_stat = sol_stat;
  }

  public int getPos_type() {
    return pos_type;
  }

  public void setPos_type(int pos_type) {
    this.pos_type = pos_type;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLon() {
    return lon;
  }

  public void setLon(double lon) {
    this.lon = lon;
  }

  public double getHgt() {
    return hgt;
  }

  public void setHgt(double hgt) {
    this.hgt = hgt;
  }

  public float getLat_std() {
    return lat_std;
  }

  public void setLat_std(float lat_std) {
    this.lat_std = lat_std;
  }

  public float getLon_std() {
    return lon_std;
  }

  public void setLon_std(float lon_std) {
    this.lon_std = lon_std;
  }

  public float getDiff_age() {
    return diff_age;
  }

  public void setDiff_age(float diff_age) {
    this.diff_age = diff_age;
  }


  public int getSvs() {
    return svs;
  }

  public void setSvs(int svs) {
    this.svs = svs;
  }

  public int getSolnSvs() {
    return solnSvs;
  }

  public void setSolnSvs(int solnSvs) {
    this.solnSvs = solnSvs;
  }

  public int getSolnL1Svs() {
    return solnL1Svs;
  }

  public void setSolnL1Svs(int solnL1Svs) {
    this.solnL1Svs = solnL1Svs;
  }

  public int getSolnMultiSvs() {
    return solnMultiSvs;
  }

  public void setSolnMultiSvs(int solnMultiSvs) {
    this.solnMultiSvs = solnMultiSvs;
  }

  public int getExt_sol_stat() {
    return ext_sol_stat;
  }

  public void setExt_sol_stat(int ext_sol_stat) {
    this.ext_sol_stat = ext_sol_stat;
  }

  public int getGps_glonass_sig_mask() {
    return gps_glonass_sig_mask;
  }

  public void setGps_glonass_sig_mask(int gps_glonass_sig_mask) {
    this.gps_glonass_sig_mask = gps_glonass_sig_mask;
  }
}
