/*
 * Mutable record of one field mixing local and remote data: ids, geometry JSON, error texts, crop,
 * area, terrain and landform details. The secondary constructors set only the identifying
 * properties and leave the rest at their declared defaults. equals and hashCode are hand-written
 * over the same twenty properties, so they agree with each other, while toString prints ten of
 * them.
 */
package com.galronix.protocol.model

import com.google.gson.annotations.SerializedName

class MixField {
    var requireId: String = ""
    var localIndex: Int = -1
    var fieldId: String = "-"
    var contractId: String? = null
    var name: String? = null
    var json: String? = null
    var barrierError: String? = null
    var correctValue: String? = null
    var chType = 0
    var fieldPhoto: String? = null
    var offlineFlag = 0
    var mode = -1
    var shareState = 0
    var isNeedUpdate = false
    var cropType: String? = null
    var fieldArea: String? = null
    var userd: Int = 0
    var source = -1
    // Seconds since the epoch
    var update_time: Int = (System.currentTimeMillis() / 1000).toInt()
    var paramJson: String? = null
    var lock: Int = 0
    var slope: Int = 0
    var slopeRate: Int = 0
    var type_id: String? = null
    var type_name: String? = null
    var type_value: String? = null
    var landform_id: String? = null
    var landform_name: String? = null
    var landform_value: String? = null
    /**
     * Gson reads and writes this property under the JSON key isCombinePoly, not combinePoly.
     */
    @SerializedName(value = "isCombinePoly")
    var combinePoly: Int = 0
    var comPolyJson: String? = null
    var geofenceError: String? = null


    /**
     * No-argument form: every property keeps its default, e.g. localIndex -1, fieldId "-", mode
     * -1, update_time the creation second.
     */
    constructor() {}
    /**
     * Identifies the field by index and id; contractId, name and json stay null.
     */
    constructor(requireId: String, localIndex: Int, fieldId: String) {
        this.requireId = requireId
        this.localIndex = localIndex
        this.fieldId = fieldId
    }

    /**
     * For a field without an id: fieldId stays "-". It differs from the next constructor only by
     * an Int versus String second argument, which picks the one that runs.
     */
    constructor(requireId: String, localIndex: Int, contractId: String, name: String, json: String) {
        this.requireId = requireId
        this.localIndex = localIndex
        this.contractId = contractId
        this.name = name
        this.json = json
    }

    /**
     * For a field known by its id: localIndex stays -1.
     */
    constructor(requireId: String, fieldId: String, contractId: String, name: String, json: String) {
        this.requireId = requireId
        this.fieldId = fieldId
        this.contractId = contractId
        this.name = name
        this.json = json
    }

    /**
     * Omits mode, flags, crop, area, slope and later properties, so two unequal objects can print
     * alike.
     */
    override fun toString(): String {
        return "MixField(requireId='$requireId', localIndex=$localIndex, fieldId='$fieldId', contractId=$contractId, name=$name, json=$json, barrierError=$barrierError, correctValue=$correctValue, chType=$chType, fieldPhoto=$fieldPhoto)"
    }

    /**
     * Ignores shareState, update_time, lock, the type_ and landform_ properties, combinePoly,
     * comPolyJson and geofenceError, so objects differing only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a MixField.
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

        return true
    }

    /**
     * Folds the properties equals compares, multiplying by 31 each step, null counting as 0. All
     * are mutable, so changing one while the object is a HashSet element or HashMap key leaves it
     * filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = requireId.hashCode()
        result = 31 * result + localIndex
        result = 31 * result + fieldId.hashCode()
        result = 31 * result + (contractId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (json?.hashCode() ?: 0)
        result = 31 * result + (barrierError?.hashCode() ?: 0)
        result = 31 * result + (correctValue?.hashCode() ?: 0)
        result = 31 * result + chType
        result = 31 * result + (fieldPhoto?.hashCode() ?: 0)
        result = 31 * result + mode
        result = 31 * result + isNeedUpdate.hashCode()
        result = 31 * result + (cropType?.hashCode() ?: 0)
        result = 31 * result + (fieldArea?.hashCode() ?: 0)
        result = 31 * result + userd
        result = 31 * result + slope
        result = 31 * result + slopeRate
        result = 31 * result + offlineFlag
        result = 31 * result + (paramJson?.hashCode() ?: 0)
        result = 31 * result + source
        return result
    }
}
