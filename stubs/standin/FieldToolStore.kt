// Stand-in for the back end's field tools (crm and manager hosts), which can't be had here: the
// crop list, the HD maps the account may see, and gifting fields of FieldStore's to a pilot (the
// fields, the past ones and the gift list, batch delete and transfer are FieldStore's). It keeps
// what it is sent and answers from it.
package standin

import com.google.gson.JsonObject

class FieldToolStore(private val backend: Backend) {

    /** Crop names of the crop list. */
    val crops = java.util.Collections.synchronizedList(mutableListOf<String>())

    /** HD maps: id, mapName, httpHead, minx, miny, layerName. */
    val hdMaps = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    /** Pilots by account name: their id. */
    val pilots = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Fields given to pilots: comma-joined field ids and the pilot's id. */
    val gifts = java.util.Collections.synchronizedList(mutableListOf<Pair<String, String>>())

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
        backend.route("GET", "crm/ch/getPilotByAccount") { call ->
            pilots[call.query["accountName"]]?.let { ok(mapOf("id" to it)) } ?: Backend.Reply(200, backend.fail("-1", "no such pilot"))
        }
        backend.route("POST", "crm/ch/copyFieldV2") { call ->
            val pilot = call.form["pilotId"].orEmpty()
            if (pilot !in pilots.values) return@route Backend.Reply(200, backend.fail("-1", "no such pilot"))
            if (call.form["fieldIds"].orEmpty().split(',').any { !backend.fields.fields.containsKey(it) }) return@route Backend.Reply(200, backend.fail("000001", "no such field"))
            gifts.add(call.form["fieldIds"].orEmpty() to pilot)
            ok("")
        }
    }

    private fun ok(result: Any?) = backend.ok(result)
}

/** One page of [items] by the query's page and pageSize (1-based). */
fun <T> page(items: List<T>, query: Map<String, String>): List<T> {
    val size = query["pageSize"]?.toIntOrNull() ?: items.size.coerceAtLeast(1)
    return items.drop(((query["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
}
