/*
 * Callbacks that GiftParcelReqPresenter reports results to, and the lifecycle owner its requests
 * follow.
 */
package com.galronix.app.survey.field.parcelgift

import androidx.lifecycle.LifecycleOwner

interface GiftParcelReqView{
    fun getReqSuccess(list: ArrayList<Req>)
    fun copyFieldSuccess()
    fun copyFieldFail()
    val lifecycleOwner: LifecycleOwner
}
