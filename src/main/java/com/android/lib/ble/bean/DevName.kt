/*
 * Splits a device name into fields by fixed position: three characters of company, three of
 * module, a two-digit version, a two-digit year and the last five characters as the serial number.
 */
package com.android.lib.ble.bean

import com.tencent.mars.xlog.Log

class DevName(nameStr: String?) {
    var companyName: String = ""
    var moduleName: String = ""
    var versionNum: Int = 0
    var year: Int = 0
    var serialNum: Int = 0

    val name: String? = nameStr

    init {
        // Names under 15 characters after trimming keep the defaults; a non-numeric slice is
        // logged, and fields parsed before it keep their values.
        if (!nameStr.isNullOrEmpty() && nameStr.trim().length >= 15) {
            try {
                companyName = nameStr.substring(0, 3)
                moduleName = nameStr.substring(3, 6)
                versionNum = nameStr.substring(6, 8).toInt()
                year = nameStr.substring(8, 10).toInt()
                serialNum = nameStr.substring(nameStr.length - 5, nameStr.length).toInt()
            }catch (ex: Exception) {
                Log.e("DevName", "device name parse ex:$ex")
            }

        }
    }
}
