/*
 * Holds the base station acquisition status fields that the packet implementation reads and
 * writes.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class BaseStationAcqStatusPacket : BasePacket() {
    var bsID: Long = 0
    var acqMode = 0
    var estAcqTimeLeft = 0

    var numSatellites = 0
    var posType = 0
    var ppsInUse = 0


}
