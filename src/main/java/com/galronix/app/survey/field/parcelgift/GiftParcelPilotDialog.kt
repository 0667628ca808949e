/*
 * Collects a phone number in a non-cancelable dialog and hands it to GiftParcelPresenter for a
 * pilot lookup. The confirm button stays disabled until the field holds text. A click must pass a
 * rate check, an empty check and a network check before the lookup runs. showReqDialog then opens
 * GiftParcelReqDialog with the same fields string and the found pilot's id.
 */
package com.galronix.app.survey.field.parcelgift

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import base.BaseDialog
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.util.AndroidUtil

class GiftParcelPilotDialog(
    var ctx: Context,
    var fields: String,
    val presenter: GiftParcelPresenter?
) : BaseDialog(ctx) {
    var mAutoPiolet: EditText? = null
    var mConfirm: Button? = null
    var mCancel: Button? = null

    init {
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_giftparcel_pilot, null).apply { setContentView(this) }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mAutoPiolet = view.findViewById(R.id.mAutoPiolet) as EditText?
        mConfirm = view.findViewById(com.galronix.moudle.tts.R.id.btn_confirm) as Button?
        mConfirm?.isEnabled = false
        mCancel = view.findViewById(com.galronix.moudle.tts.R.id.btn_cancel) as Button?
        mAutoPiolet?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mConfirm?.isEnabled = !TextUtils.isEmpty(s!!.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (LimitClick.isFrequentClick(view)) {
                    return
                }
                // Repeats the watcher's emptiness test, so an empty field shows a prompt instead
                // of sending a query.
                if (TextUtils.isEmpty(mAutoPiolet?.text.toString())) {
                    ToastUtils.showShort(R.string.input_piolet_phone)
                    return
                }
                if (!AndroidUtil.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(R.string.check_network_warn)
                    return
                }
                // With a null presenter the click ends here, with no lookup and no feedback.
                presenter?.getPilotByPhone(mAutoPiolet?.text.toString())
            }
        })

        mCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    fun showReqDialog(pilot: Pilot) {
        // pilot.id!! throws if the id is null, and the dialog opened here gets fields unchanged.
        GiftParcelReqDialog(ctx, fields, pilot.id!!).show()
    }
}
