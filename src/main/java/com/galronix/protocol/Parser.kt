/*
 * Turns one JSON text message into a typed packet object. The text is read twice: org.json only
 * fetches the messageType string, then a shared Gson instance parses the whole text into the class
 * that string selects.
 */
package com.galronix.protocol

import com.galronix.protocol.model.BasePacket
import com.galronix.protocol.model.FieldAck
import com.galronix.protocol.model.Fields
import com.galronix.protocol.model.RequirementAck
import com.galronix.protocol.model.Requirements
import com.galronix.protocol.model.ShareDevice
import com.google.gson.Gson
import org.json.JSONObject

object Parser {

    val gson = Gson()

    // Picks the packet class from the "messageType" field; unknown or missing types yield null
    fun decode(msg: String): BasePacket? {
        // Malformed JSON throws JSONException here rather than returning null.
        val jsonObj = JSONObject(msg)
        var result: BasePacket? = null
        if (jsonObj.has("messageType")) {
            val type = jsonObj.getString("messageType")
            // Matches are exact, case-sensitive string comparisons against the MessageType
            // constants, checked in order.
            if (type == MessageType.READY) {
                result = gson.fromJson(msg, ShareDevice::class.java)
            } else if (type == MessageType.REQUIREMENT) {
                result = gson.fromJson(msg, Requirements::class.java)
            } else if (type == MessageType.FIELD) {
                result = gson.fromJson(msg, Fields::class.java)
            } else if (type == MessageType.FIELD_ACK) {
                result = gson.fromJson(msg, FieldAck::class.java)
            } else if (type == MessageType.REQUIREMENT_ACK) {
                result = gson.fromJson(msg, RequirementAck::class.java)
            }
        }
        return result
    }
}
