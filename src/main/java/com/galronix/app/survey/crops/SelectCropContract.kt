/*
 * Defines the two roles of the crop picker: the presenter loads crops, and the view receives them
 * through updateContent.
 */
package com.galronix.app.survey.crops

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.crm.commlib.db.crops.Crops

interface SelectCropContract {
    interface View : BaseView {
        /**
         * 更新视图
         */
        fun updateContent(cropsList:List<Crops>)
    }

    interface Presenter : BasePresenter {
        /**
         * 获取作物列表
         */
        fun getCropsList()
    }
}
