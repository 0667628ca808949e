/*
 * Holds one published fault dictionary with its version, description and publish time, plus its
 * list of detail entries.
 */
package com.galronix.gs.online.lib.repository.bean

class FaultDictInfo {

    var createAt: Long = 0

    var createBy: Int = 0
        set(value) {
            field = value
        }

    var id: Int = 0
        get() = field

    var publishTime: Long = 0

    var type: Int = 0
        get() = field

    var description: String = ""
        get() = field

    var version: String = ""
        get() = field

    /**
     * Starts as an empty list, so it can be iterated without a null check.
     */
    var faultDictDetails: List<FaultDictDetailInfo> = ArrayList()
        get() = field

}
