/*
 * Lists LandFormType rows with their terrain-type text and marks one row with a check icon. The
 * checked row is the one whose landform_name matches lastItem. When lastItem is null, the first
 * row is checked instead.
 */
package com.galronix.app.survey.field

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.survey.R
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class LandFormTypeAdapter(
    recyclerView: RecyclerView,
    datas: MutableCollection<LandFormType>,
    layoutId: Int,
) : BaseRecyclerAdapter<LandFormType>(recyclerView, datas, layoutId) {
    private var lastItem: LandFormType? = null

    override fun convert(
        holder: RecyclerHolder,
        item: LandFormType,
        position: Int,
        isScrolling: Boolean,
    ) {
        holder.itemView.findViewById<TextView>(R.id.typeName).text = item.getTerrainType()
        // A non-null lastItem whose name matches no row leaves every row unchecked.
        var isChecked = item.landform_name == lastItem?.landform_name
        //默认选中
        if (lastItem == null && position == 0) {
            // Row 0 is marked only while no previous choice exists.
            isChecked = true
        }
        //刷新选中状态
        holder.itemView.findViewById<ImageView>(R.id.checked).visibility =
            if (isChecked) View.VISIBLE else View.GONE

    }

    /**
     * Rows are not rebound here, so call this before the adapter is bound or notify afterward.
     */
    fun setLastChecked(lastItem: LandFormType?) {
        this.lastItem = lastItem
    }
}
