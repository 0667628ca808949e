// Stand-in for the back end's offline-work endpoints (part of the Backend stand-in): the
// requirements waiting to be cached for offline work, and the fields' line status that the app
// reports when it takes fields offline (online 0) or unlocks them again (online 1).
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

class OfflineStore(backend: Backend) {
    /** Requirements offered for offline work, as the app reads them (requirement_id, requirement_name, ...). */
    val waiting = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** The device (imei) that took each field (requirementId/fieldId) offline; unlocked fields leave. */
    val offline = ConcurrentHashMap<String, String>()

    /** Every line-status report: online flag and the fields it named. */
    val reports = java.util.Collections.synchronizedList(mutableListOf<Pair<Int, List<String>>>())

    init {
        backend.route("GET", "crm/ch/listWaitOfflineRequirement") { call ->
            val size = call.query["pageSize"]?.toIntOrNull() ?: 20
            val page = call.query["page"]?.toIntOrNull() ?: 1
            val key = call.query["searchKey"].orEmpty()
            val found = waiting.toList().filter { it.get("requirement_name")?.asString.orEmpty().contains(key) }
            backend.ok(found.drop((page - 1) * size).take(size))
        }
        backend.route("POST", "cs/ch/v2/reportReqFieldLineStatus") { call ->
            val online = call.form["online"]?.toIntOrNull() ?: return@route Backend.Reply(400, backend.fail("-1", "online missing"))
            val imei = call.form["imei"].orEmpty()
            val done = mutableListOf<Int>()
            val named = mutableListOf<String>()
            Gson().fromJson(call.form["reqFieldInfo"], Array<JsonObject>::class.java).forEach { info ->
                val requirementId = info.get("requirementId").asString
                info.get("fieldId").asString.split(',').filter { it.isNotEmpty() }.forEach { id ->
                    val key = "$requirementId/$id"
                    named.add(key)
                    val holder = offline[key]
                    if (online == 0 && (holder == null || holder == imei)) offline[key] = imei
                    else if (online == 1 && holder == imei) offline.remove(key)
                    else return@forEach
                    done.add(id.toInt())
                }
            }
            reports.add(online to named)
            backend.ok(done)
        }
    }
}
