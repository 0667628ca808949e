/*
 * Holds one requirement with its contract, contact and work details, as read and written by
 * RequireInfoDao and built from ContentValues in SurveyProvider. Two getters derive their output:
 * id always reports requirement_id, and field_distance reports the stored number divided by 1000.
 * equals, hashCode and toString all use the same fifteen string fields. Two records that differ
 * only in fields such as requirementCode, offlineFlag, work_type, freeze, status or create_at
 * therefore compare equal. Gson reads freeze from the key is_freeze.
 */
package com.galronix.app.crm.commlib.db.require

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.DecimalFormat

class Require : Serializable {
    //合同信息
    var contract_type: String = ""
    var contract_id: String = ""

    //需求信息
    var requirement_id: String = ""
        get() = field
    // always reports requirement_id; the stored value is only written
    var id: String = ""
        get() = requirement_id
    var requirementCode: String = ""
    var requirement_name: String = ""
    /**
     * The provider matches this column against a string arg, so the value must match exactly, e.g.
     * "3" rather than "03".
     */
    var requirement_state: String = STATE_DOING  // 3进行中
    var work_address: String = ""
    var work_date: String = ""
    var field_total_count: String = "0"
    var field_total_area: String = "0"

    var field_distance: String = "0"
        get() {
            val df = DecimalFormat("#.###")
            return df.format(field.toDouble() / 1000)
        }


    //合同信息
    var r_type: String = ""
    var contact_name: String = ""
    var contact_tel: String = ""
    var sales_name: String = ""
    var sales_tel: String = ""
    var crop_type: String = ""

    //额外
    var from_page: String = ""
    /**
     * SurveyProvider.update sets this from the OFFLINEFLAG value, and its queries filter on it.
     */
    var offlineFlag: Int = 0
    var work_type: Int = -1


    /**
     * 是否冻结
     */
    @SerializedName("is_freeze")
    var freeze: Int = 0
    /**
     * 合同状态.
     */
    var status: Int = 0

    var create_at: Long = 0

    override fun toString(): String {
        return "Require(contract_type='$contract_type', contract_id='$contract_id', requirement_id='$requirement_id', requirement_name='$requirement_name', requirement_state='$requirement_state', work_address='$work_address', work_date='$work_date', field_total_count='$field_total_count', field_total_area='$field_total_area', contact_name='$contact_name', contact_tel='$contact_tel', sales_name='$sales_name', sales_tel='$sales_tel', crop_type='$crop_type', from_page='$from_page')"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so an instance of a subclass never equals a Require.
        if (javaClass != other?.javaClass) return false

        other as Require

        if (contract_type != other.contract_type) return false
        if (contract_id != other.contract_id) return false
        if (requirement_id != other.requirement_id) return false
        if (requirement_name != other.requirement_name) return false
        if (requirement_state != other.requirement_state) return false
        if (work_address != other.work_address) return false
        if (work_date != other.work_date) return false
        if (field_total_count != other.field_total_count) return false
        if (field_total_area != other.field_total_area) return false
        if (contact_name != other.contact_name) return false
        if (contact_tel != other.contact_tel) return false
        if (sales_name != other.sales_name) return false
        if (sales_tel != other.sales_tel) return false
        if (crop_type != other.crop_type) return false
        if (from_page != other.from_page) return false

        return true
    }

    /**
     * Folds with a multiplier of 31 over exactly the fields equals compares, so equal objects get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = contract_type.hashCode()
        result = 31 * result + contract_id.hashCode()
        result = 31 * result + requirement_id.hashCode()
        result = 31 * result + requirement_name.hashCode()
        result = 31 * result + requirement_state.hashCode()
        result = 31 * result + work_address.hashCode()
        result = 31 * result + work_date.hashCode()
        result = 31 * result + field_total_count.hashCode()
        result = 31 * result + field_total_area.hashCode()
        result = 31 * result + contact_name.hashCode()
        result = 31 * result + contact_tel.hashCode()
        result = 31 * result + sales_name.hashCode()
        result = 31 * result + sales_tel.hashCode()
        result = 31 * result + crop_type.hashCode()
        result = 31 * result + from_page.hashCode()
        return result
    }



    /**
     * STATE_DOING and OFFLINE_REQUIRE share the value "3" but are used for different columns,
     * requirement_state and from_page.
     */
    companion object {
        val TYPE_SERVICE = "1"
        val TYPE_TEMP = "0"
        val STATE_DOING = "3"
        val STATE_FINISHED = "4"
        val MY_REQUIRE = "1"
        val REQUIRE_LIST = "2"
        val OFFLINE_REQUIRE = "3"
    }
}
