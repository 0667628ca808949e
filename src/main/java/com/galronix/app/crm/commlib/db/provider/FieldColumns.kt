/*
 * Holds the string keys under which a field record's values are stored in a ContentValues.
 * MixField.convert looks values up by these keys, so each string here must match the key the
 * writer of those values used, or the matching property reads back null.
 */
package com.galronix.app.crm.commlib.db.provider

object FieldColumns {

    val REQUIREID = "requireId"
    val LOCALINDEX = "localIndex"
    val FIELDID = "fieldId"
    val CONTRACTID = "contractId"
    val NAME = "name"
    val JSONSTR = "json"
    val BARRIERERROR = "barrierError"
    val CORRECTVALUE = "correctValue"
    val CHTYPE = "chType"
    val FIELDPHONE = "fieldPhoto"
    val MODE = "mode"
    val ISNEEDUPDATE = "isNeedUpdate"
    val CROPTYPE = "cropType"
    val FIELDAREA = "fieldArea"
    val USERD = "userd"
    val TYPE_ID = "type_id"
    val TYPE_NAME = "type_name"
    val TYPE_VALUE = "type_value"
    val LANDFORM_ID = "landform_id"
    val LANDFORM_NAME = "landform_name"
    val LANDFORM_VALUE = "landform_value"
    val UPDATE_TIME = "update_time"
    val COMBINEPOLY = "combinePoly"
    val COMPOLYJSON = "comPolyJson"
    val FATHERID = "fatherId"
    /**
     * Require.convert also reads this key, so field and requirement records share one offline flag
     * key.
     */
    val OFFLINEFLAG = "offlineFlag"
    val PARAMJSON = "paramJson"

}
