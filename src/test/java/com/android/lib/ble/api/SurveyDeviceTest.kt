/*
 * Drives the BLE survey library end to end under Robolectric. A SurveyDevice in BleAir.inRange is
 * found by DevManager's scan, then connected and paired, and its notified bytes reach the library
 * through DGpsDataHandler. Library calls suspend, so onMain starts them on Dispatchers.Main while
 * the test thread turns the main looper through loop until they end. setUp must run before any
 * connect, and tearDown clears the range, BleManager and DevManager.currentDev so no connection
 * carries into the next test.
 */
package com.android.lib.ble.api

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import com.android.lib.ble.IDeviceContext
import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.CHType
import com.android.lib.ble.bean.ProgressMsg
import com.android.lib.ble.bean.SurveyToolInfo
import com.android.lib.ble.extensions.sendLocalModeCommand
import com.android.lib.ble.extensions.sendSetting
import com.android.lib.ble.extensions.startSurvey
import com.android.lib.ble.extensions.stopSurvey
import com.android.lib.ble.handle.DGpsDataHandler
import com.android.lib.ble.service.BLEDevice
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper
import com.galronix.app.survey.waitFor
import com.galronix.survey.lib.protocol.packet.AckPacket
import com.galronix.survey.lib.protocol.packet.app.PairRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.app.operation.StartSurveyPacketImpl
import com.galronix.survey.lib.protocol.parse.PacketProtocols
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BleAir
import standin.SurveyDevice

/** The survey device library against the stand-in device, joined as the app's BLE screen joins it. */
@RunWith(RobolectricTestRunner::class)
class SurveyDeviceTest {
    /**
     * The default device for every test. After pairing, its devID reads 42, while
     * pairingWithAnotherSerialFails builds a second device with serialNum = 77, for which pairing
     * fails.
     */
    private val device = SurveyDevice("TSTSVY012400042", "AA:BB:CC:00:00:42")
    private val app get() = RuntimeEnvironment.getApplication()

