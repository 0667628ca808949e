/*
 * Stores a land-form type list from a response by running LandFormTypeSaveRunnable inside a
 * ComDataBase transaction.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.db.ComDataBase
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse

import io.reactivex.functions.Consumer

import java.util.ArrayList

object LandFormTypeSaveConsumer : Consumer<BaseResponse<ArrayList<LandFormType>>> {
    override fun accept(response: BaseResponse<ArrayList<LandFormType>>) {
        // The null check keeps the runnable's cast from failing when the result is missing.
        if (null != response.result)
            ComDataBase.getInstance().runInTransaction(LandFormTypeSaveRunnable(response))
    }

}
