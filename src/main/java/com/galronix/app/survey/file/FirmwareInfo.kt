package com.galronix.app.survey.file

/**
 * id and productType default to non-empty strings; the rest default to zero, empty or false.
 */
class FirmwareInfo {
    var createAt: Long = 0
    var createDate = 0L
    var fileSize = 0f
    var updateAt = 0L
    var id = "1"
    var productType = "7"
    var version = ""
    var fileUrl = ""
    var description = ""
    var status = ""
    var mandatory = false
}
