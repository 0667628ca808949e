/*
 * Codes for the networkStatus field, running from radio off at 0x00 through the connection states
 * to 0x06.
 */
package com.galronix.survey.lib.protocol.packet.dev

object NetworkStatus {
    const val RADIO_OFF = 0x00
    const val RADIO_ON = 0x01

    const val CONNECTING = 0x02
    const val TIMEOUT = 0x03
    const val CONNECTED = 0x04
    const val DISCONNECTED = 0x05

    const val NOT_ALLOWD = 0x06
}
