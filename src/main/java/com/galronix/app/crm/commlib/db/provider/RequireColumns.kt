/*
 * Holds the string keys under which a requirement record's values are stored in a ContentValues.
 * Require.convert reads most of them, so a changed string must match the key its values were
 * written under.
 */
package com.galronix.app.crm.commlib.db.provider

object RequireColumns {

    val ID: String = "id"
    val CONTRACT_TYPE: String = "contract_type"
    val CONTRACT_ID: String = "contract_id"
    val REQUIRMENT_ID: String = "requirement_id"
    val REQUIREMENT_NAME: String = "requirement_name"
    val REQUIREMENT_STATE: String = "requirement_state"
    /**
     * The value is "work_address", matching the requirement property it fills.
     */
    val WQRK_ADDRESS: String = "work_address"
    val WORK_DATE: String = "work_date"
    val FIELD_TOTAL_COUNT: String = "field_total_count"
    val FIELD_TOTAL_AREA: String = "field_total_area"
    /**
     * Require.convert does not look this key up; it sets the distance to "0".
     */
    val FIELD_DISTANCE: String = "field_distance"
    val R_TYPE: String = "r_type"
    /**
     * Declared var, so the key can be reassigned at runtime.
     */
    var freeze = "freeze"
    val CONTACT_NAME: String = "contact_name"
    val CONTACT_TEL: String = "contact_tel"
    val SALES_NAME: String = "sales_name"
    val SALES_TEL: String = "sales_tel"
    val CROP_TYPE: String = "crop_type"
    val FROM_PAGE: String = "from_page"
    val OFFLINEFLAG = "offlineFlag"
    val STATUS = "status"
}
