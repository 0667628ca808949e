// Stand-in for the DGPS back-end endpoints (which can't be had here), on the back-end stand-in's
// servers: the online stations' NC registration (nc/gs/gsRegisterNc, the stations near the point
// sent) and DS registration (ds/gs/gsRegisterDs, the station's data-server port), the station
// status (cs/gs/getBsStatus), the correction accounts (rtk/gs/tryGetQxAccount, getQxAccount,
// reportQxOnline) and the saved base-station positions (cs/gs/addBSPosition,
// cs/ch/v3/open/listBSPosition). It keeps what it is given and sent, and answers from it.
package standin

import com.google.gson.JsonObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.hypot

class DgpsStore(backend: Backend) {

    /** An online base station: dsip is the data server's "host:port" of HTTP, tcpport its RTCM port. */
    class Station(val baseid: Int, val basename: String, val basemac: String, val base_lat: Double, val base_lng: Double,
                  val dsip: String, @Transient val tcpport: Int, var distance: Double = 0.0)

    /** A correction account, and the device (mac) that holds it. */
    class QxAccount(val appkey: String, val appSecret: String, val deviceId: String, val deviceType: String, @Transient var holder: String? = null)

    val stations = Collections.synchronizedList(mutableListOf<Station>())
    /** What getBsStatus answers for a station id (the BaseStationInfo fields). */
    val bsStatus = ConcurrentHashMap<Int, JsonObject>()
    val qxAccounts = Collections.synchronizedList(mutableListOf<QxAccount>())
    /** Devices (mac) that reported their correction account online. */
    val qxOnline = Collections.synchronizedList(mutableListOf<String>())
    /** Saved base-station positions (JSON objects as listBSPosition returns them). */
    val positions = Collections.synchronizedList(mutableListOf<JsonObject>())

    init {
        backend.route("POST", "nc/gs/gsRegisterNc") { call ->
            val lat = call.form["lat"]?.toDoubleOrNull() ?: 0.0
            val lng = call.form["long"]?.toDoubleOrNull() ?: 0.0
            // whole metres (the list shows them so) on a flat earth around the point: enough to sort the stations near it
            stations.forEach { it.distance = Math.rint(hypot(it.base_lat - lat, (it.base_lng - lng) * cos(Math.toRadians(lat))) * 111200.0) }
            backend.ok(stations.sortedBy { it.distance })
        }
        backend.route("POST", "ds/gs/gsRegisterDs") { call ->
            stations.firstOrNull { it.basemac == call.form["baseMac"] }?.let { backend.ok(mapOf("tcpport" to it.tcpport)) }
                ?: Backend.Reply(200, backend.fail("-1", "no such base station"))
        }
        backend.route("GET", "cs/gs/getBsStatus") { call ->
            bsStatus[call.query["id"]?.toIntOrNull()]?.let { backend.ok(it) } ?: Backend.Reply(200, backend.fail("-1", "no such base station"))
        }
        backend.route("POST", "rtk/gs/tryGetQxAccount") { call ->
            val mac = call.form["mac"]
            synchronized(qxAccounts) {
                when {
                    qxAccounts.any { it.holder == null || it.holder == mac } -> backend.ok(mapOf("hasFreeAccount" to 1))
                    qxAccounts.isEmpty() -> backend.ok(mapOf("hasFreeAccount" to 0, "errorCode" to 601))
                    else -> backend.ok(mapOf("hasFreeAccount" to 0, "errorCode" to 603))
                }
            }
        }
        // The device's own account, else a free one, else (the user agreed to it) one taken from its holder.
        backend.route("POST", "rtk/gs/getQxAccount") { call ->
            val mac = call.form["mac"]
            synchronized(qxAccounts) {
                val account = qxAccounts.firstOrNull { it.holder == mac } ?: qxAccounts.firstOrNull { it.holder == null } ?: qxAccounts.firstOrNull()
                account?.holder = mac
                account?.let { backend.ok(it) } ?: Backend.Reply(200, backend.fail("601", "no account"))
            }
        }
        backend.route("POST", "rtk/gs/reportQxOnline") { call ->
            qxOnline.add(call.form["mac"].orEmpty())
            backend.ok("")
        }
        backend.route("POST", "cs/gs/addBSPosition") { call ->
            val position = JsonObject()
            call.form.forEach { (key, value) ->
                val number: Number? = value.toLongOrNull() ?: value.toDoubleOrNull()
                if (number != null) position.addProperty(key, number) else position.addProperty(key, value)
            }
            position.addProperty("id", positions.size + 1)
            position.addProperty("servsId", call.user?.id.orEmpty())
            positions.add(position)
            backend.ok("")
        }
        backend.route("GET", "cs/ch/v3/open/listBSPosition") { call ->
            backend.ok(positions.filter { it["servsId"]?.asString == call.query["servsId"] })
        }
    }
}
