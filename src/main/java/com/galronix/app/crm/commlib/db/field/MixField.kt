/*
 * Room row of the field table, holding one plot tied to a requirement, with its geometry JSON,
 * validation errors, crop and landform labels, and sync flags. A row is local or online by its
 * mode value and by key shape: local rows keep fieldId as "-", and online rows keep localIndex as
 * -1. The data source builds lookups and deletes from those fixed parts. equals compares content,
 * and hashCode uses only the key.
 */
package com.galronix.app.crm.commlib.db.field

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName

@Entity(tableName = "field",primaryKeys = arrayOf("requireId", "localIndex","fieldId"))
class MixField {
    var requireId: String = ""
    /**
     * -1 marks a row with no local index; online keys use it, and getFieldsByRequirementId filters
     * it out with localIndex > -1.
     */
    var localIndex: Int = -1
    /**
     * "-" marks a row with no server id; local keys use it, and the DAO's fake-field queries look
     * for it.
     */
    var fieldId: String = "-"
    var contractId: String? = null
    var name: String? = null
    var json: String? = null
    /**0:正常，1：越障，2：越界*/
    var barrierError: String? = null
    var geofenceError: String? = null
    /*矫正值求面积更正值*/
    var correctValue: String? = null
    //cropType 0:数据库新增的地块
//1:数据库新增可录入的地块
//2：数据库修改且不锁定的地块
//3：地块id已存在，经纬度也相同，地块需求存在，录入地块幅数为0
//4：地块id已存在，经纬度也相同，地块需求存在，录入地块幅数不为0
//5：地块id已存在，经纬度也相同，地块需求不存在，可以继续录入
//6：地块id已存在，经纬度相同，但地块面积有较大差异
//7：地块id已存在，经纬度相同，但地块地钉有较大差异
//8: 地块id相同经纬度不同 不支持录入
//9: 地块id不存在 同一需求下已经录入相同地块 不支持录入
//10: 已录入该需求公益地块
//11:  已录入该需求任务地块
//0:代表地块还未匹配；
//3:代表该地块已有申请或在运单中；
//5: 可用在当前地块需求；
    @ColumnInfo(name = "field_type")
    var chType: Int = 0
    //field_mode == 1 代表服务器的地块， field_mode == 0 代表本地的地块
    var mode:Int = -1
    //是否需要更新地块
    var isNeedUpdate: Boolean = false
    /**
     * The DAO's online queries skip rows where this is 21, and getFields selects rows by its exact
     * value.
     */
    var offlineFlag: Int = 0//地块id存在的22:4 ,33:5,11:3的数据
    var paramJson: String? = null
    /**
     * description : 用户维护过
     */
    var userd = 0
    var type_value: String? = null
    var type_name: String? = null
    var type_id: String? = null
    var landform_name: String? = null
    var landform_value: String? = null
    var landform_id: String? = null
    /**
     * Whole seconds since the epoch, taken once when the object is built and stored as Int, so an
     * object read back from the table keeps the value stored in the row.
     */
    var update_time: Int = (System.currentTimeMillis() / 1000).toInt()
    var cropType: String? = null
    var fieldArea: String? = null
    var slope = 0
    var slopeRate = 0
    /*    0：手绘跑地，1：gps跑点   */
    var source = -1
    /**
     * Gson reads and writes this property under the JSON name isCombinePoly, not combinePoly.
     */
    @SerializedName("isCombinePoly")
    var combinePoly = 0
    var comPolyJson: String? = null
    var handDrawnRouteJson: String? = null
    var fieldPhoto: String? = null
    var shareState = 0
    var fatherId: String? = null
    var lock = 0

    constructor()

    constructor(requireId: String, localIndex: Int, fieldId: String) {
        this.requireId = requireId
        this.localIndex = localIndex
        this.fieldId = fieldId
    }

    /**
     * Leaves fieldId at "-", so this builds a local-style key; localIndex should be the row's own
     * index.
     */
    constructor(requireId: String, localIndex: Int, contractId: String, name: String, json: String) {
        this.requireId = requireId
        this.localIndex = localIndex
        this.contractId = contractId
        this.name = name
        this.json = json
    }

    /**
     * Leaves localIndex at -1, matching the key that getOnlineMixField and deleteOnlneField use.
     */
    constructor(requireId: String, fieldId: String, contractId: String, name: String, json: String) {
        this.requireId = requireId
        this.fieldId = fieldId
        this.contractId = contractId
        this.name = name
        this.json = json
    }


    override fun toString(): String {
        return "MixField(requireId='$requireId', localIndex=$localIndex, fieldId='$fieldId', contractId=$contractId, " +
                "name=$name, json=$json, barrierError=$barrierError, correctValue=$correctValue, chType=$chType, fieldPhoto=$fieldPhoto)"
    }

    /**
     * Compares the key plus most content fields. Not compared: geofenceError, the type and
     * landform columns, update_time, combinePoly, comPolyJson, fieldPhoto-adjacent shareState,
     * fatherId and lock. Two rows that differ only in those fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MixField

        if (requireId != other.requireId) return false
        if (localIndex != other.localIndex) return false
        if (fieldId != other.fieldId) return false
        if (contractId != other.contractId) return false
        if (name != other.name) return false
        if (json != other.json) return false
        if (barrierError != other.barrierError) return false
        if (correctValue != other.correctValue) return false
        if (chType != other.chType) return false
        if (fieldPhoto != other.fieldPhoto) return false
        if (mode != other.mode) return false
        if (isNeedUpdate != other.isNeedUpdate) return false
        if (cropType != other.cropType) return false
        if (fieldArea != other.fieldArea) return false
        if (userd != other.userd) return false
        if (slope != other.slope) return false
        if (slopeRate != other.slopeRate) return false
        if (offlineFlag != other.offlineFlag) return false
        if (paramJson != other.paramJson) return false
        if (source != other.source) return false
        if (handDrawnRouteJson != other.handDrawnRouteJson) return false

        return true
    }

    /**
     * Built from the three key fields only, which equals also compares, so equal objects always
     * hash alike. Example: ("r", 2, "-") gives (("r".hashCode()*31)+2)*31+"-".hashCode().
     */
    override fun hashCode(): Int {
        var result = requireId.hashCode()
        result = 31 * result + localIndex
        result = 31 * result + fieldId.hashCode()
        return result
    }


}
