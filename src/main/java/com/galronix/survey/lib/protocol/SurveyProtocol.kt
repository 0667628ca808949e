/*
 * Holds shared protocol settings; ENDIAN_TYPE is read on every BasePacket encode and decode call
 * to pick the byte order.
 */
package com.galronix.survey.lib.protocol

object SurveyProtocol {
    /**
     * 协议版本号
     */
    var protocolNumber=0

    /**
     * 消息类型 字节位置
     */
    const val MESSAGE_TYPE_INDEX=10


    const val BIG_ENDIAN=0

    const val LITTLE_ENDIAN=1

    /**
     * This is a mutable global, so changing it switches every later encode and decode; any value
     * other than BIG_ENDIAN or LITTLE_ENDIAN makes both do nothing.
     */
    var ENDIAN_TYPE=LITTLE_ENDIAN



}
