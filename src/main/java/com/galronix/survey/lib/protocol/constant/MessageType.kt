/*
 * Byte values for the message-type field of the packet header, split into direction-and-ack flag
 * bases and the concrete codes each side sends.
 */
package com.galronix.survey.lib.protocol.constant

/**
 * 消息类型
 */
object MessageType {
    /**
     * 应答标志
     */
    const val APP_2_DEV_NO_ACK=0x40

    /**
     * Bit 7 (0x80) marks the ack variant and bit 6 (0x40) marks the app-to-device direction, so
     * 0xC0 sets both and 0x00 sets neither.
     */
    const val APP_2_DEV_ACK=0xC0

    const val DEV_2_APP_NO_ACK=0x00

    const val DEV_2_APP_ACK=0x80


    /**
     * app->dev
     */
    object  AppToDev{

        /**
         * Codes OR a low command number into a flag base, so 0x41 = 0x40 | 0x01 and 0xC1 = 0xC0 |
         * 0x01.
         */
        const val DIFFERENTIAL_DATA= 0X41

        const val PAIR_REQUEST=0xE0


        const val PROGRAM_DEVICE=0xC1

        const val SETTING_MESSAGE=0xC3

        const val SYNC=0xc5


        const val DEVICE_STATUS_REQUEST=0xc7

        const val DEVICE_OPERATION_COMMAND=0xc9

        const val FIRMWARE_UPDATE_COMMAND=0xCB


        const val LOCAL_MODE_COMMAND=0xCB

    }

    /**
     * dev->app
     */
    object  DevToApp{
        const  val DEVICE_SETTING=0x81
        const  val DEVICE_STATUS=0x83

        const  val DEVICE_POSITION_NO_ACK=0x05

        /**
         * Uses the same position code 0x05 as the no-ack form, with the 0x80 ack bit set.
         */
        const  val DEVICE_POSITION=0x85

        const val OPERATION_COMMAND_RESPONSE=0x87

        const  val BT_AUTH_RESPONSE=0x89
        const  val LOCAL_MODE_COMMAND_RESPONSE=0x8b
        /**
         * 固件更新进度上传
         */
        const val  FIRMWARE_UPDATE_PROGRESS=0xA0
        /**
         * 数据上传进度
         */
        const val  DATA_UPLOAD_PROGRESS=0XA2

        /**
         * Values 6 and 7 carry neither flag bit, matching the DEV_2_APP_NO_ACK base of 0x00.
         */
        const val BASE_STATION_OPERATION_STATUS=6
        const val BASE_STATION_ACQ_STATUS=7

        /**
         * 网络状态
         */
        const val  NETWORK_STATUS=0XB0

        const val FTP_STATUS=0xb2

        const val DEVICE_FAULT_REPORT=0xBA
    }



}
