/*
 * Extension functions that fill an existing MixField or Require from a ContentValues in place and
 * return that same object, so a call can be chained. MixField.convert takes its keys from
 * FieldColumns. Require.convert takes its keys from RequireColumns, except the offline flag, which
 * comes from FieldColumns. The receiver's previous values are overwritten for every property each
 * function assigns.
 */
package com.galronix.app.crm.commlib.db.provider

import android.content.ContentValues

import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require

/**
 * Every assignment copies the raw lookup result, so a key absent from values, or a value that
 * cannot be converted, leaves the property null instead of keeping its old value.
 */
fun MixField.convert(values: ContentValues): MixField {
    requireId = values.getAsString(FieldColumns.REQUIREID)
    fieldId = values.getAsString(FieldColumns.FIELDID)
    contractId = values.getAsString(FieldColumns.CONTRACTID)
    // getAsInteger converts a stored string such as "3" to 3, and gives null when the string does
    // not parse.
    localIndex = values.getAsInteger(FieldColumns.LOCALINDEX)
    name = values.getAsString(FieldColumns.NAME)
    json = values.getAsString(FieldColumns.JSONSTR)
    barrierError = values.getAsString(FieldColumns.BARRIERERROR)
    // getAsBoolean returns null when the key is absent.
    isNeedUpdate = values.getAsBoolean(FieldColumns.ISNEEDUPDATE)
    fieldArea = values.getAsString(FieldColumns.FIELDAREA)
    userd = values.getAsInteger(FieldColumns.USERD)
    chType = values.getAsInteger(FieldColumns.CHTYPE)
    type_id = values.getAsString(FieldColumns.TYPE_ID)
    type_name = values.getAsString(FieldColumns.TYPE_NAME)
    type_value = values.getAsString(FieldColumns.TYPE_VALUE)
    landform_id = values.getAsString(FieldColumns.LANDFORM_ID)
    landform_name = values.getAsString(FieldColumns.LANDFORM_NAME)
    landform_value = values.getAsString(FieldColumns.LANDFORM_VALUE)
    update_time = values.getAsInteger(FieldColumns.UPDATE_TIME)
    combinePoly = values.getAsInteger(FieldColumns.COMBINEPOLY)
    comPolyJson = values.getAsString(FieldColumns.COMPOLYJSON)
    fatherId = values.getAsString(FieldColumns.FATHERID)
    offlineFlag = values.getAsInteger(FieldColumns.OFFLINEFLAG)
    paramJson = values.getAsString(FieldColumns.PARAMJSON)

    return this
}


/**
 * Text properties such as contact_tel fall back to "" when the key is missing, while
 * requirement_name, contract_type and the count and area strings can end up null.
 */
fun Require.convert(values: ContentValues): Require {
    requirement_id = values.getAsString(RequireColumns.REQUIRMENT_ID)
    // id mirrors requirement_id, so both hold the same value after conversion.
    id = requirement_id
    requirement_name = values.getAsString(RequireColumns.REQUIREMENT_NAME)
    requirement_state = values.getAsString(RequireColumns.REQUIREMENT_STATE)
    contract_id = values.getAsString(RequireColumns.CONTRACT_ID) ?: ""
    contract_type = values.getAsString(RequireColumns.CONTRACT_TYPE)
    work_address = values.getAsString(RequireColumns.WQRK_ADDRESS) ?: ""
    work_date = values.getAsString(RequireColumns.WORK_DATE) ?: ""
    field_total_count = values.getAsString(RequireColumns.FIELD_TOTAL_COUNT)
    field_total_area = values.getAsString(RequireColumns.FIELD_TOTAL_AREA)
    r_type = values.getAsString(RequireColumns.R_TYPE)
    status = values.getAsInteger(RequireColumns.STATUS)
    // Distance is not read from values and is always reset to "0".
    field_distance = "0"
    contact_name = values.getAsString(RequireColumns.CONTACT_NAME) ?: ""
    contact_tel = values.getAsString(RequireColumns.CONTACT_TEL) ?: ""
    sales_name = values.getAsString(RequireColumns.SALES_NAME) ?: ""
    sales_tel = values.getAsString(RequireColumns.SALES_TEL) ?: ""
    crop_type = values.getAsString(RequireColumns.CROP_TYPE) ?: ""
    // Every requirement built here is tagged as coming from the offline store, whatever values
    // contains.
    from_page = Require.OFFLINE_REQUIRE
    // The key comes from FieldColumns, whose string "offlineFlag" equals
    // RequireColumns.OFFLINEFLAG.
    offlineFlag = values.getAsInteger(FieldColumns.OFFLINEFLAG)

    return this
}
