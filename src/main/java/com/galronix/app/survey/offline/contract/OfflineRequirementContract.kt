/*
 * Declares the MVP pair for the offline requirement list. The presenter pages
 * OfflineRequirementBean data into the view through show or append calls and counts plots across
 * an Int-keyed map of plot lists. The view can also return one loaded requirement by its id.
 */
package com.galronix.app.survey.offline.contract

import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.offline.bean.OfflineRequirementBean
import java.util.HashMap

interface OfflineRequirementContract {
    interface Presenter {
        fun getData(pageNum: Int, loadNum: Int, isRefresh: Boolean)
        fun refresh()
        fun loadMore()
        fun getOfflineFieldNum(map: HashMap<Int, List<OfflineFieldBean>>):Int
        fun attachView(view: View)
        fun detachView()
    }

    interface View : BaseView {
        fun showRequirement(list: List<OfflineRequirementBean>)
        fun getRequirement(requirementId:Int):OfflineRequirementBean
        fun appendRequirement(list: List<OfflineRequirementBean>)
        fun showEmptyLayout(isShow: Boolean)
    }

}
