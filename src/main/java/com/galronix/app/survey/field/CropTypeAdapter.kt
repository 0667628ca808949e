/*
 * Binds each CropShapeType to a row that shows its crop type text and a check mark. A row is
 * checked when its type_name equals that of the item passed to setLastChecked. When no item is
 * set, only the first row is checked.
 */
package com.galronix.app.survey.field

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.CropShapeType
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class CropTypeAdapter(recyclerView: RecyclerView, datas: Collection<CropShapeType>, layoutId: Int)
    : BaseRecyclerAdapter<CropShapeType>(recyclerView, datas, layoutId) {
    /**
     * Matching is by type_name rather than identity, so every row sharing that type_name shows the
     * check.
     */
    private var lastItem: CropShapeType? = null
    override fun convert(holder: RecyclerHolder, item: CropShapeType, position: Int, isScrolling: Boolean) {
        val tvName = holder.itemView.findViewById<TextView>(R.id.typeName)
        tvName.text = item.getCropType()
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.checked)
        if (lastItem == null && position == 0) {
            ivCheck.visibility = View.VISIBLE
        } else {
            if (item.type_name == lastItem?.type_name) {
                ivCheck.visibility = View.VISIBLE
            } else {
                ivCheck.visibility = View.GONE
            }
        }


    }

    /**
     * This does not refresh rows that are already bound. Call it before the adapter is attached,
     * or refresh afterwards.
     */
    fun setLastChecked(lastItem: CropShapeType?) {
        this.lastItem = lastItem
    }
}
