/*
 * Holds base station details parsed from a QR code string. buildFromQR returns null when the text
 * does not split into enough parts.
 */
package com.galronix.app.survey.dgps.bean

class BaseStationQRInfo constructor(
    val name: String,//基站名
    val type: String,
    val companyCode: String,//公司名
    val modeCode: String,//模块名
    val version: String,//版本号
    val time: String,
    val serialName: String,
    val macAddress: String
) {
    companion object {
        /**
         * 解析失败时返回null
         */
        fun buildFromQR(qrString: String): BaseStationQRInfo? {
            try {
                // Needs at least four ';' fields, the third holding at least five '-' parts. For
                // example, "A;B;C-D-E-F-G;H" gives name A, type B, companyCode C, serialName G and
                // macAddress H, and extra parts are ignored.
                val qrItems = qrString.split(";")
                val name = qrItems[0]
                val type = qrItems[1]
                val dgpsInfo = qrItems[2].split("-")
                val companyCode = dgpsInfo[0]
                val modeCode = dgpsInfo[1]
                val version = dgpsInfo[2]
                val time = dgpsInfo[3]
                val serialName = dgpsInfo[4]
                val macAddress = qrItems[3]
                return BaseStationQRInfo(name, type, companyCode, modeCode, version, time, serialName, macAddress)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
