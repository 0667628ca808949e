/*
 * Rx function that parses a MapPoint JSON string, converts the border list and each barrier list
 * with wgsListToGcj, and serialises the result back to JSON; malformed input makes Gson throw into
 * the stream.
 */
package com.galronix.app.survey.main.map

import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.wgsListToGcj
import com.google.gson.Gson

import io.reactivex.functions.Function

object AllPointJsonConverter : Function<String, String> {
    override fun apply(it: String): String {
        val mapPoint = Gson().fromJson(it, MapPoint::class.java)
        mapPoint.borderPoint = mapPoint.borderPoint.wgsListToGcj()
        val list = ArrayList<List<List<String>>>()
        mapPoint.barrierPoint.map {
            list.add(it.wgsListToGcj())
        }
        mapPoint.barrierPoint = list
        return Gson().toJson(mapPoint)
    }
}
