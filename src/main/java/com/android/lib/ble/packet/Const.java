/*
 * Byte widths of primitive and protocol field types, and the type identifiers that tell velocity,
 * PVT, position and raw-observation packets apart.
 */
package com.android.lib.ble.packet;

public class Const {


    public static final short BYTE_LENGTH = 1; // 基本类型字节占用byte位数
    public static final short CHAR_LENGTH= 2; // 基本类型字节占用byte位数
    public static final short SHORT_LENGTH = 2; // 基本类型字节占用byte位数
    public static final short INT_LENGTH = 4; // 基本类型字节占用byte位数
    public static final short FLOAT_LENGTH = 4; // 基本类型字节占用byte位数
    public static final short DOUBLE_LENGTH = 8; // 基本类型字节占用byte位数

    /**
     * These codes equal the field width in bytes, so they double as lengths when slicing fields.
     */
    public static final short U1 = 1; //n:无符号 1、2、4：byte数，b:bit位。(补齐对齐,成员对齐方式,以成员中所占字节最多的成员为基准,顺序排列)
    public static final short I2 = 2;
    public static final short U2 = 2;
    public static final short I4 = 4;
    public static final short U4 = 4;
    public static final short X1 = 1;

    public static final short TYPE_VELOCITY = 0x0063; //运动
    public static final short TYPE_PVT = 0x0701; // 位置
    public static final short TYPE_POSITION = 0x002A; // 位置
    public static final short TYPE_RXM = 0x3202;//原始观测量
}
