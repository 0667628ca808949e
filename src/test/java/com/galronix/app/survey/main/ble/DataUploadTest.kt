/*
 * Runs the device-data job on top of DeviceJobs. An FTP server holding one log file is attached to
 * the device. The device is connected through mainWithDevice, and the download button of
 * DataUploadActivity is pressed. The test then opens the single upload the Backend received as a
 * zip, checks that its first entry carries the log's name and bytes, and checks that the FTP
 * server ends with no files. The server is stopped whether the checks pass or fail.
 */
package com.galronix.app.survey.main.ble

import android.widget.Button
import com.galronix.app.survey.R
import com.galronix.app.survey.file.DataUploadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.FtpServer
import java.text.SimpleDateFormat
import java.util.zip.ZipInputStream

/** Device data upload: the device joins Wi-Fi, its logs come over FTP, are deleted on it, zipped and uploaded. */
class DataUploadTest : DeviceJobs() {
    @Test
    fun deviceDataIsFetchedOverFtpDeletedOnTheDeviceZippedAndUploaded() {
        val ftp = FtpServer("svy", "svy-ftp").start()
        device.ftp = ftp
        // The log name carries a timestamp one minute before now, in the yyyyMMdd_HHmmss form.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis() - 60_000)
        ftp.files["/data/log/svy_${stamp}_01.log"] = "GGA lines".toByteArray()
        try {
            mainWithDevice()
            val screen = Robolectric.buildActivity(DataUploadActivity::class.java).setup().get()
            // Waits until the screen holds a device before pressing download.
            loop { screen.dev != null }
            screen.findViewById<Button>(R.id.btnDownload).performClick()
            loop { backend.devices.uploads.isNotEmpty() }
            // single() fails if more than one upload arrived.
            val (name, bytes) = backend.devices.uploads.single()
            assertTrue(name.endsWith(".zip"))
            val zip = ZipInputStream(bytes.inputStream())
            assertEquals("svy_${stamp}_01.log", zip.nextEntry.name)
            assertEquals("GGA lines", zip.readBytes().toString(Charsets.UTF_8))
            // An empty FTP store shows the log was deleted on the device after it was fetched.
            assertTrue(ftp.files.isEmpty())
        } finally {
            ftp.stop()
        }
    }
}
