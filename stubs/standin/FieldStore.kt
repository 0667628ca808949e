// Stand-in for the back end's field endpoints (crm/ch/...; a field's picture goes to the file upload
// that DeviceStore keeps): it keeps the fields it is sent, by requirement, with their bindings, and answers the
// app's field list, task check, field-count check, freeze check, upload, bind, rename and delete,
// the past fields of a contract or of the account's requirements, the gift list, moves and
// (batch) deletes from them: the back end's one store of fields.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class FieldStore(private val backend: Backend) {

    /** The fields the server keeps, by field id: the form fields of their upload, as sent. */
    val fields = ConcurrentHashMap<String, MutableMap<String, String>>()

    /** Bindings asked for: user id, requirement id, field id. */
    val bindings = Collections.synchronizedList(mutableListOf<Triple<String, String, String>>())

    /** A field's task state (0 none, 1 executing, 2 finished, 4 frozen, 5 done) by field id; 0 unless set. */
    val tasks = ConcurrentHashMap<String, Int>()

    /** Requirement ids that are frozen (1) or finished (2). */
    val requirementStates = ConcurrentHashMap<String, Int>()

    /** How many fields one requirement may hold. */
    var fieldLimit = 100

    private val ids = AtomicInteger(5000)

    init {
        backend.route("GET", "crm/ch/listRequirementField") { call -> backend.ok(listOf(call.query["requirementId"])) }
        backend.route("POST", "crm/ch/listRequirementLatLngField") { call -> backend.ok(listOf(call.form["requirementId"])) }
        backend.route("GET", "crm/ch/checkFieldHasTask") { call -> backend.ok(tasks[call.query["fieldId"]] ?: 0) }
        backend.route("GET", "crm/ch/checkRequirementIsFreeze") { call -> backend.ok(requirementStates[call.query["rId"]] ?: 0) }
        backend.route("POST", "crm/ch/checkReqFieldNum") { call ->
            val held = fields.values.count { it["requirementId"] == call.form["requirementId"] }
            backend.ok(JsonObject().apply {
                addProperty("allow_add", if (held < fieldLimit) 1 else 0)
                addProperty("surplus", maxOf(0, fieldLimit - held))
                addProperty("upper_limit", fieldLimit)
            })
        }
        backend.route("POST", "crm/ch/uploadField") { call -> upload(call) }
        backend.route("POST", "crm/ch/bindField") { call ->
            if (call.user == null) return@route Backend.Reply(401, backend.fail("-203", "token invalid"))
            val field = fields[call.form["fieldId"]] ?: return@route Backend.Reply(200, backend.fail("000001", "no such field"))
            field["requirementId"] = call.form["requirementId"].orEmpty()
            bindings.add(Triple(call.form["userId"].orEmpty(), call.form["requirementId"].orEmpty(), call.form["fieldId"].orEmpty()))
            backend.ok("")
        }
        backend.route("POST", "crm/ch/renameField") { call ->
            val field = fields[call.form["fieldId"]] ?: return@route Backend.Reply(200, backend.fail("000001", "no such field"))
            listOf("fieldName", "cropShapeTypeId", "landformId", "fieldArea").forEach { key -> call.form[key]?.let { field[key] = it } }
            backend.ok("")
        }
        backend.route("POST", "crm/ch/deleteField") { call -> delete(call.form["requirementId"], call.form["fieldId"]) }
        backend.route("POST", "crm/ch/deleteTWField") { call -> delete(call.form["requirementId"], call.form["fieldId"]) }
        backend.route("POST", "crm/ch/moveField") { call ->
            val ids = call.form["fieldIds"].orEmpty().split(',')
            fields.values.filter { it["fieldId"] in ids && it["requirementId"] == call.form["requirementId"] }
                .forEach { it["requirementId"] = call.form["targetReqId"].orEmpty() }
            backend.ok("")
        }
        backend.route("POST", "crm/ch/v2/deleteField") { call ->
            val ids = call.form["fieldIds"].orEmpty().split(',')
            fields.values.removeIf { it["fieldId"] in ids && it["requirementId"] == call.form["requirementId"] }
            backend.ok("")
        }
        backend.route("POST", "crm/ch/batchDeleteField") { call ->
            fields.keys.removeAll(call.form["fieldids"].orEmpty().split(','))
            backend.ok("")
        }
        // past fields: a contract's, or those of the account's requirements
        backend.route("GET", "crm/ch/listRequirementContractFieldV3") { call -> used(call) { it["contractId"] == call.query["contractId"] } }
        backend.route("GET", "crm/ch/listTempRequirementContractFieldV1") { call ->
            val mine = backend.requirements.owned(call).map { it["requirement_id"]?.asString }
            used(call) { it["requirementId"] in mine }
        }
        // the account's requirements with their fields, found by the requirement's or a field's name
        backend.route("GET", "crm/ch/listFieldByKeys") { call ->
            val key = call.query["searchKey"].orEmpty()
            val groups = backend.requirements.owned(call).map { r -> r to fields.values.filter { it["requirementId"] == r["requirement_id"]?.asString } }
                .filter { (r, held) -> r["requirement_name"]?.asString.orEmpty().contains(key, true) || held.any { it["fieldName"].orEmpty().contains(key, true) } }
            backend.ok(page(groups, call.query).map { (r, held) ->
                JsonObject().apply {
                    add("requirement_id", r["requirement_id"]); add("requirement_name", r["requirement_name"])
                    add("field_info", JsonArray().apply {
                        held.forEach { f -> add(JsonObject().apply { addProperty("id", f["fieldId"]); addProperty("field_name", f["fieldName"]); addProperty("estimate_area", f["fieldArea"]) }) }
                    })
                }
            })
        }
    }

    /**
     * One page of the fields that [pick] takes, found by name, with their distance (metres) from the query's lat/lng;
     * each border closed (its first point again at the end), as the app takes a past field's border.
     */
    private fun used(call: Backend.Call, pick: (Map<String, String>) -> Boolean): Backend.Reply {
        val lat = call.query["lat"]?.toDoubleOrNull() ?: 0.0
        val lng = call.query["lng"]?.toDoubleOrNull() ?: 0.0
        val found = fields.values.filter { pick(it) && it["fieldName"].orEmpty().contains(call.query["searchKey"].orEmpty(), true) }
        return backend.ok(page(found, call.query).map { f ->
            val border = f["boarderData"].orEmpty().split(';').filter { it.isNotEmpty() }
            // from the border's first point ("lat,lng,...")
            val p = border.firstOrNull().orEmpty().split(',').mapNotNull { it.toDoubleOrNull() }
            json(f).apply {
                addProperty("field_distance", if (p.size < 2) 0.0 else metres(lat, lng, p[0], p[1]))
                if (border.size > 1 && border.first() != border.last()) addProperty("field_path", (border + border.first()).joinToString(";"))
            }
        })
    }

    /** A new field (no fieldId) gets an id; a known one is replaced by what is sent. */
    private fun upload(call: Backend.Call): Backend.Reply {
        if (call.user == null) return Backend.Reply(401, backend.fail("-203", "token invalid"))
        val requirement = call.form["requirementId"].orEmpty()
        when (requirementStates[requirement]) {
            1 -> return Backend.Reply(200, backend.fail("000005", "requirement frozen"))
            2 -> return Backend.Reply(200, backend.fail("000006", "requirement finished"))
        }
        val id = call.form["fieldId"]?.takeIf { fields.containsKey(it) } ?: ids.incrementAndGet().toString()
        fields[id] = call.form.toMutableMap().apply { put("fieldId", id) }
        return backend.ok(JsonObject().apply { addProperty("id", id); addProperty("fieldName", call.form["fieldName"]) })
    }

    private fun delete(requirement: String?, id: String?): Backend.Reply {
        val field = fields[id]
        if (field == null || field["requirementId"] != requirement) return Backend.Reply(200, backend.fail("000001", "no such field"))
        fields.remove(id)
        return backend.ok("")
    }

    /** The fields of one requirement as the app reads them (Field2's JSON names). */
    private fun listOf(requirement: String?) = fields.values.filter { it["requirementId"] == requirement }.map { json(it) }

    private fun json(f: Map<String, String>) =
        JsonObject().apply {
            addProperty("field_id", f["fieldId"])
            addProperty("field_name", f["fieldName"])
            addProperty("field_area", f["fieldArea"])
            addProperty("requirement_id", f["requirementId"])
            addProperty("field_path", f["boarderData"])
            addProperty("barrier_path", f["barrierData"])
            addProperty("fieldPhoto", f["fieldPic"])
            addProperty("crop_type", f["cropType"])
            addProperty("ch_type", f["chType"]?.toIntOrNull() ?: 0)
            addProperty("paramJson", f["paramJson"])
            addProperty("slope", f["slope"]?.toIntOrNull() ?: 0)
            addProperty("slope_rate", f["slopeRate"]?.toIntOrNull() ?: 0)
            addProperty("update_at", f["reportTime"]?.toLongOrNull() ?: 0L)
            backend.cropShapeTypes.firstOrNull { it["type_id"]?.asString == f["cropShapeTypeId"] }?.let { add("cropShapeType", it) }
            backend.landformTypes.firstOrNull { it["landform_id"]?.asString == f["landformId"] }?.let { add("landform", it) }
        }
}
