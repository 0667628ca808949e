/*
 * Discards a crop-shape list response without reading it, so it can fill an RxJava subscribe slot
 * that needs no handling.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.CropShapeType

import io.reactivex.functions.Consumer

import java.util.ArrayList

object CropShapeEmptyConsumer : Consumer<BaseResponse<ArrayList<CropShapeType>>> {
    override fun accept(response: BaseResponse<ArrayList<CropShapeType>>) {
    }
}
