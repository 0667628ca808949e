/*
 * Builds a one-line readable description of a decoded base-station packet for the log. A single
 * `when` on the packet's runtime type picks the fields to append. Each branch starts with the type
 * name and the shared header: base station id, timestamp, message type in hex and message number.
 * Flag and fault fields print as 0x-prefixed hex, while coordinates, times, voltage and
 * temperature print in decimal. A BSPacket subtype not listed falls to the final branch, labelled
 * UnknowPacket1, which prints the header only.
 */
package com.galronix.app.dgps.ble

import com.galronix.app.dgps.protocol.AckPacket
import com.galronix.app.dgps.protocol.AcquisitionPacket
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.protocol.BsStationStatusPacket
import com.galronix.app.dgps.protocol.GetTruePositionPacket
import com.galronix.app.dgps.protocol.SetTruePositionPacket
import com.galronix.app.dgps.protocol.TruePositionPacket
import com.galronix.app.dgps.protocol.UnknowPacket

object SpecialLog {
    /**
     * Reads the header fields once before dispatch so every branch formats them the same way.
     */
    fun simpleStr(packet: BSPacket): String{
        val baseStationId = packet.baseStationId
        val timeStamp = packet.timeStamp
        // toString(16) gives lowercase hex with no leading zeros, so a message type of 0x05 prints
        // as "mt:0x5" and 0x4A as "mt:0x4a".
        val messageType = packet.messageType.toString(16)
        val messageNumber = packet.messageNumber
        // The first matching branch wins, so put a subtype above any type it extends. For
        // UnknowPacket, each body value prints 0x-prefixed and joined by spaces, e.g. 1 and 31
        // give "0x1 0x1f". A null body makes the safe-call chain null, which the template prints
        // as "body:null".
        return when(packet){
            is BsStationStatusPacket -> {
                "BsStationStatusPacket bsId:$baseStationId time:$timeStamp" +
                        " mt:0x$messageType mn:$messageNumber " +
                        "major:${packet.major} " +
                        "minor:${packet.minor} " +
                        "internal:${packet.internal} " +
                        "lat:${packet.latitude} " +
                        "lng:${packet.longitude} " +
                        "operationStatus:0x${packet.operationStatus.toString(16)} " +
                        "health:0x${packet.health.toString(16)} " +
                        "systemFault:0x${packet.systemFault.toString(16)} " +
                        "gspFault:0x${packet.gpsFault.toString(16)} " +
                        "communicationFault:0x${packet.communicationFault.toString(16)} " +
                        "operationFault:0x${packet.operationFault.toString(16)} " +
                        "timetoShutdown:${packet.timeToShutDown} " +
                        "timeToLowPowerWarning:${packet.timeToLowPowerWarning} " +
                        "mainBatteryVoltage:${packet.mainBatteryVoltage} " +
                        "deviceTemperature:${packet.deviceTemperature}"
            }
            is AcquisitionPacket -> {
                "AcquisitionPacket " +
                        "bsId:$baseStationId " +
                        "time:$timeStamp " +
                        "mt:0x$messageType " +
                        "mn:$messageNumber " +
                        "acquisitionMode:0x${packet.acquisitionMode.toString(16)} " +
                        "estimatedAcqTimeLeft:${packet.estimatedAcqTimeLeft} " +
                        "qxinUse:0x${packet.qxinUse.toString(16)}"
            }
            is AckPacket -> {
                "AckPacket bsId:$baseStationId time:$timeStamp mt:0x$messageType mn:$messageNumber"
            }
            is GetTruePositionPacket -> {
                "GetTruePositionPacket bsId:$baseStationId time:$timeStamp mt:0x$messageType mn:$messageNumber"
            }
            is SetTruePositionPacket -> {
                "SetTruePositionPacket " +
                        "bsId:$baseStationId " +
                        "time:$timeStamp " +
                        "mt:0x$messageType mn:$messageNumber " +
                        "lat:${packet.latitude} " +
                        "log:${packet.longitude} " +
                        "alt:${packet.altitude}"
            }
            is TruePositionPacket -> {
                "TruePositionPacket bsId:$baseStationId time:$timeStamp mt:0x$messageType mn:$messageNumber " +
                        "lat:${packet.latitude} " +
                        "log:${packet.longitude} " +
                        "alt:${packet.altitude}"
            }
            is UnknowPacket -> {
                "UnknowPacket bsId:$baseStationId " +
                        "time:$timeStamp " +
                        "mt:0x$messageType " +
                        "mn:$messageNumber " +
                        "body:${packet.body?.map { "0x${it.toString(16)}" }?.toList()?.joinToString(" ")}"
            }
            else ->{
                "UnknowPacket1 bsId:$baseStationId " +
                        "time:$timeStamp " +
                        "mt:0x$messageType " +
                        "mn:$messageNumber"
            }
        }
    }
}
