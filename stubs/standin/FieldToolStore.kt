// Stand-in for the back end's field tools (crm and manager hosts), which can't be had here: the
// crop list, the HD maps the account may see, the past fields a requirement may reuse and its
// field-count check, batch delete and transfer, and gifting fields to a pilot. It keeps what it
// is sent and answers from it.
package standin

import com.google.gson.JsonObject

class FieldToolStore(private val backend: Backend) {

    /** Crop names of the crop list. */
    val crops = java.util.Collections.synchronizedList(mutableListOf<String>())

    /** HD maps: id, mapName, httpHead, minx, miny, layerName. */
    val hdMaps = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** Past fields the account's requirements used: field_id, field_name, field_path, field_area. */
    val usedFields = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** Requirements with their fields, as the gift list shows them: requirement_id, requirement_name, field_info. */
    val giftGroups = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** Pilots by account name: their id. */
    val pilots = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Fields given to pilots: comma-joined field ids and the pilot's id. */
    val gifts = java.util.Collections.synchronizedList(mutableListOf<Pair<String, String>>())

    /** Field ids deleted in batches. */
    val deleted = java.util.Collections.synchronizedList(mutableListOf<String>())

    init {
        backend.route("GET", "ms/ch/listCropType") { call ->
            ok(page(crops.map { JsonObject().apply { addProperty("cropName", it) } }, call.query))
        }
        backend.route("POST", "crm/ch/listMapByUserPermission") { call ->
            val key = call.form["searchKey"].orEmpty()
            val found = hdMaps.filter { it.get("mapName").asString.contains(key, true) }
            val size = call.form["pageSize"]?.toInt() ?: 10
            val from = ((call.form["pageNum"]?.toInt() ?: 1) - 1) * size
            ok(mapOf("list" to found.drop(from).take(size)))
        }
        val used = { call: Backend.Call ->
            val key = call.query["searchKey"].orEmpty()
            ok(page(usedFields.filter { it.get("field_name").asString.contains(key, true) }, call.query))
        }
        backend.route("GET", "crm/ch/listRequirementContractFieldV3", used)
        backend.route("GET", "crm/ch/listTempRequirementContractFieldV1", used)
        backend.route("POST", "crm/ch/batchDeleteField") { call ->
            val ids = call.form["fieldids"].orEmpty().split(',').filter { it.isNotEmpty() }
            deleted.addAll(ids)
            giftGroups.forEach { group -> group.getAsJsonArray("field_info").removeAll { it.asJsonObject.get("id").asString in ids } }
            ok("")
        }
        backend.route("GET", "crm/ch/listFieldByKeys") { call ->
            val key = call.query["searchKey"].orEmpty()
            ok(page(giftGroups.filter { group ->
                group.get("requirement_name").asString.contains(key, true) || group.getAsJsonArray("field_info")
                    .any { it.asJsonObject.get("field_name").asString.contains(key, true) }
            }, call.query))
        }
        backend.route("GET", "crm/ch/getPilotByAccount") { call ->
            pilots[call.query["accountName"]]?.let { ok(mapOf("id" to it)) } ?: Backend.Reply(200, backend.fail("-1", "no such pilot"))
        }
        backend.route("POST", "crm/ch/copyFieldV2") { call ->
            val pilot = call.form["pilotId"].orEmpty()
            if (pilot !in pilots.values) return@route Backend.Reply(200, backend.fail("-1", "no such pilot"))
            gifts.add(call.form["fieldIds"].orEmpty() to pilot)
            ok("")
        }
    }

    private fun ok(result: Any?) = backend.ok(result)

    /** One page of [items] by the query's page and pageSize (1-based). */
    private fun <T> page(items: List<T>, query: Map<String, String>): List<T> {
        val size = query["pageSize"]?.toIntOrNull() ?: items.size.coerceAtLeast(1)
        return items.drop(((query["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
    }
}
