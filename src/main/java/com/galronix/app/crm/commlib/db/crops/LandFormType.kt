package com.galronix.app.crm.commlib.db.crops

import androidx.room.Entity
import com.galronix.app.crm.commlib.utils.LocalUtil

import java.io.Serializable

@Entity(tableName = "land_form")
class LandFormType : Serializable {
    /**
     * Room builds rows through this no-argument constructor and then fills the properties; every
     * property starts as an empty string.
     */
    constructor()
    constructor(
        landform_id: String,
        landform_name: String,
        value: String
    ) {
        this.landform_id = landform_id
        this.landform_name = landform_name
        this.value = value
    }

    var landform_id: String = ""
    var landform_name: String = ""
    var value: String = ""

    /**
     * Derives a terrain label from landform_name through LocalUtil; value and landform_id play no
     * part.
     */
    fun getTerrainType(): String {
        return LocalUtil.getTerrainType(landform_name)
    }

}
