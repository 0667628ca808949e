/*
 * Holds an upload response: storage key, display URL and size text.
 */
package com.galronix.app.survey.file

class UploadFileResponse {
    var ossKey: String? = null
    var showUrl: String? = null
    var fileSize: String = "0"
}
