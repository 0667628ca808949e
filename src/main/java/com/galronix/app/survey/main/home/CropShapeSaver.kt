/*
 * Replaces the stored crop types with those from a server response: run() clears the crop type
 * table, then saves one CropType per CropShapeType in the result list, turning null fields into
 * empty strings.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.crm.commlib.db.ComDataBase
import com.galronix.app.crm.commlib.db.crops.CropType
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.CropShapeType

class CropShapeSaver(private val baseResponse: BaseResponse<*>) : Runnable {
	override fun run() {
		val cropTypeDao = ComDataBase.getInstance().cropTypeDao
		cropTypeDao.deleteAllCropType()
		for (cropShapeType: CropShapeType in baseResponse.result as ArrayList<CropShapeType>) {
			val cropType = CropType()
			cropType.type_id = cropShapeType.type_id ?: ""
			cropType.type_name = cropShapeType.type_name ?: ""
			cropType.value = cropShapeType.value ?: ""
			cropTypeDao.saveCropTypes(cropType)
		}
	}
}
