package com.galronix.app.survey.qxpay

/**
 * An order for a correction-service plan. status is one of PayStatus's codes and starts at
 * PayStatus.INIT_STATUS; the id and pay URL stay null until set.
 */
class OrderDetail {
    var goodsOrderId: String? = null
    var payUrl: String? = null
    var status: Int = PayStatus.INIT_STATUS
}
