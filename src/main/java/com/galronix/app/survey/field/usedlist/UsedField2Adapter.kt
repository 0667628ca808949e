/*
 * Binds Field2 plots to cards in a RecyclerView and marks the rows that match an entry of
 * mChoseFields. initMap turns the chosen list into a per-position flag map, and onBind reads that
 * map to set the check icon and the card background. The adapter-wide from value picks which of
 * the area and see views a row shows. Each row also gets an icon, a plot id label and a mode label
 * from its bean.
 */
package com.galronix.app.survey.field.usedlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

import recyclerview.BaseRecycleViewAdapter

import utils.AndroidUtils

class UsedField2Adapter(c: Context, mList: List<Field2>, var mChoseFields: List<Field2>, var from: Int) : BaseRecycleViewAdapter<Field2>(c, mList) {

    /**
     * Chosen flag per adapter position, filled by initMap.
     */
    var map = HashMap<Int, Boolean>()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<*> {
        val view = resIdToView(parent, R.layout.item_usedfield2)
        return UsedField2ViewHolder(view)
    }

    public fun initMap(){
        // Clearing first drops flags for positions that no longer exist in mList.
        map.clear()
        for(i in mList.indices){
            // A row is chosen only when some chosen field has both the same id and the same
            // localIndex. For example, mList entries (id "7", localIndex 0) and (id "7",
            // localIndex 1), with only the first chosen, give map[0] = true and map[1] = false.
            if(mChoseFields.filter { TextUtils.equals(it.id, mList[i].id) && it.localIndex == mList[i].localIndex }.isNullOrEmpty()){
                map[i] = false
            }else{
                map[i] = true
            }
        }
    }

    /**
     * Inner, so onBind can read the adapter's map and from values.
     */
    inner class UsedField2ViewHolder(itemView: View) : BaseViewHolder<CardView>(itemView) {
        var tvName: TextView = getView(R.id.tv_plot2_name)
        var tvMode: TextView = getView(R.id.tv_plot2_mode)
        var tvArea: TextView = getView(R.id.tv_plot2_area)
        var cbChose: ImageView= getView(R.id.iv_chose)
        var tvSee: TextView = getView(R.id.tvSee)
        var tvId= getView<TextView>(R.id.tv_id)

        override fun onBind() {
            tvName.text = bean.name
            // Plots with a non-empty hand-drawn route get the paint flag icon; all others get the
            // plain plot icon.
            val drawable: Drawable?
            if (bean.getHandDrawnRouteJson().isNullOrEmpty()) {
                drawable = c.resources.getDrawable(R.drawable.ic_my_plots, null)
            } else {
                drawable = c.resources.getDrawable(R.mipmap.ic_paint_flag, null)
            }
            // setCompoundDrawables uses the drawable's own bounds, so a 10dp square is set before
            // the drawable is attached.
            drawable.setBounds(0, 0, AndroidUtils.dp2px(10f), AndroidUtils.dp2px(10f))
            tvName.setCompoundDrawables(drawable, null, null, null)
            // For any other from value, the visibility and text of tvArea and tvSee are left as
            // they were.
            if (from == Const.USED_FIELD) {
                tvArea.visibility = View.VISIBLE
                tvSee.visibility = View.GONE
                // The format gets the distance as a Double string and the area converted by
                // I18nUtil with true as its second argument. Html.fromHtml then renders any markup
                // in the resulting string.
                tvArea.text = Html.fromHtml(String.format(c.getString(R.string.field_distance_area), bean.field_distance.toDouble().toString(), I18nUtil.conversionMuArea(bean.field_area.toFloat(), true)))
            } else if (from == Const.BATCH_TRANSFER || from == Const.BATCH_DELTE) {
                tvArea.visibility = View.VISIBLE
                tvSee.visibility = View.GONE
                // Batch modes show only the converted area, with no distance and no HTML.
                tvArea.text = I18nUtil.conversionMuArea(bean.field_area.toFloat())
            }else if(from == Const.LANDGIFT){
                tvArea.visibility = View.INVISIBLE
                tvSee.visibility = View.VISIBLE
            }

            // The ids "-" and "-1" both hide the id label. Any other id is shown through the
            // plotId format.
            if(bean.id == "-"){
                tvId.visibility = View.GONE
            }else{
                if(bean.id == "-1"){
                    tvId.visibility = View.GONE
                }else{
                    tvId.visibility = View.VISIBLE
                    tvId.text = String.format(c.getString(R.string.plotId), bean.id)
                }
            }
            tvMode.setTextColor(-0xefeff0)
            val ch_type = bean.ch_type
            // An unmatched ch_type clears tvMode.
            if (ch_type == CHType.getCH_COMMON()) {
                // Each mode label is wrapped in full-width parentheses.
                tvMode.text = "（" + AppConfig.getString(R.string.normal) + "）"
            } else if (ch_type == CHType.getCH_HIGH()) {
                tvMode.text = "（" + AppConfig.getString(R.string.high_precision) + "）"
            } else if (ch_type == CHType.getCH_QUICK()) {
                tvMode.text = "（" + AppConfig.getString(R.string.quick_mode) + "）"
            } else if (ch_type == CHType.getCH_CUSTOMIZE()) {
                tvMode.text = "（" + AppConfig.getString(R.string.customize_mode) + "）"
            } else if (ch_type == CHType.getCH_RTK()) {
                tvMode.text = "（" + AppConfig.getString(R.string.rtk) + "）"
            } else {
                tvMode.text = ""
            }

            // The see link calls itemDoubleClick with this row's view, position and bean. Nothing
            // happens while no listener is set.
            tvSee.setOnNoDoubleClickListener {
                itemClickListener?.apply {
                    itemDoubleClick(
                        itemView,
                        position,
                        bean
                    )
                }
            }
            // The !! throws if initMap left no flag for this position, so initMap must have
            // covered every bound row. The same flag drives both the icon's selected state and the
            // highlighted background.
            cbChose.setSelected(map[position]!!)
            itemView.setBackgroundResource(if (map[position]!!) R.drawable.bg_shape_used_field else R.drawable.bg_recycleview)
        }

    }

}
