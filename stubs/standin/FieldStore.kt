// Stand-in for the back end's field endpoints (crm/ch/...; a field's picture goes to the file upload
// that DeviceStore keeps): it keeps the fields it is sent, by requirement, with their bindings, and answers the
// app's field list, task check, field-count check, freeze check, upload, bind, rename and delete
// from them.
package standin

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
    private fun listOf(requirement: String?) = fields.values.filter { it["requirementId"] == requirement }.map { f ->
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
            addProperty("slope", f["slope"]?.toIntOrNull() ?: 0)
            addProperty("slope_rate", f["slopeRate"]?.toIntOrNull() ?: 0)
            addProperty("update_at", f["reportTime"]?.toLongOrNull() ?: 0L)
            backend.cropShapeTypes.firstOrNull { it["type_id"]?.asString == f["cropShapeTypeId"] }?.let { add("cropShapeType", it) }
            backend.landformTypes.firstOrNull { it["landform_id"]?.asString == f["landformId"] }?.let { add("landform", it) }
        }
    }
}
