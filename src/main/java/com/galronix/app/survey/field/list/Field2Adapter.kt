/*
 * Binds each Field2 to one row of the plot list, filling in its name, optional id, area, mode,
 * source, lock icon and upload state. Four click targets in the row (the whole row, edit, more and
 * upload) each forward the row's Field2 and position to their own listener, which is passed in
 * through the constructor. One selected position is kept in the adapter and compared with each
 * row's position during binding to choose a highlight background; setSelectPosition changes it and
 * redraws every row.
 */
package com.galronix.app.survey.field.list

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder
import utils.AndroidUtils

class Field2Adapter(
    v: RecyclerView,
    data: Collection<Field2>,
    itemLayoutId: Int,
    private val itemClickListener: BaseRecyclerAdapter.OnItemClickListener<Field2>,
    private val editClickListener: BaseRecyclerAdapter.OnItemClickListener<Field2>,
    private val uploadClickListener: BaseRecyclerAdapter.OnItemClickListener<Field2>,
    private val editMoreClickListener: BaseRecyclerAdapter.OnItemClickListener<Field2>
) : BaseRecyclerAdapter<Field2>(v, data, itemLayoutId) {


    /**
     * Index of the highlighted row. INIT (-1) matches no adapter position, so while it holds that
     * value no row is highlighted.
     */
    private var mSelectPosition = INIT

    fun setSelectPosition(selectPosition: Int) {
        mSelectPosition = selectPosition
        // A full rebind is needed because the row that was highlighted before must lose its
        // background as well as the new row gaining one.
        notifyDataSetChanged()
    }

    fun getSelectPos() = mSelectPosition

    override fun convert(
        holder: RecyclerHolder,
        field2: Field2,
        position: Int,
        isScrolling: Boolean
    ) {
        // The rest of the row's views are looked up inside this container, which is also the view
        // whose background marks the selection.
        val root = holder.getView<View>(R.id.layout_item_plot2)
        val tvName = root.findViewById<TextView>(R.id.tv_plot2_name)
        val tvMode = root.findViewById<TextView>(R.id.tv_plot2_mode)
        val tvArea = root.findViewById<TextView>(R.id.tv_plot2_area)
        val tvState = root.findViewById<TextView>(R.id.tv_plot2_state)
        val tvEdit = root.findViewById<TextView>(R.id.tv_plot2_edit)
        val tvId = root.findViewById<TextView>(R.id.tv_id)
        val ivEdit = root.findViewById<ImageView>(R.id.iv_edit)
        val ivUpload = root.findViewById<ImageView>(R.id.iv_upload)
        val ivMore = root.findViewById<ImageView>(R.id.iv_more)
        val tvSource = root.findViewById<TextView>(R.id.tv_source)
        val ivLock = root.findViewById<ImageView>(R.id.iv_lock)
        val ivPaintFlag = root.findViewById<ImageView>(R.id.iv_paint_flag)

        tvName.text = field2.name
        // An id of "-" or "-1" hides the id label. Any other id is put into the plotId format
        // string.
        if (field2.id == "-" || field2.id == "-1") {
            tvId.visibility = View.GONE
        } else {
            tvId.visibility = View.VISIBLE
            val string = context.getString(R.string.plotId)
            tvId.text = String.format(string, field2.id)
        }

        Log.i(
            "Field2Adapter",
            "fieldName:" + field2.name + " handJason:" + field2.handDrawnRouteJson
        )
        // A null or empty hand-drawn route JSON shows the plot icon, and any other value shows the
        // paint-flag icon.
        var drawble =
            if (field2.handDrawnRouteJson == null || field2.handDrawnRouteJson.isEmpty()) context.resources.getDrawable(
                R.drawable.ic_my_plots,
                null
            ) else context.resources.getDrawable(R.mipmap.ic_paint_flag, null)
        // setCompoundDrawables draws a drawable only if it has bounds, so the icon is sized here
        // to a 10dp square.
        drawble.setBounds(
            0, 0, AndroidUtils.dp2px(10f),
            AndroidUtils.dp2px(10f)
        )
        tvName.setCompoundDrawables(drawble, null, null, null)

        // A missing area is shown as zero
        if (TextUtils.isEmpty(field2.field_area)) {
            // This writes into the Field2 itself, so after binding the bean holds "0.0" as well as
            // the view.
            field2.field_area = "0.0"
        }

        field2.field_area?.let { tvArea.text = I18nUtil.conversionMuArea(it.toFloat()) }

        // Rows are recycled, so the colour and text are reset first. A ch_type that matches none
        // of the CHType values then leaves the label blank instead of showing an earlier row's
        // mode.
        tvMode.setTextColor(0xff101010.toInt())
        tvMode.text = ""
        if (field2.ch_type == CHType.getCH_COMMON()) {
            tvMode.text = "（" + AppConfig.getString(R.string.normal) + "）"
        } else if (field2.ch_type == CHType.getCH_HIGH()) {
            tvMode.text = "（" + AppConfig.getString(R.string.high_precision) + "）"
        } else if (field2.ch_type == CHType.getCH_QUICK()) {
            tvMode.text = "（" + AppConfig.getString(R.string.quick_mode) + "）"
        } else if (field2.ch_type == CHType.getCH_CUSTOMIZE()) {
            tvMode.text = "（" + AppConfig.getString(R.string.customize_mode) + "）"
        } else if (field2.ch_type == CHType.getCH_RTK()) {
            tvMode.text = "（" + AppConfig.getString(R.string.rtk) + "）"
        }

        // Source codes 0–3, 11–13 and 20 each get a bracketed label, and any other code gives
        // empty text.
        tvSource.text = when (field2.source) {
            0 -> "(" + AppConfig.getString(R.string.source_hand_paint) + ")"
            1 -> "(" + AppConfig.getString(R.string.source_hd_hand_paint) + ")"
            2 -> "(" + AppConfig.getString(R.string.source_divide) + ")"
            3 -> "(" + AppConfig.getString(R.string.source_merge) + ")"
            20 -> "(" + AppConfig.getString(R.string.source_uav) + ")"
            11 -> "(" + AppConfig.getString(R.string.source_survey_gen1) + ")"
            12 -> "(" + AppConfig.getString(R.string.source_survey_gen2) + ")"
            13 -> "(" + AppConfig.getString(R.string.source_survey_gen3) + ")"
            else -> ""
        }

        // findViewById returns null when the layout has no iv_lock view, and in that case the lock
        // toggle is skipped.
        if (ivLock != null) {
            ivLock.visibility = if (field2.lock == 1) View.VISIBLE else View.GONE
        }

        ivEdit.isEnabled = true
        // && binds tighter than ||, so this reads as (localIndex > 0 and id "-") or isNeedUpdate
        // or isNeedBind. For example, localIndex 0 with id "-" and both flags false gives
        // "uploaded".
        if (field2.localIndex > 0 && "-" == field2.id || field2.isNeedUpdate || field2.isNeedBind) {
            tvState.text = AppConfig.getString(R.string.not_uploaded)
            // The upload button is enabled only in the not-uploaded state, and the else branch
            // disables it.
            ivUpload.isEnabled = true
            tvState.setTextColor(context.resources.getColor(R.color.color_209a75))
            tvState.setBackgroundResource(R.drawable.bg_unload)
        } else {
            tvState.text = AppConfig.getString(R.string.uploaded)
            ivUpload.isEnabled = false
            tvState.setTextColor(context.resources.getColor(R.color.color_ff6d00))
            tvState.setBackgroundResource(R.drawable.bg_uploaded)
        }

        // Each bind sets new listeners that capture this row's field2 and position. This replaces
        // the ones left on a recycled view, so a click never reports a row that was bound earlier.
        ivEdit.setOnNoDoubleClickListener {
            editClickListener.onItemClick(
                it,
                field2,
                position
            )
        }

        ivMore.setOnNoDoubleClickListener {
            editMoreClickListener.onItemClick(
                it,
                field2,
                position
            )
        }

        ivUpload.setOnNoDoubleClickListener {
            uploadClickListener.onItemClick(
                it,
                field2,
                position
            )
        }
        root.setOnNoDoubleClickListener {
            itemClickListener.onItemClick(
                root,
                field2,
                position
            )
        }
        // This row gets the used-field background only when its position equals mSelectPosition.
        // Every other row is reset to the plain background.
        holder.setBackgroundResource(
            R.id.layout_item_plot2,
            if (mSelectPosition == position) R.drawable.bg_shape_used_field else R.drawable.bg_recycleview
        )
    }

    companion object {
        val INIT = -1
    }

}
