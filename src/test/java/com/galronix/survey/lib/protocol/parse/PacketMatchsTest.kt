/*
 * Encodes device packets as the device would and feeds the bytes to PacketMatchs.parsePacket with
 * a protocol number. It checks which packet class comes back and that the fields survive. The
 * protocol tables are set up once for the class. wire fixes each packet's length before encoding,
 * and parse wraps the bytes in a Netty buffer.
 */
package com.galronix.survey.lib.protocol.parse

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.UnknowPacket
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket0Impl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacketImpl
import io.netty.buffer.Unpooled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class PacketMatchsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun init() = PacketProtocols.initProtocols()
    }

    /** The wire bytes of a packet, in an array of exactly its size, as the device sends it. */
    private fun wire(packet: BasePacket): ByteArray {
        // messageLength is filled in as header length plus body length before encoding, so the
        // encoded length matches the packet's real size.
        packet.messageLength = packet.headLen() + packet.bodyLen()
        val buf = Unpooled.buffer()
        packet.encoder(buf)
        // Copies only the readable bytes, so the array holds exactly the encoded packet and not
        // the buffer's spare capacity.
        val bytes = ByteArray(buf.readableBytes())
        buf.readBytes(bytes)
        return bytes
    }

    private fun parse(bytes: ByteArray, protocolNumber: Int) =
        PacketMatchs.parsePacket(Unpooled.wrappedBuffer(bytes), protocolNumber)

    @Test
    fun statusPacketFallsBackByBodyLength() {
        val status = DeviceStatusPacketImpl().apply {
            // 0xFFFFFFF0 sets the top bit of a 32-bit ID, which checks that the ID comes back as
            // the same positive Long.
            deviceID = 0xFFFFFFF0L; serviceStatus = 7; battsoc = 88; batteryVoltage = 4100; battRemainMin = 95
        }
        // protocol 2 tries DeviceStatusPacket2Impl first; its length differs, so the 1 layout wins
        val parsed = parse(wire(status), 2)
        assertTrue(parsed is DeviceStatusPacketImpl)
        parsed as DeviceStatusPacketImpl
        assertEquals(0xFFFFFFF0L, parsed.deviceID)
        assertEquals(88, parsed.battsoc)
        assertEquals(4100, parsed.batteryVoltage)
        assertEquals(95, parsed.battRemainMin)
        // a caller on protocol 0 only gets the oldest layout
        assertTrue(parse(wire(status), 0) is DeviceStatusPacket0Impl)
    }

    @Test
    fun positionPacket() {
        val position = DevicePositionPacketImpl().apply {
            latitude = 31.2304; longitude = 121.4737; altitude = 12.5f; gpsNumSat = 21; gpsPosType = 50
        }
        val parsed = parse(wire(position), 0) as DevicePositionPacketImpl
        // The zero deltas here and below demand an exact round trip of both doubles and the float.
        assertEquals(31.2304, parsed.latitude, 0.0)
        assertEquals(121.4737, parsed.longitude, 0.0)
        assertEquals(12.5f, parsed.altitude, 0f)
        assertEquals(21, parsed.gpsNumSat)
        assertEquals(50, parsed.gpsPosType)
    }

    @Test
    fun ackAndUnknownTypes() {
        // The ack is made from a packet of type 0xC9 and number 9. The test expects type 0xCA, one
        // above, and the same number.
        val ack = AckPacket.ackFromPacket(DevicePositionPacketImpl().apply { messageType = 0xC9; messageNumber = 9 })
        ack.errorCode = 3
        val parsed = parse(wire(ack), 0) as AckPacket
        assertEquals(0xCA, parsed.messageType)
        assertEquals(9, parsed.messageNumber)
        assertEquals(3, parsed.errorCode)

        // A fresh copy of the bytes with byte 10 set to 0x7F matches no layout. The test expects
        // an UnknowPacket rather than an exception or null.
        val unknown = wire(ack).also { it[10] = 0x7F }
        assertTrue(parse(unknown, 0) is UnknowPacket)
    }
}
