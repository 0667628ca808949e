/*
 * Serializable crop type entry; getCropType maps type_name through LocalUtil.getCropType instead
 * of returning it unchanged.
 */
package com.galronix.app.survey.bean

import com.galronix.app.crm.commlib.utils.LocalUtil
import java.io.Serializable

class CropShapeType(var type_id: String, var type_name: String , var value : String) : Serializable {

    fun getCropType(): String {
        return LocalUtil.getCropType(type_name)
    }
}
