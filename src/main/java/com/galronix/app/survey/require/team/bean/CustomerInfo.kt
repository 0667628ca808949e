/*
 * Serializable holder for an id and two text fields, c_name and c_tel.
 */
package com.galronix.app.survey.require.team.bean

import java.io.Serializable

class CustomerInfo : Serializable {

    var id = 0
    var c_name = ""
    var c_tel = ""
}
