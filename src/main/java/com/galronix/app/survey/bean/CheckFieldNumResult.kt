/*
 * Holds the result of a field quota check; allow_add starts at -1 until it is filled.
 */
package com.galronix.app.survey.bean

class CheckFieldNumResult {
    /**
     * 是否允许添加当前面积的田块
     */
    var allow_add: Int = -1

    /**
     * 剩余可用数量
     */
    var surplus: Int = 0

    /**
     * 可添加的上限数量
     */
    var upper_limit: Int = 0
}
