/*
 * Checks that DGpsDataHandler rebuilds whole messages from BLE notifications that cut across
 * message boundaries. It feeds GEN1 binary messages, then an NMEA GGA sentence, then a UBX NAV-PVT
 * message, and reads the results back from the handler's shared position and velocity packages and
 * the generation flags. The order of feeds matters: the GEN2 position takes its differential age
 * from the GGA sentence fed before it. GpsStrength events are collected through EventBus while the
 * test is registered.
 */
package com.android.lib.ble.handle

import com.android.lib.ble.IDeviceContext
import com.android.lib.ble.StaticObj
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.bean.GpsStrength
import com.android.lib.ble.bean.SurveyToolInfo
import com.android.lib.ble.packet.PackagePicker
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The GEN1, GEN2 and GGA byte streams of a survey device, in BLE-sized pieces, through DGpsDataHandler. */
@RunWith(RobolectricTestRunner::class)
class ByteStreamTest {
    /**
     * Filled by onStrength in posting order; the final check expects exactly one entry per
     * position message.
     */
    private val strengths = mutableListOf<Int>()

    @Subscribe
    fun onStrength(e: GpsStrength) {
        strengths += e.strength
    }

    /**
     * Returns the whole backing array, so bytes never written stay zero and the result is always
     * `size` long.
     */
    private fun le(size: Int, fill: ByteBuffer.() -> Unit) =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    /** A GEN1 binary message: AA 44 12, 28-byte header with the id and body length, body, 4 check bytes. */
    private fun gen1(id: Int, body: ByteArray) = le(28) {
        // The header length 28 is at offset 3, the id at offset 4 and the body length at offset 8;
        // the rest of the 28 bytes stays zero. gen1(42, 72-byte body) gives 28 + 72 + 4 = 104
        // bytes.
        put(0xAA.toByte()); put(0x44); put(0x12); put(28); putShort(id.toShort()); putShort(0); putShort(body.size.toShort())
    } + body + ByteArray(4)

    private fun feed(bytes: ByteArray, piece: Int = 20) {
        val context = object : IDeviceContext {
            override fun device() = DevManager.currentDev!!
        }
        // With 20-byte pieces, the 104 + 76 = 180 GEN1 bytes arrive as 9 notifications, and the
        // second message starts 4 bytes into the sixth piece, so the handler must carry partial
        // data between calls.
        bytes.toList().chunked(piece).forEach { DGpsDataHandler.getInstance().onDataRead(context, it.toByteArray()) }
    }

    @Test
    fun gen1Gen2AndGgaStreams() {
        SharedPreferenceHelper.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)

        // GEN1: position (42) and velocity (99)
        feed(gen1(42, le(72) {
            // Offsets 8, 16 and 24 hold latitude, longitude and height; the expected first
            // strength, 50, matches the int at offset 4.
            putInt(0); putInt(50); putDouble(31.2304); putDouble(121.4737); putDouble(12.5)
            position(40); putFloat(0.02f); putFloat(0.03f); position(56); putFloat(1.5f); position(64); put(24); put(20)
        }) + gen1(99, le(44) { position(16); putDouble(0.05) }))
        assertEquals(31.2304, DGpsDataHandler.positionPackage.lat, 0.0)
        assertEquals(121.4737, DGpsDataHandler.positionPackage.lon, 0.0)
        assertEquals(24, DGpsDataHandler.positionPackage.svs)
        assertEquals(0.05, DGpsDataHandler.velocityPackage.hor_spd, 0.0)
        assertEquals(StaticObj.GEN1, StaticObj.currGen)

        // GGA, one sentence per notification: the differential age the GEN2 position takes
        feed("\$GNGGA,081530.00,3113.824,N,12128.422,E,4,24,0.6,12.5,M,9.1,M,2.5,0004*6A\r\n".toByteArray(), 100)
        // This must come before the GEN2 feed, whose diff_age is checked against this value.
        assertEquals("2.5", PackagePicker.diffAge)

        // GEN2: a NAV-PVT message, RTK fixed (flags 0x83, fix type 3)
        feed(byteArrayOf(0xB5.toByte(), 0x62, 0x01, 0x07, 0x5C, 0x00) + le(92) {
            // The payload is 92 (0x5C, little-endian) bytes, so the whole message is 6 + 92 + 2 =
            // 100 bytes, or 5 notifications. Offset 20 is the fix type and offset 21 the flags.
            position(20); put(3); put(0x83.toByte()); put(0); put(26)
            // Longitude and latitude are in 1e-7 degrees: 1214738000 × 1e-7 = 121.4738.
            putInt(1214738000); putInt(312305000); putInt(21000); putInt(12600); putInt(20); putInt(40)
            // Ground speed at offset 60 is 30 mm/s, which is 0.03 m/s.
            position(60); putInt(30)
        } + ByteArray(2))
        assertEquals(31.2305, DGpsDataHandler.positionPackage.lat, 1e-9)
        assertEquals(121.4738, DGpsDataHandler.positionPackage.lon, 1e-9)
        assertEquals(51, DGpsDataHandler.gpsStrength)
        assertEquals(2.5f, DGpsDataHandler.positionPackage.diff_age, 0f)
        assertEquals(0.03, DGpsDataHandler.velocityPackage.hor_spd, 1e-9)
        assertEquals(StaticObj.GEN2, SurveyToolInfo.currentGen)

        assertEquals(listOf(50, 51), strengths)
        EventBus.getDefault().unregister(this)
    }
}
