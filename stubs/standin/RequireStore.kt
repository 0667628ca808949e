// Stand-in for the back end's requirement, team and customer endpoints (the crm server's crm/ch
// and crm/crm paths that RequireApi and TeamAPI call), which can't be had here. It keeps the
// requirements, pilots, member and customer histories it is sent and answers from them; their
// fields (the land-gift moves and deletes too) are FieldStore's.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class RequireStore(private val backend: Backend) {
    /** Requirements in Require's JSON names, with their owner's user id under "user_id" and their place under "lat"/"lng". */
    val requires: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** Pilot accounts in AddMemberInfo's names (id, phone, real_name, servs_name, staff_num). */
    val pilots: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** Each user's member history: the pilot ids, in the order added. */
    val memberHistory = ConcurrentHashMap<String, MutableList<String>>()

    /** Each user's customers (id, c_name, c_tel). */
    val customers = ConcurrentHashMap<String, MutableList<JsonObject>>()

    private val gson = Gson()
    private var nextId = 1000

    init {
        backend.route("GET", "crm/ch/listWaitExecuteRequirement") { call ->
            val mine = owned(call).filter { it.str("requirement_state") == "3" && matches(it, call.query["searchKey"]) }
            backend.ok(page(mine, call.query))
        }
        backend.route("GET", "crm/ch/listMyRequirement") { call -> backend.ok(myRequires(call)) }
        backend.route("POST", "crm/crm/addRequirement") { call -> addRequirement(call) }
        backend.route("POST", "crm/v3/open/addRequirementBatch") { call -> addBatch(call) }
        backend.route("POST", "crm/crm/listRMemerbHistory") { call ->
            val key = call.form["searchKey"].orEmpty()
            val history = memberHistory[call.form["opId"]].orEmpty().mapNotNull { id -> pilots.firstOrNull { it.str("id") == id } }
            backend.ok(history.filter { key.isEmpty() || key in it.str("real_name") || key in it.str("phone") }.map {
                JsonObject().apply {
                    addProperty("op_id", it.str("id"))
                    addProperty("op_name", it.str("real_name"))
                    addProperty("op_tel", it.str("phone"))
                }
            })
        }
        backend.route("GET", "crm/ch/getPilotByPhone") { call ->
            pilots.firstOrNull { it.str("phone") == call.query["phone"] }?.let { backend.ok(it) }
                ?: Backend.Reply(200, backend.fail("-1", "pilot not found"))
        }
        backend.route("POST", "crm/crm/addRMembHis") { call ->
            val history = memberHistory.getOrPut(call.form["opId"].orEmpty()) { Collections.synchronizedList(mutableListOf()) }
            call.form["membIds"].orEmpty().split(',').filter { it.isNotEmpty() && it !in history }.forEach { history.add(it) }
            backend.ok("")
        }
        backend.route("POST", "crm/crm/deleteUserOpHistory") { call ->
            memberHistory[call.form["uId"]]?.remove(call.form["opId"])
            backend.ok("")
        }
        backend.route("POST", "crm/crm/listOpCustomerHistory") { call ->
            val key = call.form["searchKey"].orEmpty()
            backend.ok(customers[call.form["opId"]].orEmpty().filter { key.isEmpty() || key in it.str("c_name") || key in it.str("c_tel") })
        }
    }

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /** The signed-in account's requirements. */
    fun owned(call: Backend.Call) = requires.toList().filter { it.str("user_id") == call.user?.id }

    private fun matches(require: JsonObject, key: String?) = key.isNullOrEmpty() || key in require.str("requirement_name")

    private fun page(list: List<JsonObject>, query: Map<String, String>): List<JsonObject> {
        val size = query["pageSize"]?.toIntOrNull() ?: 10
        val page = query["page"]?.toIntOrNull() ?: 1
        return list.drop((page - 1) * size).take(size)
    }

    /** The user's requirements in one state, found by name, with their distance (metres) from lat/lng, sorted by sortKey (4 time, 3 distance, 2 area) and sortType (1 up, 0 down). */
    private fun myRequires(call: Backend.Call): List<JsonObject> {
        val lat = call.query["lat"]?.toDoubleOrNull()
        val lng = call.query["lng"]?.toDoubleOrNull()
        val mine = owned(call).filter { it.str("requirement_state") == call.query["requirementState"] && matches(it, call.query["searchKey"]) }
        if (lat != null && lng != null) mine.forEach { it.addProperty("field_distance", metres(lat, lng, it)) }
        val sort: ((JsonObject) -> Double)? = when (call.query["sortKey"]) {
            "4" -> { r -> r.get("create_at")?.asDouble ?: 0.0 }
            "3" -> { r -> r.get("field_distance")?.asDouble ?: 0.0 }
            "2" -> { r -> r.str("field_total_area").toDoubleOrNull() ?: 0.0 }
            else -> null
        }
        val sorted = sort?.let { key -> if (call.query["sortType"] == "1") mine.sortedBy(key) else mine.sortedByDescending(key) } ?: mine
        return page(sorted, call.query)
    }

    private fun metres(lat: Double, lng: Double, require: JsonObject): Long {
        val lat2 = Math.toRadians(require.get("lat")?.asDouble ?: return 0)
        val lng2 = Math.toRadians(require.get("lng")?.asDouble ?: return 0)
        val lat1 = Math.toRadians(lat)
        val a = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin((lng2 - Math.toRadians(lng)) / 2).pow(2)
        return (2 * 6371000.0 * asin(sqrt(a))).toLong()
    }

    /** A new requirement from the form; its customer goes into the user's customer history. */
    private fun addRequirement(call: Backend.Call): Backend.Reply {
        val form = call.form
        val id = newRequire(form["userId"].orEmpty(), form["rName"].orEmpty(), form["workDate"].orEmpty()).apply {
            addProperty("r_type", form["rType"])
            addProperty("contact_name", form["cName"])
            addProperty("contact_tel", form["cTel"])
            addProperty("crop_type", form["cropType"])
            addProperty("work_type", form["workType"]?.toIntOrNull() ?: 1)
            addProperty("team_member_json", form["teamMemberJson"])
        }.str("requirement_id")
        if (!form["cName"].isNullOrEmpty()) {
            customers.getOrPut(form["userId"].orEmpty()) { Collections.synchronizedList(mutableListOf()) }.add(JsonObject().apply {
                addProperty("id", id.toInt())
                addProperty("c_name", form["cName"])
                addProperty("c_tel", form["cTel"])
            })
        }
        return backend.ok(id)
    }

    /** Requirements made offline: each gets an id and a contract, answered with its requirementCode. */
    private fun addBatch(call: Backend.Call): Backend.Reply {
        val answered = gson.fromJson(call.body, JsonArray::class.java).map { it.asJsonObject }.map { sent ->
            val require = newRequire(sent.str("userId"), sent.str("requirementName"), sent.str("workDate"))
            require.addProperty("requirementCode", sent.str("requirementCode"))
            JsonObject().apply {
                addProperty("requirementId", require.str("requirement_id").toInt())
                addProperty("contractId", require.str("contract_id"))
                addProperty("requirementCode", sent.str("requirementCode"))
                addProperty("requirementName", sent.str("requirementName"))
            }
        }
        return backend.ok(answered)
    }

    private fun newRequire(userId: String, name: String, workDate: String): JsonObject = synchronized(this) {
        val id = nextId++
        JsonObject().apply {
            addProperty("requirement_id", id.toString())
            addProperty("contract_id", "C$id")
            addProperty("contract_type", "0")
            addProperty("requirement_name", name)
            addProperty("requirement_state", "3")
            addProperty("work_date", workDate)
            addProperty("user_id", userId)
            addProperty("create_at", System.currentTimeMillis())
            requires.add(this)
        }
    }
}
