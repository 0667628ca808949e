package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

/**
 *  uint8_t major
 *        主要版本(v1.00 → 1)
 *    uint8_t minor
 *        小版本(v1.00 → 0)
 *    uint8_t internal
 *        (v1.00 → 0)
 *    double latitude
 *        Latitude [WGS-84]纬度[WGS-84] (segmented_float)
 *    double longitude
 *        Longitude [WGS-84]经度 [WGS-84] (segmented_float)
 *    double altitude
 *        高度 [m] (HAE)
 *    uint32_t operation_status
 *        操作状态
 *        BSOperationStatus 位域
 *    uint8_t health
 *        BaseStationHealth enum系统总体运行状况
 *    uint16_t time_to_shut_down
 *        终端电量耗尽后系统将被关闭的时间(秒)(未连接到充电设备天)
 *        255=4.25 min
 *        254=4.25 min
 *        ...
 *        60=1 min
 *        59=59 sec
 *        58=58 sec
 *        ...
 *        3=3 sec
 *        2=2 sec
 *        1=1 sec
 *        0=to order
 *    uint16_t time_to_low_power_warning
 *        在系统因进入低电压状态然后收集信号时间(未连接到充电器时)而向用户发放低功率警告之前剩余的时间(秒)
 *        65535=18 hours 12 min 15 sec
 *        65534=18 hours 12 min 14 sec
 *        ...
 *        4=4 sec
 *        3=3 sec
 *        2=2 sec
 *        1=1 sec
 *        0=flat   //low power warning
 *    float main_battery_voltage
 *        最新的系统主电压[V]
 *    uint8_t device_temperature
 *        最新的系统温度(℃)(注:原数据 60℃以下时为绝对值,60℃时为 60℃)
 *        60=60℃
 *        ...
 *        1=1℃
 *        0=< 1℃
 *        -1=> -1℃
 *        -2=> -2℃
 *        ...
 *        -60=> -60℃
 *    uint32_t system_fault
 *        BSSystemFault
 *    uint32_t gps_fault
 *        GPSFault
 *    uint32_t communications_fault
 *        BSCommunicationsFault
 *    uint32_t operation_fault
 *        BSOperationFault
 */
class BsStationStatusPacket : BSPacket() {

    var major =0
    var minor =0
    var internal =0

    var latitude =0.0
    var longitude=0.0
    var altitude:Double =0.0

    //BSOperationStatus
    var operationStatus =0
    //BaseStationHealth
    var health =0

    //当触发kDeviceHealth告警设置为2的时候就会设置 0表示立即关闭
    var timeToShutDown =0

    //低电量警告剩余时间 0表示电量很少
    var timeToLowPowerWarning =0
    //最新的系统主电压[V]
    var   mainBatteryVoltage:Float=0f
    //最新的系统温度(℃)(注:原数据 60℃以下时为绝对值,60℃时为 60℃)
    var deviceTemperature =0

    //BSSystemFault    *1 * 检查 bit 0:kCriticalLowBattVoltFault 状态 bit 1:kLowBattVoltFault 状态 bit 2:kHighTempFault/kLowTempFault 状态 bit 3:kGPSReadFault 状态 bit 4:充电错误状态
    var systemFault =0

    //GPSFault     *2* 检查 bi 0: kGpsUartDetectFailed 状态 bi 1: kGpsConfigFailed 状态 bi 2: kGpsNoDataRead 状态 bi 3: kGpsNosolution 状态 bi 4: kGpsNoDifferential 状态 bi 5: kPoorReception 状态 bi 6: 无位置消息状态 bi 7: 无速度消息状态 bi 8: 无 GPGGA 消息状态 bi 9: antenna 移动状态 注:此字段通常不使用明显的字词
    var gpsFault = 0

    //BSCommunicationsFault 仅适用于集成系统的调试系统【旧】 bit 1:kBeaconCommandErr bit 2:kBeaconError bit 3:kOpenedTransparentModeErr bit 4:kRegisterPositionErr bit 5:kRINETBufferOverflowErr bit 6:kRINETUdpSockErr
    var communicationFault:Int =0

    //BSOperationFault     *3*按钮
    // 操作 bit 0:kOpButtonHeldErr 状态 bit 1:K2Point4ButtonHeldErr 状态 bit 2:kForbinddenOffReq 状态，包括 2.4-GHz 调试操作系统【旧】
    var operationFault =0

    /**
     * Field order and widths here must mirror readBody exactly. Multi-byte fields are
     * little-endian. writeByte and writeShortLE keep only the low 8 or 16 bits of an Int.
     */
    override fun writeBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(major)
        byteBuf.writeByte(minor)
        byteBuf.writeByte(internal)
        byteBuf.writeDoubleLE(latitude)
        byteBuf.writeDoubleLE(longitude)
        byteBuf.writeDoubleLE(altitude)
        byteBuf.writeIntLE(operationStatus)
        byteBuf.writeByte(health)
        byteBuf.writeShortLE(timeToShutDown)
        byteBuf.writeShortLE(timeToLowPowerWarning)
        byteBuf.writeFloatLE(mainBatteryVoltage)
        byteBuf.writeByte(deviceTemperature)
        byteBuf.writeIntLE(systemFault)
        byteBuf.writeIntLE(gpsFault)
        byteBuf.writeIntLE(communicationFault)
        byteBuf.writeIntLE(operationFault)
    }

    override fun readBody(
        byteBuf: ByteBuf,
        readerIndex: Int,
        writerIndex: Int
    ) {
        // Unsigned reads give 0..255 for bytes and 0..65535 for uint16 fields.
        major =byteBuf.readUnsignedByte().toInt()
        minor =byteBuf.readUnsignedByte().toInt()
        internal  =byteBuf.readUnsignedByte().toInt()
        latitude =byteBuf.readDoubleLE()
        longitude=byteBuf.readDoubleLE()
        altitude=byteBuf.readDoubleLE()
        //BSOperationStatus
        operationStatus =byteBuf.readIntLE()
        //BaseStationHealth
        health =byteBuf.readUnsignedByte().toInt()
        timeToShutDown =byteBuf.readUnsignedShortLE()
        timeToLowPowerWarning =byteBuf.readUnsignedShortLE()
        mainBatteryVoltage =byteBuf.readFloatLE()
        // Read signed, so the value is -128..127.
        deviceTemperature =byteBuf.readByte().toInt()
        //BSSystemFault    *1*
        systemFault =byteBuf.readIntLE()
        //GPSFault     *2*
        gpsFault = byteBuf.readIntLE()
        //BSCommunicationsFault
        communicationFault =byteBuf.readIntLE()
        //BSOperationFault     *3*
        operationFault =byteBuf.readIntLE()
    }

    /**
     * Must equal the bytes writeBody emits: 3 version bytes + 24 (three doubles) + 4 status + 1
     * health + 16 (four fault words) + 2 + 2 + 4 voltage float + 1 temperature = 57.
     */
    override fun bodyLength(): Int {
        var len=0
        len+=3*(8/8)
        len+=3*(64/8)
        len+=(32/8)
        len+=(8/8)
        len+=(32/8)*4
        len+=2
        len+=2
        len+=(32/8)
        len+=1
        return  len
    }
}
