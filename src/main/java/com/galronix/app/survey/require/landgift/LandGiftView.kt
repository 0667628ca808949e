/*
 * Callbacks that the presenter uses to report loading plots and deleting fields, plus BaseView's
 * messaging.
 */
package com.galronix.app.survey.require.landgift

import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.survey.bean.Field2

import java.util.ArrayList

interface LandGiftView : BaseView{
    fun getFieldFail()

    fun getFieldSuccess(fields: ArrayList<Field2>)

    fun deleteSuccess()
}
