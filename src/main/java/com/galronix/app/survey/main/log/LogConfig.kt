/*
 * Builds a fixed tree of log and data directory paths under one base folder, and holds the date
 * formatters used to name log files. Every path is string concatenation on DIR, so all of them
 * follow the API-level choice made once when the object is first used.
 */
package com.galronix.app.survey.main.log

import android.annotation.SuppressLint
import android.os.Build
import com.blankj.utilcode.util.PathUtils
import java.io.File
import java.text.SimpleDateFormat

object LogConfig {
    /**
     * On Android 10 (Q) and later the external documents folder is used; otherwise the root of
     * external storage is used.
     */
    val DIR:String= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        PathUtils.getExternalDocumentsPath()
    } else {
        PathUtils.getExternalStoragePath()
    }
    /**
     * 日志文件目录
     */
    val EAV_PATH=DIR+File.separator+"eav"

    val SURVEY_PATH=EAV_PATH+File.separator+"survey"

    val SURVEY_DEVICE_PATH=SURVEY_PATH+File.separator+"device"

    val SURVEY_DEVICE_LOG_PATH=SURVEY_DEVICE_PATH+File.separator+"logger"

    val SURVEY_LOG_PATH=SURVEY_PATH+File.separator+"logger"

    /**
     * For example, this resolves to DIR/eav/survey/logger/tmp.
     */
    val SURVEY_LOG_TMP_PATH=SURVEY_LOG_PATH+File.separator+"tmp"

    val BASESTATION_PATH=EAV_PATH+File.separator+"basestation"

    val LOGFILE_FORMAT_STR = "yyyyMMdd"
    @SuppressLint("SimpleDateFormat")
    val logFileFormat = SimpleDateFormat(LOGFILE_FORMAT_STR)
    /**
     * Gives a twelve-digit stamp running from a two-digit year down to seconds.
     */
    val tmpLogFormat=SimpleDateFormat("yyMMddHHmmss")
    /**
     * Formats epoch milliseconds in the default time zone as an eight-digit year-month-day string.
     */
    fun getLogFileDataTime(time:Long):String{
        return logFileFormat.format(time)
    }
}
