/*
 * Binds each OfflineFieldBean to a list row. The row shows the field's name with an icon picked by
 * whether a hand-drawn route is stored, its converted area, a label for its ch_type and its id. It
 * also shows a checked or unchecked image taken from isSelected. All row state is read from the
 * bean, so changing isSelected and rebinding the row updates the check mark.
 */
package com.galronix.app.survey.offline.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.crm.commlib.utils.i18n.II18n
import com.galronix.app.survey.R
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder
import utils.AndroidUtils

class OfflineFieldAdapter(v: RecyclerView, datas: Collection<OfflineFieldBean>, itemLayoutId: Int) :
    BaseRecyclerAdapter<OfflineFieldBean>(v, datas, itemLayoutId) {

    override fun convert(holder: RecyclerHolder, item: OfflineFieldBean, position: Int, isScrolling: Boolean) {
        val view = holder.getView<TextView>(R.id.fieldName)
        // An empty or null handDrawnRouteJson picks the plot icon, and any stored route picks the
        // paint-flag icon.
        val drawable =
            if (item.field.handDrawnRouteJson.isNullOrEmpty()) context.resources.getDrawable(R.drawable.ic_my_plots, null) else context.resources.getDrawable(
                R.mipmap.ic_paint_flag,
                null
            )
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are fixed here
        // to a 10dp square before the icon is attached at the start of the text.
        drawable.setBounds(0, 0, AndroidUtils.dp2px(10f), AndroidUtils.dp2px(10f))
        view.setCompoundDrawables(drawable, null, null, null)
        view.text = item.field.name

        // When field_area is null, this row's area text is cleared.
        if (item.field.field_area != null) {
            holder.setText(
                R.id.fieldArea,
                (I18nUtil as II18n).conversionMuArea(item.field.field_area!!.toFloat())
            )
        } else {
            holder.setText(R.id.fieldArea, "")
        }

        // Each ch_type constant maps to its own mode label, and any other value blanks the label
        // so that a recycled row keeps no old text.
        when (item.field.ch_type) {
            CHType.getCH_COMMON() -> holder.setText(R.id.fieldType, AppConfig.getString(R.string.normal))
            CHType.getCH_HIGH() -> holder.setText(
                R.id.fieldType,
                AppConfig.getString(R.string.high_precision)
            )
            CHType.getCH_QUICK() -> holder.setText(
                R.id.fieldType,
                AppConfig.getString(R.string.quick_mode)
            )
            CHType.getCH_CUSTOMIZE() -> holder.setText(R.id.fieldType, AppConfig.getString(R.string.customize_mode))
            CHType.getCH_RTK() -> holder.setText(R.id.fieldType, AppConfig.getString(R.string.rtk))
            else -> holder.setText(R.id.fieldType, "")
        }

        (holder.getView<View>(R.id.fieldId) as TextView).visibility = if (item.field.id == "-1") View.INVISIBLE else View.VISIBLE

        // The plotId string is a format pattern filled with the id. The text is set even for id
        // "-1", whose view was made invisible just before.
        val formatter = context.getString(R.string.plotId)
        val result = String.format(formatter, item.field.id)
        holder.setText(R.id.fieldId, result)
        holder.setImageResource(
            R.id.fieldCheck,
            if (item.isSelected) R.drawable.ic_big_checked else R.drawable.ic_big_unchecked
        )
    }
}
