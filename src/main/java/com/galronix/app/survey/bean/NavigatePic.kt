/*
 * Serializable holder of an oss_key and a show_url, both null by default.
 */
package com.galronix.app.survey.bean

import java.io.Serializable

class NavigatePic : Serializable {
    var oss_key: String? = null

    var show_url: String? = null

}
