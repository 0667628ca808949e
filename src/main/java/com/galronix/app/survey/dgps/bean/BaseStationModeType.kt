package com.galronix.app.survey.dgps.bean

/**
 * Tags a BaseStationMode row. Each constant names one kind of row.
 */
enum class BaseStationModeType {
    CURRENT_MODE,//当前模式
    STATION_NAME,//基站名称
    OFFLINE_DEVICE,//离线设备连接
    CURRENT_STATION//联通基站
}
