/*
 * A request packet that fixes its type to 0x85, which newPacket maps back to this class.
 */
package com.galronix.app.dgps.protocol

/**
 * 获取基站的位置
 */
class GetTruePositionPacket:BSPacket() {

    init {
        setMessageType(0x85)
    }

}
