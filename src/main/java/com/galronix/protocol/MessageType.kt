/*
 * Holds the string tags Parser matches against a packet's messageType field.
 */
package com.galronix.protocol

object MessageType {
    val READY = "ready"
    val REQUIREMENT = "requirement"
    val FIELD = "field"
    val FIELD_ACK = "field_ack"
    val REQUIREMENT_ACK = "requirement_ack"
}
