/*
 * Flat holder for one requirement, with camelCase fields, nullable strings and a numeric field
 * count and area, unlike Require's all-string form. id is a nullable Long kept apart from the Int
 * requirementId, and contractType is the only string that starts non-null, at "0".
 */
package com.galronix.protocol.model

class Requirement {
    var id: Long? = null
    var requirementId: Int = 0
    var userId: Int = 0
    var serverId: Int = 0
    var status: Int = 0

    var contractId: String? = null
    var requirementName: String? = null
    var requirementState: String? = null
    var workAddress: String? = null
    var workDate: String? = null
    var fieldNumber: Int = 0
    var fieldTotalArea: Float = 0.toFloat()
    var contactName: String? = null
    var contactTel: String? = null
    var salesName: String? = null
    var salesTel: String? = null
    var cropType: String? = null
    var rType: String? = null
    var requirementCode: String? = null
    var contractType: String = "0"
}
