/*
 * Serializable holder of an ossKey and a showUrl, both null by default.
 */
package com.galronix.app.survey.bean

import java.io.Serializable

class UploadFile : Serializable {
    var ossKey: String? = null

    var showUrl: String? = null

}
