/*
 * Fills each list row from one Require record: name, work date, crop, a colored flag badge, and a
 * contact/sale section that changes with the contract type. One shared index, selectPos, is read
 * on every bind to highlight the chosen row and show its check icon, so a new value only appears
 * once rows are bound again. Temporary-contract rows hide the contact and address and show the
 * customer in the sale slot. Service-contract rows show them and let the sale area dial the sales
 * phone.
 */
package com.galronix.app.survey.require

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.R
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.util.Util

import recyclerview.BaseRecyclerAdapter
import recyclerview.RecyclerHolder

class RequireAdapter(v: RecyclerView, data: Collection<Require>, itemLayoutId: Int, var from: Int) :
    BaseRecyclerAdapter<Require>(v, data, itemLayoutId) {

    /**
     * -1 matches no adapter position, so no row starts selected; because only one index is kept,
     * at most one row looks selected.
     */
    var selectPos = -1

    /**
     * Row views may hold values from an earlier record, so each contract branch below sets
     * visibility, clickability and listeners itself. A contract_type equal to neither constant
     * runs neither branch, and that section keeps its earlier state.
     */
    override fun convert(
        holder: RecyclerHolder,
        require: Require,
        position: Int,
        isScrolling: Boolean
    ) {
        // Every child view below is looked up inside layout_my_require rather than directly on the
        // holder.
        val layoutMyRequire = holder.getView<View>(R.id.layout_my_require)
        val tvName = layoutMyRequire.findViewById<TextView>(com.galronix.moudle.tts.R.id.tv_name)
        val tvDate = layoutMyRequire.findViewById<TextView>(R.id.tv_date)
        val tvCrop = layoutMyRequire.findViewById<TextView>(R.id.tv_crop)

        val tvContact = layoutMyRequire.findViewById<TextView>(R.id.tv_contact)
        val tvContactTel = layoutMyRequire.findViewById<TextView>(R.id.tv_contact_tel)

        val tvAddress = layoutMyRequire.findViewById<TextView>(R.id.tv_address)
        val tvSale = layoutMyRequire.findViewById<TextView>(R.id.tv_sale)
        val tvSaleTel = layoutMyRequire.findViewById<TextView>(R.id.tv_sale_tel)
        val layoutContact = layoutMyRequire.findViewById<LinearLayout>(R.id.layout_contact)
        val tvFlag = layoutMyRequire.findViewById<TextView>(R.id.mFlag)
        val layout = layoutMyRequire.findViewById<ConstraintLayout>(R.id.layout)
        val ivChose = layoutMyRequire.findViewById<ImageView>(R.id.ivChose)

        // With selectPos 2, only the row at position 2 is selected and shows ivChose; every other
        // row gets GONE.
        layout.isSelected = selectPos == position
        ivChose.visibility = if (selectPos == position) View.VISIBLE else View.GONE

        if (require.work_type == 0) {
            tvName.text = AppConfig.application.getString(R.string.gift_plots)
        } else {
            tvName.text = require.requirement_name
        }

        tvDate.text =
            String.format(context.getString(R.string.work_time1), require.work_date)
        tvCrop.text = String.format(context.getString(R.string.crop_name), require.crop_type)
        tvFlag.visibility = if (require.work_type == 0) View.GONE else View.VISIBLE
        // 标识
        val contractType = require.contract_type
        if (contractType == Require.TYPE_SERVICE) {
            tvFlag.text = AppConfig.getString(R.string.contract_requirement)
            tvFlag.setBackgroundResource(R.drawable.bg_service_req)
        } else if (contractType == Require.TYPE_TEMP) {
            // Temporary contracts are split further by r_type into team and quick badges, each
            // with its own background.
            if (require.r_type == Constants.TEAM_REQUIRE) {
                tvFlag.text = AppConfig.getString(R.string.team_requirement)
                tvFlag.setBackgroundResource(R.drawable.bg_team_req)
            } else {
                tvFlag.text = AppConfig.getString(R.string.quick_requirement)
                tvFlag.setBackgroundResource(R.drawable.bg_temp_req)
            }
        }
        if (TextUtils.equals(Require.TYPE_TEMP, require.contract_type)) {

            layoutContact.visibility = View.GONE
            tvAddress.visibility = View.GONE
            // The listener is cleared and clicks turned off so that a row last bound as a service
            // row no longer dials.
            layoutMyRequire.findViewById<View>(R.id.layout_sale).apply { setOnClickListener(null); isClickable = false }

            tvSale.text =
                String.format(context.getString(R.string.customer), require.contact_name)
            tvSaleTel.text = require.contact_tel

        } else if (TextUtils.equals(Require.TYPE_SERVICE, require.contract_type)) {

            layoutContact.visibility = View.VISIBLE
            tvAddress.visibility = View.VISIBLE
            // The lambda captures this record, so a tap dials its sales_tel through
            // Util.systemTel.
            layoutMyRequire.findViewById<View>(R.id.layout_sale).setOnClickListener {
                Util.systemTel(context, require.sales_tel)
            }

            tvContact.text =
                String.format(context.getString(R.string.contact_name), require.contact_name)
            tvContactTel.text = require.contact_tel
            tvAddress.text = String.format(
                context.getString(R.string.address),
                require.work_address
            )
            // The formatted sale1 text is parsed as HTML, so markup in it or in sales_name is
            // rendered rather than shown as literal characters.
            tvSale.text =
                Html.fromHtml(
                    String.format(
                        context.getString(R.string.sale1),
                        require.sales_name
                    )
                )
            tvSaleTel.text = require.sales_tel
        }
    }
}
