/*
 * Holds the progress step and the status code of a firmware update report.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class FirmwareUpdateProgressPacket : BasePacket() {

    var progress: Int = 0
    var status: Int = 0

}
