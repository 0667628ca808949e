/*
 * Binds each CustomerInfo to a row, showing c_name in tvCustomerName and c_tel in tvContactDetail.
 */
package com.galronix.app.survey.require.team.adapter

import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.require.team.bean.CustomerInfo
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class CustomerListAdapter(recyclerView: RecyclerView?, datas: Collection<CustomerInfo>?, itemLayoutId: Int) : BaseRecyclerAdapter<CustomerInfo>(recyclerView, datas, itemLayoutId) {

    override fun convert(holder: RecyclerHolder?, item: CustomerInfo?, position: Int, isScrolling: Boolean) {
        // With a null holder or item nothing is set.
        if (holder != null && item != null) {
            holder.setText(R.id.tvCustomerName, item.c_name)
            holder.setText(R.id.tvContactDetail, item.c_tel)
        }
    }
}
