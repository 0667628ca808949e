/*
 * Room row of the crop_type table holding string id, name and value.
 */
package com.galronix.app.crm.commlib.db.crops

import androidx.room.Entity

//作物类型
@Entity(tableName = "crop_type")
class CropType {
    var type_id: String = ""
    var type_name: String= ""
    var value: String= ""
}
