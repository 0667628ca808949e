/*
 * Binds one row per HDField, showing its mapName and checking the row's CheckBox only when its
 * position equals mSelectPos, so at most one row appears checked.
 */
package com.galronix.app.survey.field

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.HDField
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class HDFiedlSelectAdapter(recyclerView: RecyclerView, datas: MutableCollection<HDField>, layoutId: Int) : BaseRecyclerAdapter<HDField>(recyclerView, datas, layoutId) {

        /**
         * Index of the checked row, or -1 for none; whoever changes it must call
         * notifyDataSetChanged so every row rebinds.
         */
        var mSelectPos = -1

        override fun convert(holder: RecyclerHolder?, item: HDField?, position: Int, isScrolling: Boolean) {
            holder?.setText(R.id.mHDFieldName, item?.mapName)
            (holder?.getView(R.id.mChoseState) as CheckBox?)?.isChecked = mSelectPos == position
        }
}
