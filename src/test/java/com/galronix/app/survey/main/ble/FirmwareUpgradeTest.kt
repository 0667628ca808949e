/*
 * Walks the full upgrade path. The device info screen's eighth row opens the upgrade screen, which
 * shows the back end's latest firmware. Wi-Fi is then chosen and joined, and the test waits until
 * the app reads the new version back from the device after its restart. Here the device's
 * `firmwareServer` points at the back end's firmware lookup, so it can fetch the image.
 */
package com.galronix.app.survey.main.ble

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.file.DeviceUpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import standin.DeviceStore

/** Firmware upgrade from the info screen: latest firmware, Wi-Fi, update, progress, restart and reconnect. */
class FirmwareUpgradeTest : DeviceJobs() {
    @Test
    fun theFirmwareUpgradeGoesOverWifiRestartsAndReconnects() {
        backend.devices.firmwares.add(DeviceStore.Firmware(7, 0x000301, "7", ByteArray(2048), "faster fixes"))
        device.firmwareServer = backend.devices::firmware
        device.joinable = { ssid, key -> ssid == "farm-wifi" && key == "farm-key-1" }
        val info = deviceInfo(mainWithDevice())
        // Row 7 may lie off screen, so it is scrolled into view and the loop waits for its view
        // holder to exist before clicking.
        val rows = info.findViewById<RecyclerView>(R.id.rvSurveyInfo).apply { scrollToPosition(7) }
        loop { rows.findViewHolderForAdapterPosition(7) != null }
        rows.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        // Robolectric records started activities instead of launching them, so the upgrade screen
        // is built here.
        val screen = Robolectric.buildActivity(DeviceUpgradeActivity::class.java, nextScreen()).setup().get()
        loop { screen.findViewById<TextView>(R.id.tvLatestVersion).text == "1.3.0" }

        screen.findViewById<Button>(R.id.btnUpdate).performClick()
        clickInDialog("WiFi")
        clickInDialog(app.getString(R.string.confirm))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.atv_ssid).setText("farm-wifi")
        dialog.findViewById<EditText>(R.id.edtpwd).setText("farm-key-1")
        dialog.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm).performClick()

        // This holds only after the restart and reconnect, when the app's device settings report
        // the new version.
        loop { screen.bleDevice?.deviceSetting?.getFirmwareVersionStr() == "1.3.0" }
        assertEquals(0x000301, device.firmwareVersion)
        assertTrue(device.isConnected)
        // The screen's current-version label must also show the new version once the device is
        // back.
        assertEquals(app.getString(R.string.current_vision) + "1.3.0", screen.findViewById<TextView>(R.id.tvVersion).text.toString())
    }
}
