// Stand-in for the RTK survey device (GEN3) on BLE, which can't be had here. It speaks the
// project's own GEN3 frames (AA DD, the packet of com.galronix.survey.lib.protocol, CRC16 of
// com.android.lib.ble): it acks the phone's commands that need an ack, answers pairing (0x89; the
// phone's 60-byte message is checked with the algorithm of the native encrypt stand-in,
// stubs/native/encrypt.c), sync and system settings (0x81), status requests (0x83), start/stop
// survey (0x87, then the averaged point as 0x85) and local-mode commands (0x8B), keeps the RTCM
// corrections (0x41) it is sent, and sends the positions, faults and other packets a test or the
// start gives it. Notifications go out in 20-byte pieces.
// Over Wi-Fi (0xC9 commands): it joins a network (0xD1, answered with 0xB0 and its address), hands
// out the account of its FTP server with the data logs (0xF1), deletes those logs (0xF2), fetches
// a firmware from the back end (0xE0, progress as 0xA0) and restarts into it (0xEF).
package standin

import android.os.Handler
import android.os.Looper
import com.android.lib.ble.handle.FrameEncoder
import com.android.lib.ble.util.CRC16Utils
import com.galronix.survey.lib.protocol.SurveyProtocol
import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.constant.AuthResult
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.app.DeviceStatusRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.GpsDifferentialPacketImpl
import com.galronix.survey.lib.protocol.packet.app.LocalModeCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.SyncPacketImpl
import com.galronix.survey.lib.protocol.packet.app.SystemSettingPacketImpl
import com.galronix.survey.lib.protocol.packet.app.DeviceOperationCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateViaBackendPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.WifiConnectPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.FTPInfoStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.NetworkStatusPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StartSurveyPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.BTAuthResponsePacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceFaultPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceSettingPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket2Impl
import com.galronix.survey.lib.protocol.packet.dev.LocalModeCommandResponsePacketImpl
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacketImpl
import io.netty.buffer.Unpooled
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

