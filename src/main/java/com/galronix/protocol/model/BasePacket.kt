/*
 * Common parent giving every protocol packet its messageType tag.
 */
package com.galronix.protocol.model

open class BasePacket {

    var messageType = ""
}
