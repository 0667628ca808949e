/*
 * Order status codes that PayDialog compares against order results.
 */
package com.galronix.app.survey.qxpay

object PayStatus {
    // 初始状态
    val INIT_STATUS = 0
    // 支付成功
    val SUCCESS_STATUS = 2
    // 支付失败
    val FAIL_STATUS = 3
}