class SurveyDevice(
    override val name: String,
    override val mac: String,
    /** The serial number the device holds; pairing needs the phone to encrypt this one. */
    val serialNum: Int = name.takeLast(5).toIntOrNull() ?: 0,
    override val rssi: Int = -60,
    /** The GATT service the device shows; builds differ in the UUID set they look for. */
    override val serviceUuid: String = "0003cdd0-0000-1000-8000-00805f9b0131",
    override val notifyUuid: String = "0003cdd1-0000-1000-8000-00805f9b0131",
    override val writeUuid: String = "0003cdd2-0000-1000-8000-00805f9b0131",
) : BlePeripheral {

    /** A position the receiver has: accuracy level as PositionAccuracy, position type as the GNSS reports it. */
    class Fix(val latitude: Double, val longitude: Double, val accuracyLevel: Int = 3, val posType: Int = 50, val numSat: Int = 24)

    val deviceId: Long get() = serialNum.toLong() and 0xFFFFFF
    var firmwareVersion = 0x030201
    /** What the phone last set (SystemSettingPacket): the operation mode and the accuracy setting. */
    var operationMode = 1
    var setting = 16L
    var localMode = 0
    var modemMode = 0
    var modemGroupId = 0L
    var battery = 87
    /** Time the single-point survey takes before the averaged point goes out. */
    var surveyMillis = 1500L

    /** The fixes the receiver has had since the survey started; the survey averages them. */
    val fixes = CopyOnWriteArrayList<Fix>()

    /** Every packet the phone sent, acks included, in arrival order. */
    val received = CopyOnWriteArrayList<BasePacket>()

    private val handler = Handler(Looper.getMainLooper())
    private val input = ByteArrayOutputStream()
    private var central: BlePeripheral.Central? = null
    private var number = 0

    val isConnected: Boolean get() = central != null

    /** The Wi-Fi networks the device can join: a WPA2 key has 8 to 63 characters. */
    var joinable: (ssid: String, password: String) -> Boolean = { _, key -> key.length in 8..63 }
    /** The network the device is on, and its FTP server with the data logs under [dataPath]. */
    var wifi: String? = null
    var ftp: FtpServer? = null
    val dataPath = "/data/log/"
    /** The back end's firmware by id: its version and file; the device installs it on restart. */
    var firmwareServer: (Long) -> Pair<Int, ByteArray>? = { null }
    private var installed: Int? = null

    override fun connect(central: BlePeripheral.Central): Boolean {
        this.central = central
        input.reset()
        return true
    }

    override fun disconnect() {
        central = null
        handler.removeCallbacksAndMessages(null)
    }

    /** The device goes off (or out of range): the phone sees the link drop. */
    fun powerOff() {
        val c = central
        disconnect()
        c?.dropped()
    }

    @Synchronized
    override fun write(data: ByteArray) {
        input.write(data)
        var bytes = input.toByteArray()
        while (true) {
            val start = (0 until bytes.size - 1).firstOrNull { bytes[it] == 0xAA.toByte() && bytes[it + 1] == 0xDD.toByte() }
                ?: return input.reset()
            if (bytes.size - start < 4) break
            val len = (bytes[start + 2].toInt() and 0xFF) or ((bytes[start + 3].toInt() and 0xFF) shl 8)
            if (bytes.size - start < len) break
            handle(bytes.copyOfRange(start, start + maxOf(len, 4)))
            bytes = bytes.copyOfRange(start + maxOf(len, 4), bytes.size)
        }
        input.reset()
        input.write(bytes)
    }

    private fun handle(frame: ByteArray) {
        val crc = CRC16Utils.calculateCRC16(frame, 0, frame.size - 2)
        val lo = frame[frame.size - 2].toInt() and 0xFF
        val hi = frame[frame.size - 1].toInt() and 0xFF
        val readCrc = if (SurveyProtocol.ENDIAN_TYPE == SurveyProtocol.BIG_ENDIAN) (lo shl 8) or hi else (hi shl 8) or lo
        if (frame.size < 16 || crc != readCrc) return
        val body = Unpooled.wrappedBuffer(frame, 2, frame.size - 4)
        val type = frame[12].toInt() and 0xFF
        val packet: BasePacket = when (type) {
            0xE0 -> PairRequestPacketImpl()
            0xC5 -> SyncPacketImpl()
            0xC3 -> SystemSettingPacketImpl()
            0xC7 -> DeviceStatusRequestPacketImpl()
            0xC9 -> when (StartSurveyPacketImpl().apply { decoder(Unpooled.wrappedBuffer(frame, 2, frame.size - 4)) }.operationCommand) {
                0xD1 -> WifiConnectPacketImpl()
                0xE0 -> FirmwareUpdateViaBackendPacketImpl()
                0xEF -> FirmwareUpdateRestartImpl()
                0xF1, 0xF2 -> DeviceOperationCommandPacketImpl()
                else -> StartSurveyPacketImpl() // start and stop share the layout; operationCommand tells them apart
            }
            0xCB -> LocalModeCommandPacketImpl()
            0x41 -> GpsDifferentialPacketImpl()
            else -> AckPacket()
        }
        packet.decoder(body)
        received.add(packet)
        if (packet is AckPacket) return
        send(AckPacket.ackFromPacket(packet))
        when (packet) {
            is PairRequestPacketImpl -> send(BTAuthResponsePacketImpl().apply { authResult = pairResult(packet) })
            is SyncPacketImpl -> send(settingPacket())
            is SystemSettingPacketImpl -> {
                operationMode = packet.operationMode
                setting = packet.setting
                send(settingPacket())
            }
            is DeviceStatusRequestPacketImpl -> send(statusPacket())
            is StartSurveyPacketImpl -> operation(packet.operationCommand)
            is WifiConnectPacketImpl -> {
                val ssid = packet.ssid!!.trimEnd('\u0000')
                wifi = ssid.takeIf { joinable(it, packet.password!!.trimEnd('\u0000')) }
                send(NetworkStatusPacketImpl().apply {
                    networkStatus = if (wifi != null) 4 else 3
                    ipAddress = if (wifi != null) standInAddress().address else ByteArray(4)
                    this.ssid = ssid
                })
            }
            is DeviceOperationCommandPacketImpl -> if (packet.operationCommand == 0xF2) {
                ftp?.files?.keys?.removeIf { it.startsWith(dataPath) }
                send(OperationCommandResponsePacketImpl().apply { command = 0xF2; commandResponse = 0 })
            } else ftp?.takeIf { wifi != null }?.let {
                send(FTPInfoStatusPacketImpl().apply {
                    userName = it.user; password = it.password; firmwarePath = "/firmware/"; dataPath = this@SurveyDevice.dataPath
                })
            } ?: send(OperationCommandResponsePacketImpl().apply { command = 0xF1; commandResponse = 1 })
            is FirmwareUpdateViaBackendPacketImpl -> updateFirmware(packet.firmwareId)
            is FirmwareUpdateRestartImpl -> {
                send(OperationCommandResponsePacketImpl().apply { command = 0xEF; commandResponse = 0 })
                handler.post {
                    powerOff()
                    installed?.let { firmwareVersion = it }
                    installed = null
                    wifi = null
                }
            }
            is LocalModeCommandPacketImpl -> {
                when (packet.command) {
                    1 -> localMode = 1
                    2 -> localMode = 0
                    3 -> {
                        modemMode = packet.modelMode
                        modemGroupId = packet.modelGroupId
                    }
                }
                send(LocalModeCommandResponsePacketImpl().apply {
                    command = packet.command
                    modemGroupId = this@SurveyDevice.modemGroupId
                    commandResp = if (packet.command in 1..3) 0 else 255
                })
                send(statusPacket())
            }
        }
    }

    /** Start (1) averages the fixes it has after surveyMillis; stop (2) ends it. */
    private fun operation(command: Int) {
        when (command) {
            1 -> {
                val ready = fixes.isNotEmpty()
                send(OperationCommandResponsePacketImpl().apply { this.command = 1; commandResponse = if (ready) 0 else 1 })
                if (ready) handler.postDelayed({
                    val got = fixes.toList()
                    send(positionPacket(DevicePositionPacketImpl(), Fix(got.sumOf { it.latitude } / got.size,
                        got.sumOf { it.longitude } / got.size, got.minOf { it.accuracyLevel }, got.minOf { it.posType },
                        got.minOf { it.numSat }), 2))
                }, surveyMillis)
            }
            2 -> {
                handler.removeCallbacksAndMessages(null)
                send(OperationCommandResponsePacketImpl().apply { this.command = 2; commandResponse = 0 })
            }
            else -> send(OperationCommandResponsePacketImpl().apply { this.command = command; commandResponse = 255 })
        }
    }

    /** Off Wi-Fi the command is refused (1); a firmware the back end lacks fails at its request (1, 110). */
    private fun updateFirmware(id: Long) {
        send(OperationCommandResponsePacketImpl().apply { command = 0xE0; commandResponse = if (wifi == null) 1 else 0 })
        if (wifi == null) return
        val firmware = firmwareServer(id)
        val steps = if (firmware == null) listOf(0 to 0, 1 to 110) else (0..6).map { it to it * 100 }
        steps.forEachIndexed { i, (step, status) ->
            handler.postDelayed({
                if (step == 6) installed = firmware!!.first
                send(FirmwareUpdateProgressPacketImpl().apply { progress = step; this.status = status })
            }, 500L * (i + 1))
        }
    }

    /** Sends where the device is now: 0x85 (the phone acks it) or 0x05, which has the same body. */
    fun sendPosition(fix: Fix, needAck: Boolean = false) {
        fixes.add(fix)
        val p = positionPacket(DevicePositionPacketImpl(), fix, 1)
        if (needAck) return send(p)
        val buf = Unpooled.buffer()
        p.encoder(buf)
        send(DevicePositionNoAckPacketImpl().apply { decoder(buf); messageType = 5 })
    }

    /**
     * Sends a fault report; each fault is a subsystem and the 1-based bits set in its 16-bit mask
     * ("sub-bit" on the phone, e.g. 2 to [3] gives "2-003").
     */
    fun sendFault(faults: Map<Int, List<Int>>) {
        val bytes = faults.flatMap { (sub, bits) ->
            val mask = bits.fold(0) { m, b -> m or (1 shl (b - 1)) }
            listOf(sub shl 3, mask and 0xFF, (mask shr 8) and 0xFF)
        }
        send(DeviceFaultPacketImpl().apply {
            numerOfFaultCode = faults.size
            faultCodes = bytes.toIntArray()
            messageLength = 17 + bytes.size
        })
    }

    private fun positionPacket(p: DevicePositionPacketImpl, fix: Fix, positionType: Int) = p.apply {
        devPositionType = positionType
        devState = if (positionType == 2) 2 else 1
        positionAccuracyLevel = fix.accuracyLevel
        latitude = fix.latitude
        longitude = fix.longitude
        altitude = 12.5f
        horizontalStd = 0.02f
        verticalStd = 0.04f
        gpsPosType = fix.posType
        gpsNumSat = fix.numSat
        gpsDiffAge = 1.0f
    }

    private fun settingPacket() = DeviceSettingPacketImpl().apply {
        firmwareVersion = this@SurveyDevice.firmwareVersion
        protocolNum = 2
        operationMode = this@SurveyDevice.operationMode
        setting = this@SurveyDevice.setting
        remainingTime = 600
    }

    private fun statusPacket() = DeviceStatusPacket2Impl().apply {
        operationMode = this@SurveyDevice.operationMode
        operationSetting = setting
        batteryVoltage = 4100
        battsoc = battery
        battRemainMin = 300
        temperature = 35
        localMode = this@SurveyDevice.localMode
        modemMode = this@SurveyDevice.modemMode
        modemGroupId = this@SurveyDevice.modemGroupId
    }

    fun send(packet: BasePacket) {
        val c = central ?: return
        packet.deviceID = deviceId
        if (packet !is AckPacket) packet.messageNumber = (++number) and 0xFF
        packet.timestamp = System.currentTimeMillis() / 1000
        val frame = FrameEncoder.generateData(packet)
        for (i in frame.indices step 20) c.notify(frame.copyOfRange(i, minOf(frame.size, i + 20)))
    }

    /** The check of the native encrypt stand-in's message: SUCCESS only for this device's own ID. */
    private fun pairResult(p: PairRequestPacketImpl): Int {
        if (p.encryptionMethod != 2) return AuthResult.INVALID_METHOD
        if (p.encryptedMsgSize != 60 || p.encryptedMsg.size != 60) return AuthResult.INVALID_BUFFER_LENGTH
        var key = 0x6D2B79F5
        var prev = 0
        val plain = IntArray(60) { i ->
            key = key xor (key shl 13)
            key = key xor (key ushr 17)
            key = key xor (key shl 5)
            val c = p.encryptedMsg[i] and 0xFF
            ((c xor key xor prev) and 0xFF).also { prev = c }
        }
        fun le(at: Int) = (0 until 4).fold(0) { v, k -> v or (plain[at + k] shl (8 * k)) }
        var sum = -0x7EE3623B // FNV-1a offset basis 2166136261
        for (i in 0 until 56) sum = (sum xor plain[i]) * 16777619
        if (sum != le(56)) return AuthResult.DECRYPTION_FAIL
        return if (le(4).toLong() and 0xFFFFFFFFL == deviceId) AuthResult.SUCCESS else AuthResult.INVALID_INFORMATION
    }
}
