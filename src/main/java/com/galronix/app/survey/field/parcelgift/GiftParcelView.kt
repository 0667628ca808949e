package com.galronix.app.survey.field.parcelgift

import com.galronix.app.crm.commlib.base.BaseView

interface GiftParcelView : BaseView {
    fun getFieldSuccess(list: ArrayList<GiftGroup>)
    fun getPilotSuccess(pilot: Pilot, phone :String)
    fun getPilotFail()
    fun copyFieldError(message: String?)
    fun copyFieldSuccess()
    /**
     * Unlike GiftParcelReqView, the failure callback here says whether the network failed.
     */
    fun copyFieldFail(isNetWorkError: Boolean)
    fun doFinally()
}
