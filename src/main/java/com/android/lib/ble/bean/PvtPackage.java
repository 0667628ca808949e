package com.android.lib.ble.bean;

/**
 * @Description 包的格式
 */

public class PvtPackage extends BasePackage{
    /**
     * Fields keep the receiver's units: times in s or ns, heights and accuracies in mm, and speeds
     * in mm/s. Callers must convert these themselves.
     */
    public double iTow;  //4字节。GPS周内时，单位：s
    public double pDOP;  //2字节。Dillution of precision，以倍数表示的 dop 值，2字节。
    //bit7-0-表示标志信息：
    //      bit0:表示标志字节1中的信息是否可用：
    //          0=标志字节1中的信息不可用
    //          1=标志字节1中的信息可用
    //      bit-2:GGA 数据是否可用
    //          0=GGA 数据不可用
    //          1=GGA 数据可用
    //      bit3:表示本模块是否收到过下列电文：
    //          RXM-RAW、RXM-RAWX、RXM-SFRB、RXM-SFRBX、RXM-SVSI、RXM-EPH
    //          0=未收到
    //          1=收到过
    public String valid;  //1字节。报文有效标志，TRUE：有效，FALSE：无效
    /**
     * The flag fields are Strings, not numbers, so they must be parsed before any bit can be
     * tested.
     */
    public String flags;  //1字节。
    public String flags2;  //1字节。
    public double lat;  //4字节。Latitude，纬度信息，以度为单位，xx.xxxxxx,
    public int year;  //2字节。UTC，年份
    /**
     * The date and time fields are UTC. Each one is a single unsigned byte, and short keeps values
     * from 128 to 255 positive.
     */
    public short month;  //1字节。UTC，月份
    public short day;  //1字节。UTC，日
    public short hour;  //1字节。UTC，小时
    public short min;  //1字节。UTC，分钟
    public short sec;  //1字节。UTC，秒
    public short fixType;  //1字节。0=无定位，1=2D 定位，2=3D 定位，3=3D+DGPS
    public double nano;  //4字节。时间微秒，单位：ns
    public double tAcc;  //2字节。估计时间精度，单位：ns
    public short numSV;  //1字节。所使用的卫星总数
    public double lon;  //4字节。经度
    public double hMSL;  //4字节。平均海平面以上的高度，单位：mm
    public double height;  //4字节。高度，单位：mm
    public double hAcc;  //2字节。水平估计精度，单位：mm
    public double vAcc;  //2字节。垂直估计精度，单位：mm
    public double velN;  //4字节。北向地速，单位：mm/s
    public double velE;  //4字节。东向地速，单位：mm/s
    public double velD;  //4字节。下向地速，单位：mm/s
    /**
     * This speed is in mm/s, while PositionPackage and VelocityPackage use m/s, so divide by 1000
     * when mixing them.
     */
    public double gSpeed;  //4字节。地动，单位：mm/s
    public double headMot;  //4字节。运动角度，单位：deg。
    public double sAcc;  //2字节。速度精度，单位：mm/s
    public double headVeh;  //2字节。船舶的朝向，单位：deg。
    public double headAcc;  //2字节。航向精度，单位：deg。
    public short[] reserved1;  //6字节。保留
    public double magDec;  //2字节。磁偏角，单位：deg。
    public double magAcc;  //2字节。磁偏角精度，单位：deg。
    //bit9-0-表示标志信息：
    //      0=GGA 数据不可用
    //      1=GGA 数据可用
    public String flags3;  //1字节。
}
