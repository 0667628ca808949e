/*
 * Shows a QR code for an order's payment and watches the order until it is paid or failed.
 * getInstance packs the arguments into a bundle, and onCreate reads them back under the same keys.
 * initViews draws the QR code from payUrl and starts a polling subscription that fetches the order
 * once a second, kept in compositeDisposeable. The poll stops at success or failure: success
 * dismisses the dialog and finishes the activity, while failure only dismisses it. The top-right
 * button runs getGoodsById for a one-off check; while the order is still in its initial state, it
 * asks for confirmation before stopping the poll and closing.
 */
package com.galronix.app.survey.qxpay

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.BaseDialog
import base.BaseDialogFragment

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.qrcode.QRCodeUtil
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.lib.retrofit.extension.bean.BaseResponse

import dialog.CommonDialog

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PayDialog : BaseDialogFragment() {

    // 订单 id
    var goodsOrderId: String? = null
    /**
     * Content encoded in the QR code.
     */
    var payUrl: String? = null
    var count = 0
    val MAX_TIME = 10
    /**
     * Used by Observable.interval as both the first delay and the period, so the first check
     * happens one second after initViews.
     */
    val INTERVAL = 1L
    /**
     * Holds the polling subscription so the confirm dialog in getGoodsById can stop it.
     */
    var compositeDisposeable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys value1 to value4 must match getInstance; creating the dialog without arguments
        // throws here.
        mGravity = arguments!!.getInt("value1")
        mIsCancelable = arguments!!.getBoolean("value2")
        goodsOrderId = arguments!!.getString("value3")
        payUrl = arguments!!.getString("value4")
    }

    override fun initViews() {

        mRootView.findViewById<TextView>(app.third_part_lib.R.id.tvTitle).setText(R.string.pay_qr_code)
        mRootView.findViewById<LinearLayout>(R.id.llRight).setOnClickListener {
            getGoodsById()
        }

        // For example, on a device 1080 px wide where dp2px(40f) gives 120, the dialog is 960 px
        // wide.
        if(dialog?.window?.attributes != null) dialog?.window?.attributes?.width = (AndroidUtil.getDeviceWidth(context) - AndroidUtil.dp2px(40f)).toInt()

        // Draws a black-on-white 100dp square QR code of payUrl, using utf-8.
        mRootView.findViewById<ImageView>(R.id.mCodeIv).setImageBitmap(QRCodeUtil.createQRCodeBitmap(payUrl, AndroidUtil.dp2px(100f), AndroidUtil.dp2px(100f), "utf-8", null, null, Color.BLACK, Color.WHITE, null, 0f, null))
        // On each tick the order is fetched. A response whose code is not "000000", or that has no
        // result, becomes an error that ends the poll. takeUntil still delivers the first success
        // or fail item and then completes. The error handler shows a toast only when the error has
        // a message.
        compositeDisposeable.add(
                Observable.interval(INTERVAL, TimeUnit.SECONDS).observeOn(Schedulers.io())
                        .flatMap(
                                Function<Long, ObservableSource<out BaseResponse<OrderDetail>>>{
                                    // With no order id, the first tick throws, which ends polling
                                    // with the order_not_exist message.
                                    if(TextUtils.isEmpty(goodsOrderId)) throw Exception(AppConfig.getString(R.string.order_not_exist))
                                    RetrofitFactory.getInstance().getQxPayService(QxPayApi::class.java).getGoodsOrderById(goodsOrderId!!)
                                }
                        )
                        .map { if( it.code != "000000" || it.result == null) { throw Exception(it.message)} else it.result!! }
                        .takeUntil{ it.status == PayStatus.SUCCESS_STATUS || it.status == PayStatus.FAIL_STATUS}
                        .applyScherdulers().lifecycle(this).subscribe(
                                {
                                    // An item in the initial state does nothing, so polling
                                    // continues until a final status arrives.
                                    when(it.status) {
                                        PayStatus.SUCCESS_STATUS -> {dismissAllowingStateLoss();ToastUtils.showShort(AppConfig.getString(R.string.order_pay_success));activity?.finish()}
                                        PayStatus.FAIL_STATUS -> {dismissAllowingStateLoss();ToastUtils.showShort(AppConfig.getString(R.string.order_pay_faild))}
                                    }
                                },{it.message?.apply { ToastUtils.showShort(this) }}
                        )
        )
    }

    /**
     *  获取订单最新状态
     */
    fun getGoodsById() {

        // With no order id, the button does nothing.
        if(TextUtils.isEmpty(goodsOrderId)) return


        RetrofitFactory.getInstance().getQxPayService(QxPayApi::class.java)
            .getGoodsOrderById(goodsOrderId!!)
            .applyScherdulers()
            .lifecycle(this)
            .subscribe({
                if(it.code == "000000" || it.result != null) {

                    // Status values other than these three are ignored.
                    when(it.result!!.status) {
                        PayStatus.SUCCESS_STATUS -> {
                            ToastUtils.showShort(AppConfig.getString(R.string.order_pay_success))
                            dismissAllowingStateLoss()
                            activity?.finish()
                        }
                        // The confirmation dialog is shown only while the fragment is attached to
                        // an activity.
                        PayStatus.INIT_STATUS -> activity?.let {
                            CommonDialog.newBuilder(it)
                                .setMessage(R.string.confrim_close_pay_dialog)
                                .setOnConfirmClickListener(object :BaseDialog.OnConfirmClickListener{
                                    override fun onConfirm(view: View?): Boolean {
                                        // The poll is stopped before dismissing, so its later
                                        // ticks cannot toast or finish the activity.
                                        compositeDisposeable?.dispose()
                                        dismissAllowingStateLoss()
                                        return true
                                    }
                                }).build().show()
                        }
                        // Unlike success, failure leaves the hosting activity open.
                        PayStatus.FAIL_STATUS -> {
                            ToastUtils.showShort(AppConfig.getString(R.string.order_pay_faild))
                            dismissAllowingStateLoss()
                        }
                    }

                } else {
                    // The server message of a rejected response is shown as is.
                    ToastUtils.showShort(it.message!!)
                }
            },{
                ToastUtils.showShort(RequestException.getMessage(it))
            })
    }


    override fun getContentViewId() = R.layout.dialog_pay

    override fun getClassName() = "PayDialog"

    companion object {
        /**
         * The default empty id makes the poll fail on its first tick and makes the button do
         * nothing.
         */
        fun getInstance(id: String = "", url: String = "", gravity: Int = Gravity.CENTER,cancelable: Boolean = true) : PayDialog {
            val fragment = PayDialog()
            val bundle = Bundle()
            bundle.putInt("value1",gravity)
            bundle.putBoolean("value2",cancelable)
            bundle.putString("value3",id)
            bundle.putString("value4",url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
