/*
 * Callbacks that JsInterface passes raw strings to, for bridge results not posted on EventBus.
 */
package com.galronix.app.survey.main.map

import org.json.JSONException

interface JsInvokeAnListener {
    fun invokeAllPointJson(allPointJson: String)
    @Throws(JSONException::class)
    fun invokeSlopeCalAllInAreaPoints(jsonStr: String)
    fun invokeBarrierError(param: String)
    fun invokeCalibrationPoint(param: String)
}
