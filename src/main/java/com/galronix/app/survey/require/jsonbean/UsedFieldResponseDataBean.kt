package com.galronix.app.survey.require.jsonbean

import java.io.Serializable

/**
 * 使用中调查内容回显
 */

/**
 * mResponseBorderPointList 使用中调查内容 返回集合 用来回显电子围栏
 */
data class UsedFieldResponseDataBean(
    var mResponseBorderPointList: List<List<String>>,
) : Serializable
