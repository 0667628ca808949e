/*
 * Appends text lines to one log file per day under an "eav/gs/logger" folder on external storage.
 * The file work runs on RxJava's io scheduler, so a caller never waits for disk access.
 */
package com.galronix.app.util.log

import android.os.Environment
import com.galronix.app.util.FileUtil
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat

object EavLog {

    var LOG_DIR_PATH = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "eav" + File.separator + "gs" + File.separator + "logger"

    private fun logMsg(msg: String) {
        Schedulers.io().scheduleDirect {
            // The name comes from the "yyyyMMdd" pattern, an eight-digit day stamp, so every
            // message from the same calendar day lands in the same ".log" file.
            val file = File(LOG_DIR_PATH, FormatDate.getLogFileName() + ".log")
            if (!file.exists()) {
                file.createNewFile()
            }
            var fileWriter: FileWriter? = null
            try {
                // Passing true opens the file in append mode, so earlier lines are kept and each
                // message is added at the end.
                fileWriter = FileWriter(file, true)
                fileWriter.write(msg)
                fileWriter.write(FileUtil.NEW_LINE)
                fileWriter.flush()
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                fileWriter?.close()
            }
        }
    }

    fun e(tag: String, msg: String) {
    }

    private object FormatDate {
        fun getLogFileName(): String {
            return SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
        }

        fun getFormatTime(): String {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
        }
    }
}
