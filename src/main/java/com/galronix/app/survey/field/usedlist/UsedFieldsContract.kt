/*
 * Declares the MVP contract for the used-field list screen. The presenter processes field lists,
 * whether freshly loaded or appended, and handles data returned from a web page. The view loads
 * that page and closes with the chosen field and response bean.
 */
package com.galronix.app.survey.field.usedlist

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean

interface UsedFieldsContract {
    interface View : BaseView{
        //加载网页
        fun loadJsUrl(url: String)

        //关闭该页面,将选择好的数据回传
        fun closePage(usedFieldResponseDataBean: UsedFieldResponseDataBean, mChosenField2: Field2)
    }

    interface Presenter : BasePresenter{

        //处理已用列表数据
        fun handleUsedFieldList(field2List: List<Field2>, isLoadMore: Boolean)

        //处理从网页返回来的数据
        fun dealChoosedFieldInfo(data: String)

        //用选中的地块回传,返回主页面
        fun getRequireInfoAndGoToChooseField(field: Field2)
    }
}
