// Stand-in for the back end's survey-device services, which can't be had here: the firmware
// releases (the latest for a product type, and each firmware's file for the device to fetch), the
// device fault dictionary (its messages sent encrypted, as the app's AESUtil reads them), file
// uploads (multipart, kept with their bytes), the upload reports and the device status reports.
package standin

import com.galronix.app.survey.util.AESUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArrayList

class DeviceStore(private val backend: Backend) {

    /** A firmware release; version is the device's number (0x030201 shows as "1.2.3"). */
    class Firmware(val id: Long, val version: Int, val productType: String, val bytes: ByteArray, val description: String) {
        val versionStr get() = "${version and 0xFF}.${version shr 8 and 0xFF}.${version shr 16 and 0xFF}"
    }
    val firmwares = CopyOnWriteArrayList<Firmware>()

    /** Fault dictionary entries (type 7 is the survey device): code ("2-003"), message, English message. */
    class Fault(val code: String, val message: String, val messageEn: String)
    val faults = CopyOnWriteArrayList<Fault>()

    /** Files uploaded (name to bytes), upload reports (form fields) and device status reports (JSON). */
    val uploads = CopyOnWriteArrayList<Pair<String, ByteArray>>()
    val uploadReports = CopyOnWriteArrayList<Map<String, String>>()
    val statusReports = CopyOnWriteArrayList<JsonObject>()

    /** The key the app's AESUtil decrypts the dictionary's messages with. */
    private val dictKey = "YOUR_AES_KEY_16B"

    init {
        backend.route("GET", "ms/v2/device/getLatestDeviceFirmware") { call ->
            val latest = firmwares.filter { it.productType == call.query["productType"] }.maxByOrNull { it.version }
            backend.ok(latest?.let {
                JsonObject().apply {
                    addProperty("id", it.id.toString())
                    addProperty("version", it.versionStr)
                    addProperty("productType", it.productType)
                    addProperty("fileSize", it.bytes.size / 1024f)
                    addProperty("updateAt", System.currentTimeMillis())
                    addProperty("description", it.description)
                    addProperty("fileUrl", "firmware/${it.id}")
                }
            })
        }
        backend.route("GET", "unicom/gs/downLoadDeviceFaultDict") { call ->
            val details = JsonArray()
            faults.forEachIndexed { i, f ->
                details.add(JsonObject().apply {
                    addProperty("id", i + 1)
                    addProperty("errorCode", f.code)
                    addProperty("errorMessage", AESUtil.encrypt(f.message, dictKey))
                    addProperty("errorMessageEn", AESUtil.encrypt(f.messageEn, dictKey))
                })
            }
            backend.ok(listOf(JsonObject().apply {
                addProperty("type", call.query["type"]?.toIntOrNull() ?: 0)
                addProperty("version", "1")
                add("faultDictDetails", details)
            }))
        }
        backend.route("POST", "ms/ch/uploadFile") { call ->
            val file = multipartFile(call) ?: return@route Backend.Reply(400, backend.fail("400", "no file"))
            uploads.add(file)
            backend.ok(JsonObject().apply {
                addProperty("ossKey", "files/${uploads.size}/${file.first}")
                addProperty("fileSize", file.second.size.toString())
            })
        }
        for (path in listOf("ms/ch/uploadLog", "cs/ch/uploadLog")) backend.route("POST", path) { call ->
            uploadReports.add(call.form)
            backend.ok("")
        }
        backend.route("POST", "sts/common/v1/open/deviceReport/saveOne") { call ->
            statusReports.add(JsonParser.parseString(call.body).asJsonObject)
            backend.ok("")
        }
    }

    /** The firmware of an id, as the device fetches it: its version and file. */
    fun firmware(id: Long): Pair<Int, ByteArray>? = firmwares.firstOrNull { it.id == id }?.let { it.version to it.bytes }

    /** The part named fileName of a multipart body: its file name and bytes. */
    private fun multipartFile(call: Backend.Call): Pair<String, ByteArray>? {
        val boundary = call.headers["Content-Type"]?.substringAfter("boundary=", "")?.ifEmpty { null } ?: return null
        val text = String(call.raw, Charsets.ISO_8859_1)
        return text.split("--$boundary").firstNotNullOfOrNull { part ->
            val head = part.substringBefore("\r\n\r\n")
            if (!head.contains("name=\"fileName\"")) return@firstNotNullOfOrNull null
            val name = head.substringAfter("filename=\"").substringBefore('"')
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }
}
