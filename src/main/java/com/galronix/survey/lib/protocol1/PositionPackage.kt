package com.galronix.survey.lib.protocol1

/**
 * 位置包
 */
class PositionPackage : BasePackage() {


    /**
     * 当前 bit 位图
     */
    //uint32_t //0-31
    var svs: Int = 0                //位图0   卫星组合量       (uint8_t|uint8_t|uint8_t|uint8_t)
    //uint32_t //32-63
    var sol_stat: Int = 0            //位图37   定位状态         (uint8_t|uint8_t|uint8_t|uint8_t)
    //uint32_t //64-95
    var ext_sol_stat: Int = 0        //位图38   扩展定位状态     (uint8_t|uint8_t|uint8_t|uint8_t)
    //int32_t  //96-127
    var lon: Double = 0.toDouble()//位图39   经度             (双精度，单位°,有效数字10位)
    //int32_t  //128-159
    var lat: Double = 0.toDouble()           //位图39   纬度             (双精度，单位°,有效数字10位)
    //int32_t  //160-191
    var hgt: Double = 0.toDouble()           //位图39   大地高度         (双精度，单位 m,保留两位小数)
    //uint32_t //192-223
    var lon_std: Float = 0.toFloat()        //位图40   经度标准偏差     (单精度，单位 m,保留三位小数)
    //uint32_t //224-255
    var lat_std: Float = 0.toFloat()        //位图40   纬度标准偏差     (单精度，单位 m,保留三位小数)
    //uint32_t //256-287
    var diff_age: Float = 0.toFloat()       //位图41   伪距差分龄期     (单精度，整数部分对应实际值小数部分扩大 1000 倍)
    //uint32_t //288-319
    var hgt_std: Double = 0.toDouble()       //位图41   高度标准偏差     (单位 m,保留两位小数)

    //bit 位图 72-79
    var pos_type: Int = 0            //位图42   定位类型         (uint8_t)
    //bit 位图 80-87
    var solnSvs: Int = 0             //位图42   卫星总数         (uint8_t)
    //bit 位图 88-95
    var solnMultiSvs: Int = 0        //位图42   多模卫星总数     (uint8_t)
    //bit 位图 96-103
    var solnL1Svs: Int = 0           //位图42   定位所用星数     (uint8_t)
    //bit 位图 104-111
    var gps_glonass_sig_mask: Int = 0//位图42   gps/glonass信号  (B1 L1 wide/B1 L1 narrow/B2 L1 wide/B2 L1 narrow，每一 bit 表示一个值)
    //bit 位图 128-191
    var hor_spd: Double = 0.toDouble()       //位图   水平速度    (双精度，单位Km/h,保留两位小数)
}
