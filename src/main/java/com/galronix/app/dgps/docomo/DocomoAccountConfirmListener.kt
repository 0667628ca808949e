/*
 * Callback that receives a user ID and password once the account dialog's input is confirmed.
 */
package com.galronix.app.dgps.docomo

interface DocomoAccountConfirmListener {
    fun onAccountConfirm(userId: String, password: String)
}
