// Stand-in for the radio between the phone and its BLE peripherals (the survey device, base
// stations), which can't be had here: the FastBle stand-in finds the peripherals in range in this
// list and links to them in process.
package standin

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import java.util.concurrent.CopyOnWriteArrayList

/** A BLE peripheral as the phone sees it: what it advertises and its one GATT service. */
interface BlePeripheral {
    val name: String?
    val mac: String
    val rssi: Int
    val serviceUuid: String
    val notifyUuid: String
    val writeUuid: String

    /** The phone links up; the peripheral notifies through [central] until the link ends. */
    fun connect(central: Central): Boolean

    /** Bytes the phone wrote to the write characteristic. */
    fun write(data: ByteArray)

    /** The phone ended the link. */
    fun disconnect()

    /** The phone's end of a link. */
    interface Central {
        fun notify(data: ByteArray)

        /** The peripheral went away (out of range, switched off). */
        fun dropped()
    }
}

object BleAir {
    @JvmField
    val inRange = CopyOnWriteArrayList<BlePeripheral>()

    /**
     * The host's part of a link: makes the phone's gatt object show the peripheral's service once
     * the services are discovered (under Robolectric, through the gatt's shadow). Without it the
     * gatt shows what the platform finds.
     */
    @JvmStatic
    var serviceHost: ((BluetoothGatt, BluetoothGattService) -> Unit)? = null

    @JvmStatic
    fun find(mac: String?): BlePeripheral? = inRange.firstOrNull { it.mac.equals(mac, ignoreCase = true) }
}
