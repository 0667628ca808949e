/*
 * Packs a time into a 27-bit, minute-resolution stamp for drone data downloads, and reads
 * timestamps out of log file names. getUavDataDownloadTimeStamp shifts calendar fields by the
 * index constants below. getUavDataDownloadTimeStampArray then splits that stamp into four bytes.
 * For file names, getLogFileTime runs the is* checks in a fixed order and hands the name to the
 * matching parser, and filterFile tests the result against a range. The Long-returning parsers
 * give -1 for names they cannot parse.
 */
package com.galronix.app.survey.file

import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log
import io.netty.buffer.ByteBufAllocator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 构建无人机下载数据使用的时间戳
 * [7bit-年(相对2000年)][4bit-月][5bit-日][5bit-小时][6bit-分钟]
 * 月：1-12
 * 日：1-31
 * 小时：0-23
 * 分钟：0-59
 */
object UavDataTimeUtil {

    //分序号
    val minuteIndex = 0
    /**
     * Each mask selects one field of the stamp: year is bits 20-26, month 16-19, day 11-15, hour
     * 6-10 and minute 0-5, which matches the indices derived below.
     */
    val YEAR_LE_MASK = 0x07f00000

    val MONTH_LE_MASK = 0x000f0000

    val DAY_LE_MASK = 0x0000f800

    val HOUR_LE_MASK = 0x000007c0

    val MINUTE_LE_MASK = 0x0000003f
    //分位长度
    val minuteLen = 6
    val hourLen = 5
    val dayLen = 5
    val monthLen = 4
    val yearLen = 7

    /**
     * Each field starts where the one below it ends (hour 6, day 11, month 16, year 20), so the
     * stamp needs 27 bits and fits in an Int.
     */
    val hourIndex = minuteIndex + minuteLen
    val dayIndex = hourIndex + hourLen
    val monthIndex = dayIndex + dayLen
    val yearIndex = monthIndex + monthLen

    /**
     * 获取无人机下载时间戳的4个字节
     */
    fun getUavDataDownloadTimeStampArray(time: Long): IntArray {
        val ts = getUavDataDownloadTimeStamp(time)
        // ByteBuf writes big-endian, so element 0 is the most significant byte; 2023-04-28 05:02
        // gives 0x0174E142, which becomes [0x01, 0x74, 0xE1, 0x42].
        val buf = ByteBufAllocator.DEFAULT.buffer(4)
            .writeInt(ts.toInt())
        val tsArray = intArrayOf(
            buf.getUnsignedByte(0).toInt(),
            buf.getUnsignedByte(1).toInt(),
            buf.getUnsignedByte(2).toInt(),
            buf.getUnsignedByte(3).toInt()
        )
        // The buffer comes from an allocator and must be released; its bytes have already been
        // copied into tsArray.
        buf.release()
        return tsArray
    }

    /**
     * [7bit-年(相对2000年)][4bit-月][5bit-日][5bit-小时][6bit-分钟]
     */
    fun getUavDataDownloadTimeStamp(time: Long): Long {
        // Fields are read in the default time zone, so the same instant can give a different stamp
        // on a device set to another zone.
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        // The year fits the 7-bit field only for 2000 to 2127; Calendar months are 0-based, hence
        // the +1.
        val year = calendar.get(Calendar.YEAR) - 2000
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // The fields do not overlap, so + acts as a bitwise OR; 2023-04-28 05:02 gives
        // (23<<20)+(4<<16)+(28<<11)+(5<<6)+2 = 24437058.
        return (year.toLong() shl yearIndex) +
                (month.toLong() shl monthIndex) +
                (day.toLong() shl dayIndex) +
                (hour.toLong() shl hourIndex) +
                (minute.toLong() shl minuteIndex)
    }

    fun filterFile(
        fileName: String,
        startTime: Long,
        endTime: Long
    ): Boolean {
        val logFileTime = getLogFileTime(fileName)
        // Both bounds are inclusive; a name that fails to parse yields -1, which lies outside any
        // range that starts at 0 or later.
        return startTime <= logFileTime && endTime >= logFileTime
    }

    /**
     * 无人机飞行日志dat文件，或log、txt日志文件，文件时间戳在文件名中
     */
    fun getUavLogDatTxtLogFileTime(
        fileName: String
    ): Long {
        if (!(fileName.endsWith(".log") || fileName.endsWith(".dat") || fileName.endsWith(".txt"))
            || fileName.startsWith("000000")
        ) {
            return -1L
        }
        val str = fileName.split("_")
        // The name needs at least four parts, such as prefix_yyyyMMdd_HHmmss_rest, because parts 1
        // and 2 hold the date and the time.
        if (str.isEmpty() || str.size <= 3) {
            return -1L
        }
        try {
            val timeStr = str[1] + "_" + str[2]
            // parse(String) stops once the pattern is matched, so any text after the six time
            // digits is ignored.
            val s = SimpleDateFormat("yyyyMMdd_HHmmss").parse(timeStr)
            return s.time
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Log", ExceptionUtil.getTrace(e))
        }

        return -1L
    }

