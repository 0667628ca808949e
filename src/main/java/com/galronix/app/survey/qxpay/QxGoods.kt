package com.galronix.app.survey.qxpay

/**
 * A correction-service plan on sale. price is in cents; it and name stay null until set.
 */
class QxGoods {
    var id: Long = 0
    var name: String? = null
    var price: Long? = null
}