    /** As the app's BLE mode does: the byte stream goes through DGpsDataHandler to the current device. */
    private val notify = object : BleNotifyCallback() {
        override fun onNotifySuccess() {}
        override fun onNotifyFailure(exception: BleException?) {}
        // DevManager.currentDev is read at each notification, so bytes go to whichever Dev is
        // current at that moment, including the new one after a reconnect.
        override fun onCharacteristicChanged(data: ByteArray) =
            DGpsDataHandler.getInstance().onDataRead(object : IDeviceContext {
                override fun device() = DevManager.currentDev!!
            }, data)
    }
    /**
     * JUnit builds a new test instance for every test, so this list starts empty each time and
     * holds that test's GATT callbacks in order.
     */
    private val gattEvents = mutableListOf<String>()
    private val gatt = object : BleGattCallback() {
        override fun onStartConnect() { gattEvents += "start" }
        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) { gattEvents += "fail" }
        override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) { gattEvents += "connected" }
        override fun onDisConnected(active: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) { gattEvents += "disconnected" }
    }

    companion object {
        /**
         * Runs once when the class is first loaded, so initProtocols has run before any setUp or
         * device traffic.
         */
        init {
            PacketProtocols.initProtocols()
        }
    }

    @Before
    fun setUp() {
        AppConfig.application = app
        SharedPreferenceHelper.init(app)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BLEDevice.initNormalUUID()
        BleManager.getInstance().init(app)
        // Each service the device offers is added to Robolectric's shadow of that BluetoothGatt,
        // so service discovery on connect can find it.
        BleAir.serviceHost = { gatt, service -> shadowOf(gatt).addDiscoverableService(service) }
        BleAir.inRange.add(device)
        device.fixes.add(SurveyDevice.Fix(31.2304, 121.4737))
    }

    @After
    fun tearDown() {
        BleAir.inRange.clear()
        BleManager.getInstance().destroy()
        DevManager.currentDev = null
        loop { true }
    }

    /** Runs block on the main thread and turns the main looper (in its own time) until it ends. */
    private fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        // The block runs only while the main looper is turned, which loop does from this thread.
        // The await inside runBlocking then returns at once with the result or rethrows the
        // block's exception.
        val job = GlobalScope.async(Dispatchers.Main, block = block)
        loop { job.isCompleted }
        return runBlocking { job.await() }
    }

    /**
     * check fails the test with "timed out" when waitFor returns false within its turns and
     * pauses.
     */
    private fun loop(done: () -> Boolean) = check(waitFor(turns = 3000, pause = 1, done = done)) { "timed out" }

    /** From the scan, as the device list shows it. */
    private fun connect(d: SurveyDevice = device): Dev? = onMain {
        // first suspends until the scan emits a Dev with this MAC, then stops collecting the scan.
        val found = DevManager.scan().first { it.mac == d.mac }
        DevManager.connectBLE(found, notify, gatt)
    }

    @Test
    fun scanConnectAndPair() {
        val dev = connect()!!
        assertEquals(listOf("start", "connected"), gattEvents)
        assertTrue(device.received.any { it is PairRequestPacketImpl })
        assertEquals(42L, dev.devID)
        assertEquals(StaticObj.GEN3, SurveyToolInfo.currentGen)
        // syncDev waited for the device's settings
        assertEquals("1.2.3", dev.deviceSetting.getFirmwareVersionStr())
        assertTrue(device.isConnected)
    }

    @Test
    fun pairingWithAnotherSerialFails() {
        val other = SurveyDevice("TSTSVY012400043", "AA:BB:CC:00:00:43", serialNum = 77)
        BleAir.inRange.add(other)
        val dev = connect(other)
        assertNotNull(dev)
        // A failed pairing shows a toast while connect still returns the Dev. currentDev is
        // cleared afterwards, which the loop waits for before the disconnect is checked.
        assertEquals(app.getString(com.android.lib.ble.R.string.pair_fail), ShadowToast.getTextOfLatestToast())
        loop { DevManager.currentDev == null }
        assertTrue(!other.isConnected && gattEvents.last() == "disconnected")
    }

    @Test
    fun waitDevGetsTheDeviceSetLater() {
        // Started before connect, so the value waitDev yields first is the Dev that is set later.
        val waited = GlobalScope.async(Dispatchers.Main) { DevManager.waitDev().first() }
        val dev = connect()
        loop { waited.isCompleted }
        assertEquals(dev, runBlocking { waited.await() })
    }

    @Test
    fun singlePointSurveyGivesTheAveragedPoint() {
        connect()
        device.sendPosition(SurveyDevice.Fix(31.2306, 121.4739))
        StaticObj.chType = CHType.CH_RTK
        val result = onMain { startSurvey(app) }
        // result.first must be 14 here and in the CH_HIGH case below, while a refused survey gives
        // 85.
        assertEquals(14, result.first)
        // The expected point is the midpoint of the two fixes: (31.2304 + 31.2306) / 2 = 31.2305
        // and (121.4737 + 121.4739) / 2 = 121.4738, within 1e-9.
        assertEquals(31.2305, result.second.latitude, 1e-9)
        assertEquals(121.4738, result.second.longitude, 1e-9)

        val messages = mutableListOf<Any>()
        // observeForever is attached on the main thread, as LiveData requires.
        onMain { stopSurvey(app).observeForever { messages += it } }
        loop { messages.isNotEmpty() }
        assertEquals(ProgressMsg(app.getString(com.android.lib.ble.R.string.accept_operation_command)), messages[0])
        assertEquals(2, device.received.filterIsInstance<StartSurveyPacketImpl>().last().operationCommand)
    }

    @Test
    fun surveyBelowTheChannelsAccuracyIsRefused() {
        // A single fix with accuracyLevel = 2 replaces setUp's fix. That same fix is refused under
        // CH_RTK and accepted under CH_HIGH, so the result depends on StaticObj.chType.
        device.fixes.apply { clear(); add(SurveyDevice.Fix(31.0, 121.0, accuracyLevel = 2)) }
        connect()
        StaticObj.chType = CHType.CH_RTK
        assertEquals(85, onMain { startSurvey(app) }.first)
        StaticObj.chType = CHType.CH_HIGH
        assertEquals(14, onMain { startSurvey(app) }.first)
    }

    @Test
    fun accuracySettingReachesTheDevice() {
        connect()
        StaticObj.chType = CHType.CH_HIGH
        onMain { sendSetting() }
        loop { device.setting == 32L }
        assertEquals(1, device.operationMode)
    }

    @Test
    fun localModeCommand() {
        val dev = connect()!!
        val response = onMain { dev.sendLocalModeCommand(1) }!!
        assertEquals(1, response.command)
        assertEquals(0, response.commandResp)
        loop { dev.localMode == 1 }
    }

    @Test
    fun faultsReachTheListener() {
        val dev = connect()!!
        val reported = mutableListOf<List<String>>()
        dev.devFault.listener = object : IFaultCodeListener {
            override fun onFaultCodeChanged(dev: Dev, devFault: DevFault) { reported += devFault.faultCodes.toList() }
        }
        // Faults are reported as the code, a dash and a three-digit sub-code, so 2 → [3] and 5 →
        // [1, 4] give 2-003, 5-001 and 5-004.
        device.sendFault(mapOf(2 to listOf(3), 5 to listOf(1, 4)))
        loop { reported.isNotEmpty() }
        // the same faults again are no change
        device.sendFault(mapOf(5 to listOf(1, 4), 2 to listOf(3)))
        // The second report lists the same faults in another order. Waiting for the second 0xBB
        // acknowledgement shows it was handled, and reported still holding one list shows the
        // listener is not called again for an unchanged set.
        loop { device.received.count { it is AckPacket && it.messageType == 0xBB } == 2 }
        assertEquals(listOf(listOf("2-003", "5-001", "5-004")), reported)
    }

    @Test
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun disconnectAndReconnectByMac() {
        val first = connect()!!
        onMain { DevManager.disconnectCurrent() }
        loop { DevManager.currentDev == null }
        assertTrue(!device.isConnected)
        // Reconnecting by MAC builds a new Dev object and makes it current. It also pairs again,
        // which makes two pair requests in total.
        val again = onMain { DevManager.scanAndConnectBLE(device.mac, notify, gatt) }!!
        assertTrue(again !== first && device.isConnected)
        assertEquals(again, DevManager.currentDev)
        assertEquals(2, device.received.count { it is PairRequestPacketImpl })
    }
}
