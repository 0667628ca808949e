/*
 * Defines the base station operation status bits and turns a status mask into a slash-separated
 * text label.
 */
package com.galronix.app.survey.dgps

/**
 * 基准站工作状态定义
 */
object LocalBaseStationOperationStatus {

    /**
     * 初始化阶段 0x0001
     */
    const val INITIALIZATION = 0x0001

    /**
     * 采集阶段 0x0002
     */
    const val ACQUISITION = 0x0002

    /**
     * 作业阶段 0x0004
     */
    const val OPERATION = 0x0004

    /**
     * 故障状态 0x0008
     */
    const val FAULT = 0x0008

    /**
     * 充电状态 0x0010
     */
    const val CHARGING_STATUS = 0x0010

    /**
     * 获取文本状态
     */
    fun getStatus(mask: Int): String {
        // Each set bit adds its label in fixed order. For example, 0x000A gives
        // "Acquisition/Fault/" and 0x0011 gives "Init/Charging". A mask with none of these bits,
        // such as 0, gives "---".
        val buffer = StringBuffer()
        if (mask and INITIALIZATION == INITIALIZATION) {
            buffer.append("Init/")
        }
        if (mask and ACQUISITION == ACQUISITION) {
            buffer.append("Acquisition/")
        }
        if (mask and OPERATION == OPERATION) {
            buffer.append("Operation/")
        }

        if (mask and FAULT == FAULT) {
            buffer.append("Fault/")
        }

        if (mask and CHARGING_STATUS == CHARGING_STATUS) {
            buffer.append("Charging")
        }

        return if (buffer.isEmpty()) {
            "---"
        } else {
            buffer.toString()
        }
    }
}
