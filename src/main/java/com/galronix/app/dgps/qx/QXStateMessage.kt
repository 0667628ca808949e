package com.galronix.app.dgps.qx

/**
 * 千寻SDK状态（QXStateHelper的状态码）及附加信息
 */
class QXStateMessage(val status: Int, val extras: String?)
