/*
 * Discards a land-form type list response without reading it, so it can fill an RxJava subscribe
 * slot that needs no handling.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse

import io.reactivex.functions.Consumer

import java.util.ArrayList

object LandFormTypeEmptyConsumer : Consumer<BaseResponse<ArrayList<LandFormType>>> {
    override fun accept(response: BaseResponse<ArrayList<LandFormType>>) {

    }

}
