/*
 * Lets the user pick a req for the chosen pilot from an autocomplete list, then asks
 * GiftParcelReqPresenter to copy the given fields to it. Typing queries reqs for the pilot with
 * the text as key. getReqSuccess refills reqList, which backs the adapter. On confirm, the typed
 * text must equal a loaded entry's toString to yield reqId. The presenter then reports back
 * through copyFieldSuccess or copyFieldFail.
 */
package com.galronix.app.survey.field.parcelgift

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import base.BaseDialog
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.util.AndroidUtil
import rallatia.Tip

class GiftParcelReqDialog(
    var ctx: Context,
    var fields: String,
    var pilotId: String
) : BaseDialog(ctx), GiftParcelReqView {

    var mAutoReq: AutoCompleteTextView? = null
    var mConfirm: Button? = null
    var mCancel: Button? = null
    /**
     * Set only by findReqId, and null means the text matches no loaded entry.
     */
    var reqId: String? = null
    var reqList: ArrayList<Req> = ArrayList()
    var reqAdapter: AutoTextAdapter<Req>? = null
    var giftParcelReqPresenter: GiftParcelReqPresenter? = null

    init {
        // initView runs before the presenter exists, so the list and adapter are ready when the
        // first page loads: empty key, page 1, size 10.
        initView()
        giftParcelReqPresenter = GiftParcelReqPresenter(this).apply {
            listReqByPilot(pilotId, "", 1, 10)
        }
    }

    fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_giftparcel_req, null).apply { this@GiftParcelReqDialog.setContentView(this) }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mAutoReq = view.findViewById(R.id.mAutoReq) as AutoCompleteTextView?
        mConfirm = view.findViewById(com.galronix.moudle.tts.R.id.btn_confirm) as Button?
        mConfirm?.isEnabled = false
        mCancel = view.findViewById(com.galronix.moudle.tts.R.id.btn_cancel) as Button?
        mAutoReq?.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            filters = arrayOf(
                AndroidUtils.emojiFilter(mContext),
                InputFilter.LengthFilter(40)       //输入的长度限制为：40
            )
            reqAdapter = AutoTextAdapter(ctx, reqList)
            setAdapter(reqAdapter)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mConfirm?.isEnabled = !TextUtils.isEmpty(s!!.toString())
                    // an exact match with a loaded entry needs no new lookup
                    reqList.filter {
                        it.toString() == s.toString()
                    }.apply {
                        if (size >= 1) {
                            // Because filter and apply are inline, this return leaves
                            // afterTextChanged itself and skips the query below.
                            return
                        }
                    }
                    // Every edit that matches no loaded entry queries again with the current text
                    // as key, always page 1 of size 10.
                    giftParcelReqPresenter?.listReqByPilot(pilotId, s!!.toString(), 1, 10)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        mConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (LimitClick.isFrequentClick(view)) {
                    return
                }
                if (!AndroidUtil.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(R.string.check_network_warn)
                    return
                }
                if (verify()) {
                    if (!Tip.isShowing()) {
                        Tip.showLoading(mContext)
                    }
                    // reqId!! holds here because verify returns true only after finding a
                    // non-empty id.
                    giftParcelReqPresenter?.copyField(fields, reqId!!, pilotId)
                }
            }
        })

        mCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

    }

    fun verify(): Boolean {
        findReqId()
        if (TextUtils.isEmpty(reqId)) {
            ToastUtils.showShort(R.string.no_req)
            return false
        }
        return true
    }

    override val lifecycleOwner: LifecycleOwner get() {
        // The dialog's context must be a GiftParcelActivity, or this cast throws.
        return ctx as GiftParcelActivity
    }

    fun findReqId() {
        // Matches the current text exactly. With duplicates the first entry wins: two entries both
        // shown as "A" yield the first one's id.
        reqId = reqList.filter {
            it.toString() == mAutoReq?.text?.toString()
        }.getOrNull(0)?.id
    }

    override fun getReqSuccess(list: ArrayList<Req>) {
        // Refilled in place, so this stays the same list object that was handed to the adapter.
        reqList.clear()
        reqList.addAll(list)
        reqAdapter?.notifyDataSetChanged()
        // Reruns the adapter's filter with the current text so the dropdown reflects the new page.
        reqAdapter?.filter?.filter(mAutoReq?.text)
    }

    override fun copyFieldSuccess() {
        ToastUtils.showShort(R.string.gifts_plots_success)
        dismiss()
        // Closes the host activity too, but only when the context is a GiftParcelActivity.
        if (ctx is GiftParcelActivity) {
            (ctx as GiftParcelActivity).finish()
        }
    }

    override fun copyFieldFail() {
        ToastUtils.showShort(R.string.gifts_plots_faild)
        // Hides the loading tip shown on confirm, while the dialog stays open for another try.
        Tip.dismiss()
    }
}
