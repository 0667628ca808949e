// Stand-in for the licence server of the app's SDKs (manager host, ms/ch/listMSdkInfo and
// ms/ch/reportMSdkInfo), which can't be had here. It grants nothing: it keeps the expiry dates the
// app reports and lists the SDKs reported to it, each with no days remaining.
package standin

class SdkLicenceStore(private val backend: Backend) {

    /** The reports as sent: publishType, appTypeId, sdkName and expireTime (yyyy-MM-dd). */
    val reports = java.util.Collections.synchronizedList(mutableListOf<Map<String, String>>())

    init {
        val keys = listOf("publishType", "appTypeId", "sdkName")
        backend.route("GET", "ms/ch/listMSdkInfo") { call ->
            val known = reports.toList().filter { report -> keys.all { report[it] == call.query[it] } }.distinctBy { it["sdkName"] }
            backend.ok(mapOf("list" to known.map { it.filterKeys { key -> key in keys } + ("remainDays" to 0) }))
        }
        backend.route("POST", "ms/ch/reportMSdkInfo") { call ->
            reports.add(call.form)
            backend.ok(true)
        }
    }
}
