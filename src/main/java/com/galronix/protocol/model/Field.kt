/*
 * Plain data record for one field: ids, timestamps, border, barrier and geofence data, terrain and
 * crop. Every property has a declared default, so the no-argument constructor fills them all;
 * createAt can be read anywhere but assigned only inside this class.
 */
package com.galronix.protocol.model

class Field {

    var fieldId: String = "0"
    var userId: Int = 0
    var bindTime: Long = 0
    var modifyTime: Long = 0
    var fieldName: String = ""
    var terrainType: TerrainType? = null
    var cropType: CropType? = null
    var borderData: String = ""
    var contractId: String? = null
    var estimateArea: Float = 0F
    var barrierPath: String? = null
    var barrierAreaTotal: Float = 0F
    var chType: String = ""
    var distance: Float = 0F
    var id: Long? = null
    var updateTime = 0L
    var combinePoly: Int = 0
    var isUsed: Int = 0
    var compolyJson: String? = null
    var geofencePath: String? = null
    var slope: Int = 0
    var slopeRate: Int = 0
    var paramJson: String? = null
    var bind: String = "0"
    var requirementId: String = "0"
    var createAt: Long = 0
        private set
    var updateAt: Long = 0

}
