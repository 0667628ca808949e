/*
 * Declares the MVP pair for choosing plots of one requirement to cache offline. The presenter
 * loads OfflineFieldBean lists into the view and keeps the selection in each bean's isSelected
 * flag. It also builds an Observable that reports and stores the chosen plots. attachView must
 * come before loading, or the results have no view to reach.
 */
package com.galronix.app.survey.offline.contract

import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.offline.bean.EnterOfflineProgress
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import io.reactivex.Observable

interface OfflineFieldContract {

    interface Presenter {
        fun getData(pageNum: Int, loadNum: Int, isRefresh: Boolean)
        fun refresh()
        fun loadMore()
        //统计选中的地块数量
        fun getOfflineFieldNum(list: List<OfflineFieldBean>): Int
        //标记已选地块
        fun copySelectionField(selectedList: ArrayList<OfflineFieldBean>,itemList:ArrayList<OfflineFieldBean>)
        //全选
        fun operateAllField(list: List<OfflineFieldBean>, isCheckAll: Boolean)
        //获取选中的待缓存地块
        fun offlineTempField(list: List<OfflineFieldBean>): List<OfflineFieldBean>

        /**
         * The result emits a progress value once the chosen beans are reported and saved; a
         * failure in either step reaches the subscriber as an error.
         */
        fun offlineField(require: Require, beans: List<OfflineFieldBean>, imei: String): Observable<EnterOfflineProgress>

        fun attachView(view: View)
        fun detachView()
    }

    interface View : BaseView {
        fun showField(list: List<OfflineFieldBean>)
        fun appendField(list: List<OfflineFieldBean>)
        fun showEmptyLayout(isShow: Boolean)
    }

}
