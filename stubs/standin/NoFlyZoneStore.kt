// Stand-in for the back end's no-fly zone service (controller host, cs/ch/listNoFlyZone), which
// can't be had here: it keeps the zones, circles and polygons as the app's NoFlyZone bean reads
// them, and answers the zones within the distance asked of a point (plain great-circle distance).
package standin

import com.google.gson.JsonObject

class NoFlyZoneStore(private val backend: Backend) {

    /**
     * The zones: shape 1 a circle of radius (m) around coordinates "lat,lng", shape 2 a polygon of
     * border "lat,lng;lat,lng;..."; with coordinatesType, warnDistance and the bean's other fields.
     */
    val zones = java.util.Collections.synchronizedList(mutableListOf<JsonObject>())

    init {
        // lng and lat in WGS-84, distance in km
        backend.route("GET", "cs/ch/listNoFlyZone") { call ->
            val lat = call.query["lat"]?.toDoubleOrNull() ?: 0.0
            val lng = call.query["lng"]?.toDoubleOrNull() ?: 0.0
            val reach = (call.query["distance"]?.toDoubleOrNull() ?: 0.0) * 1000
            backend.ok(zones.toList().filter { away(it, lat, lng) <= reach })
        }
    }

    /** Metres from the point to the zone: to a circle's edge, or to a polygon's nearest corner (0 inside either). */
    private fun away(zone: JsonObject, lat: Double, lng: Double): Double {
        fun point(text: String) = text.split(',').map { it.trim().toDouble() }
        if (zone.get("shape")?.asInt != 2) {
            val centre = point(zone.get("coordinates").asString)
            return (metres(lat, lng, centre[0], centre[1]) - (zone.get("radius")?.asDouble ?: 0.0)).coerceAtLeast(0.0)
        }
        val corners = zone.get("border").asString.split(';').filter { it.isNotBlank() }.map { point(it) }
        val crossings = corners.indices.count { i ->
            val a = corners[i]
            val b = corners[(i + 1) % corners.size]
            (a[0] > lat) != (b[0] > lat) && lng < a[1] + (lat - a[0]) / (b[0] - a[0]) * (b[1] - a[1])
        }
        return if (crossings % 2 == 1) 0.0 else corners.minOf { metres(lat, lng, it[0], it[1]) }
    }
}

/** Great-circle metres between two points. */
fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 2 * 6371000.0 * Math.asin(Math.sqrt(a))
}
