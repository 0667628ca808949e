/*
 * Stores a crop-shape list from a response. A response with a result runs CropShapeSaver inside a
 * transaction on the shared ComDataBase instance. A null result skips the database entirely.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.db.ComDataBase
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.CropShapeType

import io.reactivex.functions.Consumer

import java.util.ArrayList

object CropShapeSaveConsumer : Consumer<BaseResponse<ArrayList<CropShapeType>>> {
    override fun accept(response: BaseResponse<ArrayList<CropShapeType>>) {
        if (null != response.result)
            ComDataBase.getInstance().runInTransaction(CropShapeSaver(response))
    }
}
