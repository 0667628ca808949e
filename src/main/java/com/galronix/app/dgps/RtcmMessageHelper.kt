/*
 * Splits a buffer of concatenated RTCM 3 frames and logs each one at error level. The bytes become
 * a hex string, each frame length is read from its header, every frame is CRC-checked, its message
 * number is taken, and for MSM messages the 30-bit time field is decoded. Nothing is returned or
 * stored.
 */
package com.galronix.app.dgps

import com.clj.fastble.utils.HexUtil
import com.galronix.app.dgps.utils.CRC24
import com.tencent.mars.xlog.Log

object RtcmMessageHelper {

    private const val TAG = "RtcmMessageHelper"

    fun parseMessage(data: ByteArray) {
        Log.e(TAG, "data: ${HexUtil.encodeHexStr(data)}")
        Log.e(TAG, "data length: ${data.size} bytes")
        splitMessage(data)
    }

    private fun splitMessage(data: ByteArray) {
        var message = HexUtil.encodeHexStr(data)
        var length = getFirstMessageLength(message)
        // Runs while a length was read and the remaining hex holds at least that many bytes; a
        // truncated trailing frame ends the loop and is dropped without a log.
        while (length != 0 && message.length / 2 >= length) {
            val substring = message.substring(0, length * 2)
            Log.e(TAG, "sub message length: $length bytes")
            parseRtcm(substring)
            message = message.substring(length * 2, message.length)
            length = getFirstMessageLength(message)
            if (message.isEmpty()) break
        }
    }

    /**
     * Keeps the low 10 bits of the first 3 bytes as the payload length and adds 6 for the 3-byte
     * header and 3-byte CRC; e.g. header D3 00 13 gives 19 + 6 = 25 bytes. Fewer than 6 bytes
     * returns 0, ending the loop. Precondition: the header value must be at least 512 so its
     * binary form has 10 digits, which the D3 preamble always meets.
     */
    private fun getFirstMessageLength(data: String): Int {
        if (data.length < 12)
            return 0
        val substring = data.substring(0, 6)
        var toBinaryString = Integer.toString(Integer.parseInt(substring, 16), 2)
        toBinaryString = toBinaryString.substring(toBinaryString.length - 10, toBinaryString.length)
        return Integer.parseInt(toBinaryString, 2) + 6
    }

    private fun checkCRC(data: String): Boolean {
        return CRC24.checkCRC24Q(HexUtil.hexStringToBytes(data))
    }

    private fun parseRtcm(data: String) {
        Log.e(TAG, "rtcm: $data")
        // A CRC mismatch is only logged; parsing continues regardless.
        if (!checkCRC(data))
            Log.e(TAG, "CRC check failed.")

        // Hex chars 6 to 8 are the first 12 payload bits, the message number; e.g. "43F" gives
        // 1087.
        val substring = data.substring(6, 9)
        val type = Integer.parseInt(substring, 16)
        Log.e(TAG, "message number: $type")

        parseTime(data, type)
    }

    private fun parseTime(data: String, messageNumber: Int) {
        // At least 10 bytes (20 hex chars) are needed to reach the end of the time field.
        if (data.length < 20) {
            Log.e(TAG, "The message $messageNumber is too short to contain time.")
            return
        }
        // Payload bytes 3 to 6, since the 12-bit message number and 12-bit station ID come first.
        val hexTime = data.substring(12, 20)
        var timeStr = java.lang.Long.toString(java.lang.Long.parseLong(hexTime, 16), 2)
        // Pads to 32 binary digits, drops the last 2 and prefixes two zeros, keeping the top 30
        // bits; e.g. hex 00000004 yields 1.
        if (timeStr.length < 32) {
            for (i in 0 until 32 - timeStr.length) {
                timeStr = "0" + timeStr
            }
        }
        timeStr = timeStr.substring(0, timeStr.length - 2)
        timeStr = "00$timeStr"

        val time = Integer.parseInt(timeStr, 2)
        // MSM messages come in groups of seven per constellation; only the GPS branch converts the
        // value further, the others log the raw number.
        when (messageNumber) {
            1071, 1072, 1073, 1074, 1075, 1076, 1077 -> parseGPSTime(messageNumber, time)
            1081, 1082, 1083, 1084, 1085, 1086, 1087 -> parseGLONASSTime(messageNumber, time)
            1091, 1092, 1093, 1094, 1095, 1096, 1097 -> parseGalileoTime(messageNumber, time)
            1101, 1102, 1103, 1104, 1105, 1106, 1107 -> parseSBASTime(messageNumber, time)
            1111, 1112, 1113, 1114, 1115, 1116, 1117 -> parseQZSSTime(messageNumber, time)
            1121, 1122, 1123, 1124, 1125, 1126, 1127 -> parseBEIDOUTime(messageNumber, time)
            else -> Log.e(TAG, "The message $messageNumber does not contain time.")
        }
    }

    private fun parseGPSTime(messageNumber: Int, time: Int) {

        Log.e(TAG, "Message: $messageNumber, GPS Time: $time")
        // Treats time as milliseconds and shifts it by -18000 and +28800000 (8 h) before splitting
        // it; e.g. time 18000 gives 0d 08:00:00.000. Since time is below 2^30, the sum stays under
        // Int.MAX_VALUE.
        var beijingTime = time - 18000 + 28800000

        val days = (beijingTime / 1000) / 86400
        beijingTime -= (days * 86400) * 1000

        val hours = (beijingTime / 1000) / 3600
        beijingTime -= (hours * 3600) * 1000

        val minutes = (beijingTime / 1000) / 60
        beijingTime -= (minutes * 60) * 1000

        val seconds = beijingTime / 1000

        val millisecond = beijingTime - (seconds * 1000)

        // Hours, minutes and seconds are padded to two digits and milliseconds to three; days stay
        // unpadded.
        Log.e(
            TAG,
            "Message: $messageNumber, GPS Time: $time, Beijing Time: ${days}d " +
                    "${if (hours < 10) "0$hours" else hours}:${if (minutes < 10) "0$minutes" else minutes}:" +
                    "${if (seconds < 10) "0$seconds" else seconds}." +
                    "${if (millisecond < 10) "00$millisecond" else if (millisecond < 100) "0$millisecond" else "$millisecond"}"
        )

    }

    private fun parseGLONASSTime(messageNumber: Int, time: Int) {
        Log.e(TAG, "Message: $messageNumber, GLONASS Time: $time")
    }

    private fun parseGalileoTime(messageNumber: Int, time: Int) {
        Log.e(TAG, "Message: $messageNumber, Galileo Time: $time")
    }

    private fun parseSBASTime(messageNumber: Int, time: Int) {
        Log.e(TAG, "Message: $messageNumber, SBAS Time: $time")
    }

    private fun parseQZSSTime(messageNumber: Int, time: Int) {
        Log.e(TAG, "Message: $messageNumber, QZSS Time: $time")
    }

    private fun parseBEIDOUTime(messageNumber: Int, time: Int) {
        Log.e(TAG, "Message: $messageNumber, BEIDOU Time: $time")
    }
}
