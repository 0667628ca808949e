/*
 * Mutable holder for a decoded velocity report: vertical and horizontal ground speed in metres per
 * second, set and read through plain accessors without validation.
 */
package com.android.lib.ble.bean;

/**
 * 运动(水平速度)
 */
public class VelocityPackage extends BasePackage{

    private double up_spd;//4byte,上(天)向速度m/s,表示垂直向上方向速度(单位m/s),数值0表示静止。
    private double hor_spd;//5byte,水平对地速度m/s

    public double getUp_spd() {
        return up_spd;
    }

    public void setUp_spd(double up_spd) {
        this.up_spd = up_spd;
    }

    public double getHor_spd() {
        return hor_spd;
    }

    public void setHor_spd(double hor_spd) {
        this.hor_spd = hor_spd;
    }
}
