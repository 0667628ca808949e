/*
 * Runs the Wi-Fi firmware upgrade twice against one device. The first run uses a key that the
 * device's join rule rejects, and it must end before any download-from-back-end packet reaches the
 * device. The second run uses the right key, but `firmwareServer` is left unset, unlike the
 * successful upgrade test, and it must end on the firmware request error with no restart packet
 * and the version unchanged.
 */
package com.galronix.app.survey.main.ble

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galronix.app.survey.R
import com.galronix.app.survey.file.DeviceUpgradeActivity
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateViaBackendPacketImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import standin.DeviceStore

/** Firmware upgrade's failures: a Wi-Fi the device can't join, and a firmware the back end can't hand it. */
class FirmwareUpgradeFailTest : DeviceJobs() {
    @Test
    fun aWifiTheDeviceCantJoinOrAFirmwareItCantFetchStopsTheUpgrade() {
        backend.devices.firmwares.add(DeviceStore.Firmware(7, 0x000301, "7", ByteArray(2048), "faster fixes"))
        // Only this SSID and key pair is accepted, so "farm-key-2" fails the join and "farm-key-1"
        // passes it.
        device.joinable = { ssid, key -> ssid == "farm-wifi" && key == "farm-key-1" }
        mainWithDevice()
        val screen = Robolectric.buildActivity(DeviceUpgradeActivity::class.java).setup().get()
        loop { screen.findViewById<TextView>(R.id.tvLatestVersion).text == "1.3.0" }
        // Makes one full pass through the update, Wi-Fi choice and credential dialogs with the
        // given key, and ends once any shown dialog contains the text of the string resource
        // [shows].
        fun upgrade(key: String, shows: Int) {
            repeat(40) { loop { true } } // the button takes clicks again after a second
            screen.findViewById<Button>(R.id.btnUpdate).performClick()
            clickInDialog("WiFi")
            clickInDialog(app.getString(R.string.confirm))
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.atv_ssid).setText("farm-wifi")
            dialog.findViewById<EditText>(R.id.edtpwd).setText(key)
            dialog.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm).performClick()
            // Every shown dialog is searched, not just the latest, because the error can appear
            // behind another dialog.
            loop { ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains(app.getString(shows)) } }
        }
        upgrade("farm-key-2", R.string.device_connect_hotspot_faild)
        assertTrue(device.received.none { it is FirmwareUpdateViaBackendPacketImpl })

        // Reaching this error proves that the join succeeded, so the failure now lies in fetching
        // the firmware.
        upgrade("farm-key-1", R.string.request_firmware_error_100)
        assertTrue(device.received.none { it is FirmwareUpdateRestartImpl })
        // The device keeps 0x030201 rather than the offered 0x000301.
        assertEquals(0x030201, device.firmwareVersion)
    }
}
