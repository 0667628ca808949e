/*
 * Holds the Wi-Fi connect command: the SSID and password, their lengths, and the payload length.
 * Setting ssid or password stores the length that ByteBufConverter.byteLength reports, with zero
 * for null, then recomputes the payload length. This keeps all three lengths in step with the
 * strings without a separate call.
 */
package com.galronix.survey.lib.protocol.packet.app.operation

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.app.dgps.protocol.util.ByteBufConverter

/**
 * WiFi 连接指令包
 *
 * 功能：控制设备切换要连接的 WiFi SSID
 *
 * 载荷：SSID 长度 1 + 密码长度 1 + SSID N + 密码 M
 */
abstract class WifiConnectPacket : BasePacket() {
    var operationCommand: Int = OperationCommand.WIFI_CONNECT  // 默认为 0x00D1
    var commandPayloadLength = 0x00                                    // 两个长度字节以及SSID和密码的总长度
    var ssid: String? = null                                  // WIFI名称
        set(value) {
            field = value
            wifiSSIDLength = value?.let { ByteBufConverter.byteLength(it) } ?: 0
            computerCommandPayloadLen()
        }
    var password: String? = null                            // WIFI密码
        set(value) {
            field = value
            wifiPasswordLength = value?.let { ByteBufConverter.byteLength(it) } ?: 0
            computerCommandPayloadLen()
        }
    /**
     * Public and also assigned directly by the decoders; a later ssid assignment overwrites it.
     */
    var wifiSSIDLength = 0x00                                                // WIFI名称的长度
    var wifiPasswordLength = 0x00

    fun ssidLen(): Int{
        return wifiSSIDLength
    }

    fun passwordLen(): Int {
        return wifiPasswordLength
    }

    fun computerCommandPayloadLen() {
        // Adds two length bytes to the string lengths; for example, a 6-byte SSID and an 8-byte
        // password give 16.
        commandPayloadLength = 2 + ssidLen() + passwordLen()
    }
}
