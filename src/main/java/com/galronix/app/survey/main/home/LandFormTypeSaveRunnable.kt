/*
 * Replaces the stored land-form types with a response's list. It clears the table and then saves
 * each item in turn.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.db.ComDataBase
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse

import java.util.ArrayList

class LandFormTypeSaveRunnable(private val baseResponse: BaseResponse<*>) : Runnable {
    override fun run() {
        val landFormDao = ComDataBase.getInstance().landFormDao
        // The clear runs first, so an empty list leaves the table empty.
        landFormDao.deleteAllFormType()
        // This is an unchecked cast, so the result must be an ArrayList of LandFormType.
        val list = baseResponse.result as ArrayList<LandFormType>
        for (type in list) {
           landFormDao.saveLandFormTypes(type)
        }
    }
}
