/*
 * Holds one work requirement in the shape Gson maps from JSON. Fields are named like the
 * snake_case keys, and is_freeze maps onto freeze. Most fields are strings that default to empty
 * or "0". field_distance is stored raw but read back scaled down by 1000. Equality, hashing and
 * toString all use the same fifteen string fields, so flags, timestamps, distance, r_type and
 * work_type never affect whether two instances match. The companion constants supply the string
 * values for r_type and requirement_state.
 */
package com.galronix.protocol.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Objects

class Require : Serializable {
    var create_at: Long = 0
    @SerializedName("is_freeze")
    var freeze: Int = 0
    var offlineFlag: Int = 0
    var status: Int = 0

    var contract_type: String = ""
    var contract_id: String = ""
    var requirement_id: String = ""
    // Reads always return requirement_id; writes only go to the backing field
    var id: String = ""
        get() = requirement_id
        set(id) {
            field = id
        }

    var requirement_name: String = ""
    var requirement_state: String =
        STATE_DOING // 需求状态  3，进行中  4，已完成
    var work_address: String = ""
    var work_date: String = ""

    var field_total_count: String = "0" //总地块数
    var field_total_area: String = "0" //总面积
    var field_distance: String = "0"  //地块距离
        get() {
            val decimalFormat = DecimalFormat("#.###")
            return decimalFormat.format(field.toDouble() / 1000)
        }

    //需求类型  需求类型：0 没有协议的临时需求 ，1绑定协议的服务需求
    var r_type: String = ""

    var contact_name: String = ""
    var contact_tel: String = ""

    var sales_name: String = ""
    var sales_tel: String = ""

    var crop_type: String = ""
    var from_page: String = ""

    var work_type: Int = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain Require, even when
        // every field matches.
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
     * Hashes exactly the fields that equals compares, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            contract_type, contract_id, requirement_id, requirement_name, requirement_state,
            work_address, work_date, field_total_count, field_total_area, contact_name,
            contact_tel, sales_name, sales_tel, crop_type, from_page
        )
    }

    override fun toString(): String {
        return "Require(contract_type='$contract_type', contract_id='$contract_id', requirement_id='$requirement_id', requirement_name='$requirement_name', requirement_state='$requirement_state', work_address='$work_address', work_date='$work_date', field_total_count='$field_total_count', field_total_area='$field_total_area', contact_name='$contact_name', contact_tel='$contact_tel', sales_name='$sales_name', sales_tel='$sales_tel', crop_type='$crop_type', from_page='$from_page')"
    }


    companion object {
        val TYPE_TEMP = "0"
        val TYPE_SERVICE = "1"

        val STATE_DOING = "3"
        val STATE_FINISHED = "4"
        /**
         * These overlap in value with the state constants (OFFLINE_REQUIRE and STATE_DOING are
         * both "3"), so a bare value does not show which set it belongs to.
         */
        val MY_REQUIRE = "1"
        val REQUIRE_LIST = "2"
        val OFFLINE_REQUIRE = "3"
    }
}
