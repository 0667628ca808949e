/*
 * Binds each QxGoods item into a grid cell, showing its name and price and highlighting the cell
 * whose position equals mSelectPosition.
 */
package com.galronix.app.survey.qxpay

import android.graphics.Paint
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.survey.R

import java.math.BigDecimal

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class QxGoodsAdapter(v: RecyclerView, datas: MutableCollection<QxGoods>, itemLayoutId: Int) :
    BaseRecyclerAdapter<QxGoods>(v, datas, itemLayoutId) {
    /**
     * A value of -1 leaves every cell unselected; the activity sets it on item click and then
     * redraws all cells.
     */
    var mSelectPosition: Int = -1
    override fun convert(holder: RecyclerHolder?, item: QxGoods?, position: Int, isScrolling: Boolean) {
        // The price is in hundredths: 1999 becomes 19.99, rounded half-up to two decimals.
        holder?.setText(R.id.mCurrentCost, BigDecimal(item!!.price!!.toDouble() / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
        holder?.setText(R.id.mPrimeCost, "")
        holder?.setText(R.id.mName, item?.name)
        (holder?.getView(R.id.mPrimeCost) as TextView?)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        (holder?.getView(R.id.mItem) as LinearLayout?)?.isSelected = (mSelectPosition == position)
    }

}