    fun isDistaceSensorLogFile(
        fileName: String
    ): Boolean {
        return fileName.startsWith("dsm") && fileName.endsWith(".dat")
    }

    /**
     * 测距传感器文件日志: dsm_20230428_050242ACK.dat
     */
    fun getDistaceSensorLogFileTime(
        fileName: String
    ): Long {
        try {
            val str = fileName.split("_")
            // For dsm_20230428_050242ACK.dat, parts 1 and 2 give 20230428_050242ACK.dat; a name
            // with fewer parts throws, and the method returns -1.
            val timeStr = str[1] + "_" + str[2]
            val s = SimpleDateFormat("yyyyMMdd_HHmmss").parse(timeStr)
            return s.time
        } catch (e: Exception) {
            Log.e("UavDataTimeUtil", "getDistaceSensorDataFileTime", e)
        }
        return -1L
    }

    /**
     * 是否是图传应用日志文件
     * zmq_ws-v3_20221129_175759REC.lcm
     */
    fun isVisionSensorLogFile(
        fileName: String
    ): Boolean {
        return (
                fileName.endsWith(".lcm")
                        || fileName.endsWith(
                    "REC.dat"

                )
                ) && !fileName.startsWith("000000")
    }

    fun isVisionLogFile(
        fileName: String
    ): Boolean {
        return (fileName.endsWith("REC.lcm") || fileName.endsWith("REC_sensor.lcm") || fileName.endsWith(
            "REC_vision.lcm"
        ) || fileName.endsWith("REC.dat")) && !fileName.startsWith(
            "000000"
        )
    }

    fun isSurveyDeviceLogFile(
        fileName: String
    ): Boolean {
        // && binds tighter than ||, so any name starting with svy matches, while names starting
        // with chm also need .log or .dat.
        return fileName.startsWith("svy") || fileName.startsWith("chm") &&
                (fileName.endsWith(".log") || fileName.endsWith(".dat"))
    }

    fun getSurveyLogFileTime(fileName: String): Long {
        val str = fileName.split("_")
        if (str.isEmpty() || str.size <= 3) {
            return -1L
        }
        try {
            val timeStr = str[1] + "_" + str[2]
            val s = SimpleDateFormat("yyyyMMdd_HHmmss").parse(timeStr)
            return s.time
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Log", ExceptionUtil.getTrace(e))
        }

        return -1L
    }

    /**
     * 返回文件名中带的时间戳
     * 只解析{yyyyMMdd_HHmmss}格式文件名
     */
    fun getLogFileTime(fileName: String): Long {
        // Order matters: a dsm name ending in REC.dat would also pass the vision check, but it
        // reaches the distance-sensor parser first.
        return when {
            isSurveyDeviceLogFile(fileName) -> {
                getSurveyLogFileTime(fileName)
            }
            isDistaceSensorLogFile(fileName) -> {
                getDistaceSensorLogFileTime(fileName)
            }
            isVisionSensorLogFile(fileName) -> {
                getVisionSensorLogFileTime(fileName)
            }
            else -> {
                getUavLogDatTxtLogFileTime(fileName)
            }
        }
    }

    /**
     * 图传应用日志文件
     */
    fun getVisionSensorLogFileTime(
        fileName: String
    ): Long {
        try {
            val str = fileName.split("_")
            // The date is read from the first two parts, so the name must begin with
            // yyyyMMdd_HHmmss, as in 20221129_175759REC.lcm.
            val timeStr = str[0] + "_" + str[1]
            val s = SimpleDateFormat("yyyyMMdd_HHmmss").parse(timeStr)
            return s.time
        } catch (e: Exception) {
            Log.e("UavDataTimeUtil", "getDistaceSensorDataFileTime", e)
        }
        return -1L
    }

    /**
     * 20221027_155554REC_sensor.lcm
     * 20221027_155936REC.dat
     * 000000REC.lcm
     */
    fun getVisionLogFileTimeString(
        fileName: String
    ): String {
        try {
            val str = fileName.split("_")
            // For 20221027_155554REC_sensor.lcm this yields 2022-10-27 15:55:54; 000000REC.lcm has
            // no underscore, so str[1] throws and the empty string is returned.
            val yearMonthDay = str[0]
            val hourMinuteSecond = str[1]
            val year = yearMonthDay.substring(0, 4)
            val month = yearMonthDay.substring(4, 6)
            val day = yearMonthDay.substring(6, 8)
            val hour = hourMinuteSecond.substring(0, 2)
            val minute = hourMinuteSecond.substring(2, 4)
            val second = hourMinuteSecond.substring(4, 6)

            return "$year-$month-$day $hour:$minute:$second"
        } catch (e: Exception) {
            Log.e("UavDataTimeUtil", "getVisionLogFileTimeString", e)
        }
        return ""
    }
}
