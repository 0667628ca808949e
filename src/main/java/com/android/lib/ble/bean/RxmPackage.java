package com.android.lib.ble.bean;

/**
 * 原始观测数据
 */
public class RxmPackage extends BasePackage{
    /**
     * short holds the unsigned byte as 0 to 255 without a sign.
     */
    public short version;//1字节。 版本号	U1	1	版本号，0x00
    public String flags;//1字节。标志值
    public int msgType;//包类型,1字节
    public int subType; //1字节。包子类型
    public int refStation;//参考站2字节
}
