/*
 * Binds each Field2 row of a merge list: its name with an icon, the converted area, a mode label,
 * and a selected background read from map, a position-to-Boolean table that the owner of the
 * adapter toggles. resetMap must run after the list is filled and before rows bind, because
 * convert reads map[position] with !!. The adapter never changes map or calls listener itself; the
 * owner does both and then refreshes the rows.
 */
package com.galronix.app.survey.field.merge

import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

import utils.AndroidUtils

/**
 * list is the same ArrayList the owner fills, so resetMap sizes map from whatever it holds at that
 * moment.
 */
class MergeFieldAdapter(
    recycleView: RecyclerView,
    var list: ArrayList<Field2>,
    layoutId: Int,
    var listener: FieldChoseListener
) :
    BaseRecyclerAdapter<Field2>(recycleView, list, layoutId) {

    /**
     * Selection keyed by adapter position; after resetMap the keys run from 0 until list.size.
     */
    var map = HashMap<Int, Boolean>()

    override fun convert(
        holder: RecyclerHolder?,
        item: Field2?,
        position: Int,
        isScrolling: Boolean
    ) {
        holder?.setText(R.id.name, item?.name)

        item?.let {
            holder?.setText(
                R.id.mArea,
                I18nUtil.conversionMuArea(it.field_area.toFloat())
            )
        }

        val moded = holder?.itemView?.findViewById<TextView>(R.id.mMode)
        // Only ch_type 0 and 1 set the mode label; any other value leaves the view's text and
        // color as they were.
        if (item!!.ch_type == 0) {
            holder?.setText(R.id.mMode, "（${AppConfig.getString(R.string.normal)}）")
            moded?.setTextColor(context.resources.getColor(R.color.black_9))
        } else if (1 == item.ch_type) {
            holder?.setText(R.id.mMode, "（${AppConfig.getString(R.string.high_precision)}）")
            moded?.setTextColor(context.resources.getColor(R.color.green_3F8A7E))
        }

        val handDrawnRouteJson = item.handDrawnRouteJson
        val icon =
            if (handDrawnRouteJson.isNullOrEmpty()) context.resources.getDrawable(
                R.drawable.ic_my_plots,
                null
            ) else context.resources.getDrawable(R.mipmap.ic_paint_flag, null)
        holder?.getView<TextView>(R.id.name)?.apply {
            // setCompoundDrawables draws with the drawable's own bounds, so a 10 dp square is set
            // first; a drawable with empty bounds draws nothing.
            icon.setBounds(0, 0, AndroidUtils.dp2px(10f), AndroidUtils.dp2px(10f))
            setCompoundDrawables(icon, null, null, null)
        }

        holder?.itemView?.findViewById<RelativeLayout>(R.id.fieldLayout)?.isSelected =
            map[position]!!

    }

    /**
     * Clears every selection and adds a false entry for each index, e.g. five fields give keys 0
     * to 4, all false.
     */
    fun resetMap() {
        map.clear()
        for (i in 0 until list.size) {
            map[i] = false
        }
    }

    interface FieldChoseListener {
        fun onChoseChanged()
    }
}
