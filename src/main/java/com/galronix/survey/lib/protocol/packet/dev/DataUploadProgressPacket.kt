/*
 * Holds the progress code and status code of a data upload progress report.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket

abstract class DataUploadProgressPacket : BasePacket() {
    var progress = 0

    var status = 0
}
