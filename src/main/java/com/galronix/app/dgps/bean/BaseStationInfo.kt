/*
 * Holds a base station status record and turns its raw string fields into display text. Each
 * getter maps a code or number to a label and falls back to a default when the field is null or
 * the code is not recognised. The nested FaultMessage type carries one fault with its suggested
 * solution.
 */
package com.galronix.app.dgps.bean

import com.galronix.app.util.DataTimeUtil

class BaseStationInfo {

    /**
     * 类型名称
     * */
    var type_name: String? = null
    /**
     * CPU 温度
     * */
    var CPU_temperature: String? = null

    /**
     * 基站名
     * */
    var base_name: String? = null

    var current_acq_lat: String? = null

    var current_acq_lng: String? = null

    var create_at:String?=null

    fun getCPUTemperature():String{
        // A null value yields the fallback label; otherwise the raw text gets the Celsius unit
        // appended, without being parsed as a number.
        return CPU_temperature?.plus("°C")?:"未知"
    }

    /**
     * 主电池电压
     * */
    var main_battery_vol: String? = null

    fun getMainBatteryVol():String {
        // A missing voltage shows as "00v" rather than the fallback label used by the other
        // getters.
        return main_battery_vol?.plus("v")?:"00v"
    }

    /**
     * 单位分钟
     * */
    var acq_left_time: String? = null



    /**
     * 预计关机时间
     * */
    var battery_time_shutdown: String? = null

    /**
     * 定位模式
     * 0:初始化
     * 1:自动定位
     * 2:自动定位
     * 3:手动定位
     * 4:手动定位
     * */
    var mode: String? = null


    /**
     * 设备状态
     * 0:正常
     * 1:警告
     * 2:出错
     * */
    var device_health: String = "0"

    /**
     * 工作状态
     * 0:初始化
     * 1:定位
     * 2:差分准备中
     * 3:差分
     * 4:出错
     * */
    var device_status: String? = null


    /**
     * 无线信道
     * */
    var comm_channels:String? = null
    /**
     * 故障信息列表
     * */
    var fault_msg:List<FaultMessage>? = null

    fun getacqLeftTime():String{
        return acq_left_time?.let {  "$it 分钟"}?:"00"
    }

    fun getWorkstatus():String{
        return when(device_status){
            "0" -> "初始化"
            "1" -> "定位"
            "2" -> "差分准备中..."
            "3" -> "差分"
            "4" -> "出错"
            else -> "未知"
        }
    }


    /**
     * Because device_health is non-null and defaults to "0", an instance that was never filled in
     * reports the normal label.
     */
    fun getHealthMsg():String{
        return when(device_health){
            "0" -> "正常"
            "1" -> "警告"
            "2" -> "出错"
            else -> "未知"
        }
    }

    fun getSignChannelString():String{
        return when(comm_channels){
            "0" -> "手机卡"
            "1" -> "2.4Ghz"
            else -> "未知"
        }
    }

    /**
     * Codes 1 and 2 share the automatic label and codes 3 and 4 share the manual one, following
     * the code table on the mode field.
     */
    fun getPositionModel(): String {
        return when (mode) {
            "0" -> "初始化"
            "1","2" -> "自动定位"
            "3","4" -> "手动定位"
            else -> "未知"
        }
    }

    fun getBatteryTimeShutdown(): String {
        return if(battery_time_shutdown != null){
            // The string is parsed again for each unit, and a non-numeric value throws
            // NumberFormatException here. Months wrap at 12, days at 30, hours at 24 and minutes
            // at 60, so each part holds only the remainder left after the larger unit.
            val toYears = DataTimeUtil.toYears(battery_time_shutdown!!.toLong())
            val toMonths = DataTimeUtil.toMonths(battery_time_shutdown!!.toLong()) % 12
            val toDays = DataTimeUtil.toDays(battery_time_shutdown!!.toLong()) % 30
            val toHours = DataTimeUtil.toHours(battery_time_shutdown!!.toLong()) %24
            val toMinutes = DataTimeUtil.toMinutes(battery_time_shutdown!!.toLong())%60

            // Zero parts are skipped: with toDays 1, toHours 2, toMinutes 5 and the rest 0, the
            // text is 1天2小时5分钟. All zeros give an empty string, unlike the "00" returned for null.
            var shutdown = ""
            if(toYears>0)
                shutdown+=toYears.toString()+"年"

            if(toMonths>0)
                shutdown+=toMonths.toString()+"月"

            if(toDays>0)
                shutdown+=toDays.toString()+"天"

            if(toHours>0)
                shutdown+=toHours.toString()+"小时"

            if(toMinutes>0)
                shutdown+=toMinutes.toString()+"分钟"

            return shutdown
        }else{
            "00"
        }
    }

    /**
     * 故障信息
     *
     * msg_type 故障类型
     * solution 解决办法
     * */
    class FaultMessage {
        var msg_type: String? = null
        var solution: String? = null
    }
}
