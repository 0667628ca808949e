/*
 * Builds the NTRIP request that DocomoDGPSService writes after opening its socket, and formats
 * bytes as uppercase hex.
 */
package com.galronix.app.dgps.docomo

import android.util.Base64

object DocomoUtils {
    fun createHttpRequsets(userId: String, password: String): ByteArray {
        var httpRequest = "GET /" + DocomoAccount.mount_point + " HTTP/1.0\r\n"
        httpRequest += "User-Agent: NTRIP GNSSInternetRadio/1.4.11\r\n"
        httpRequest += "Accept: */*\r\n"
        httpRequest += "Connection: close\r\n"
        // NO_WRAP keeps the Base64 text free of newlines that would split the header line.
        val auth = "$userId:$password"
        httpRequest += "Authorization: Basic " + Base64.encodeToString(auth.toByteArray(),
            Base64.NO_WRAP
        ) + "\r\n"
        // The blank line ends the header block.
        httpRequest += "\r\n"
        return httpRequest.toByteArray()
    }

    fun bytesToHexString(bArray: ByteArray): String {
        val sb = StringBuffer(bArray.size)
        var sTemp: String
        for (i in bArray.indices) {
            // Masking with 0xFF maps negative bytes to 0–255, and a single digit such as 5 is
            // padded to 05.
            sTemp = Integer.toHexString(0xFF and bArray[i].toInt())
            if (sTemp.length < 2) sb.append(0)
            sb.append(sTemp.uppercase(java.util.Locale.getDefault()))
        }
        return sb.toString()
    }
}
