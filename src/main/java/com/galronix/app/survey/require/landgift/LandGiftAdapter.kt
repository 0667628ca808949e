/*
 * Shows plots as selectable cards: each card gets an icon that depends on whether the plot has a
 * hand-drawn route, a label for its measuring mode, its formatted ID and a selected look. The
 * selected look is read from map, which initMap fills by matching plot ids against mChoseFields.
 * initMap must run before the list is bound, because onBind casts the map entry for its position
 * to Boolean and fails when that entry is missing.
 */
package com.galronix.app.survey.require.landgift

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

import java.util.HashMap

import recyclerview.BaseRecycleViewAdapter

import utils.AndroidUtils

/**
 * mList is the plot list shown; mChoseFields is mutable, so after replacing it call initMap again
 * and refresh the list.
 */
class LandGiftAdapter(c:Context, mList:List<Field2>, var mChoseFields:List<Field2>):BaseRecycleViewAdapter<Field2>(c, mList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = resIdToView(parent,R.layout.item_land_gift)
        return LandGiftViewHolder(view)
    }

    /**
     * Keyed by adapter position; true when the plot at that position is among the chosen fields.
     */
    var map: HashMap<Int, Boolean> = HashMap<Int, Boolean>()

    // Marks each plot in mList that also appears among the chosen fields
    fun initMap() {
        // Clearing drops positions left over from a longer earlier list.
        map.clear()
        for (index in mList.indices){
            // Matches by id with TextUtils.equals, which treats two null ids as equal; for example
            // ids [a, b] with chosen [b] give {0: false, 1: true}.
            map.put(index, mChoseFields.filter { TextUtils.equals(it.id, mList.get(index).id) }.isNotEmpty())
        }
    }

    inner class LandGiftViewHolder(itemView: View) : BaseViewHolder<CardView>(itemView){
        var tvName: TextView =getView<TextView>(R.id.tv_plot2_name)
        var tvMode: TextView =getView<TextView>(R.id.tv_plot2_mode)
        var cbChose: ImageView  = getView<ImageView>(R.id.iv_chose)
        var tvSee: TextView =getView<TextView>(R.id.tvSee)
        var parcelID: TextView =getView<TextView>(R.id.parcelID)
        override fun onBind() {
            val drawable:Drawable
            // Only a non-null, non-empty route string picks the paint-flag icon.
            if (bean.handDrawnRouteJson != null && bean.handDrawnRouteJson.length !=0){
                drawable= c.resources.getDrawable(R.mipmap.ic_paint_flag, null)
            }else{
                drawable= c.resources.getDrawable(R.drawable.ic_my_plots, null)
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without this 10dp box
            // the icon would not show at its size.
            drawable.setBounds(0, 0, AndroidUtils.dp2px(10f), AndroidUtils.dp2px(10f))
            tvName.setCompoundDrawables(drawable,null,null,null)
            tvName.text = bean.name
            tvMode.setTextColor(-0xefeff0)
            val ch_type = bean.ch_type
            // The first matching mode wins; an unknown mode clears the text so a recycled card
            // does not keep the previous label.
            when{
                ch_type == CHType.getCH_COMMON() -> {
                    tvMode.text="（"+AppConfig.getString(R.string.normal)+"）"
                }
                ch_type == CHType.getCH_HIGH() -> {
                    tvMode.text="（"+AppConfig.getString(R.string.high_precision)+"）"
                }
                ch_type == CHType.getCH_QUICK() -> {
                    tvMode.text="（"+AppConfig.getString(R.string.quick_mode)+"）"
                }
                ch_type == CHType.getCH_CUSTOMIZE() -> {
                    tvMode.text="（"+AppConfig.getString(R.string.customize_mode)+"）"
                }
                ch_type == CHType.getCH_RTK() -> {
                    tvMode.text="（"+AppConfig.getString(R.string.rtk)+"）"
                }
                else -> {
                    tvMode.text=""
                }
            }
            // Fills the plotId format string with the plot id.
            parcelID.text = java.lang.String.format(c.getString(R.string.plotId), bean.id)
            // Throws if initMap has not created an entry for this position.
            cbChose.isSelected = map.get(position) as Boolean
            itemView.setBackgroundResource(if(map.get(position) as Boolean) R.drawable.bg_shape_used_field else R.drawable.bg_recycleview)
            // Set again on every bind so the click opens the current bean; c must be an Activity
            // or the cast fails.
            tvSee.setOnNoDoubleClickListener {
                GrowersArchivesActivity.startActivity(c as Activity,bean,"","",false,false)
            }

        }

    }
}
