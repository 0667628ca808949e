/*
 * Writes one log file under the app's log path and taps the drawer's fourth item. It then checks
 * that the back end received a single zip, reported under the same file name, whose entry holds
 * the log's text.
 */
package com.galronix.app.survey.main.ble

import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.main.log.LogConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.zip.ZipInputStream

/** The drawer's log upload: the app's logs are zipped, uploaded and reported, and the raw logs removed. */
class LogUploadTest : DeviceJobs() {
    @Test
    fun theDrawerUploadsTheAppsLogsZipped() {
        // Gives Robolectric an external storage directory before the log directory is created.
        ShadowEnvironment.addExternalDir("sdcard")
        File(LogConfig.SURVEY_LOG_PATH).mkdirs()
        File(LogConfig.SURVEY_LOG_PATH, "survey_20261216.log").writeText("app log line")
        val menu = signIn().findViewById<RecyclerView>(R.id.rv_drawer_menu)
        // Index 3 is the log upload item, and the loop waits until the drawer has laid out that
        // row.
        loop { menu.childCount > 3 }
        menu.getChildAt(3).performClick()
        loop { backend.devices.uploadReports.isNotEmpty() }
        val (name, bytes) = backend.devices.uploads.single()
        assertEquals(name, backend.devices.uploadReports.single()["fileName"])
        val zip = ZipInputStream(bytes.inputStream())
        // Reads entries until nextEntry returns null, mapping each entry name to its UTF-8
        // contents.
        val entries = generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().toString(Charsets.UTF_8) }
        assertEquals("app log line", entries["survey_20261216.log"])
    }
}
