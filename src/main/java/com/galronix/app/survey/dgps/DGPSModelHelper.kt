/*
 * Lets the user switch the DGPS correction mode between offline, online, a cloud base station and,
 * on one version type, a Docomo base station. The selection dialog takes its rows from getLineList
 * and keeps one row checked per tap. On confirm it calls the matching changeTo method by row
 * index, so the row order in getLineList and the index checks in the confirm handler must stay in
 * step. queryIsExpire checks the cloud service subscription and may show an expiry dialog and
 * switch to cloud mode on its own. Each changeTo method connects off the main thread and speaks a
 * failure message through TTS if a step throws.
 */
package com.galronix.app.survey.dgps

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import base.BaseDialog

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.R
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.qxpay.QxExpireDialog
import com.galronix.app.survey.qxpay.QxPayApi
import com.galronix.app.survey.qxpay.QxUtils
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.moudle.tts.TTSSpeech
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import recyclerview.BaseRecyclerAdapter
import recyclerview.WrapContentLinearLayoutManager

object DGPSModelHelper {

    /**
     * Holds the dialog this helper last opened, so a later call or any of the three close buttons
     * can dismiss it.
     */
    private var selectModelDialog: Dialog? = null

    fun openChooseDGPSModelDialog(activity: Activity) {

        // Dismisses a dialog left from an earlier call before the field is overwritten, so this
        // helper shows at most one selection dialog at a time.
        selectModelDialog?.dismiss()

        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_select_model, null).apply {
                findViewById<TextView>(app.third_part_lib.R.id.tvTitle).text =
                    activity.resources.getString(R.string.select_mode)
                findViewById<RecyclerView>(R.id.rvContent).layoutManager = WrapContentLinearLayoutManager(activity)
            }

        selectModelDialog = BaseDialog(activity).apply {
            setContentView(contentView)
        }

        // Rows start checked from the current DGPSManager mode flags; the same list is handed to
        // the adapter and changed in place by the click listener.
        val lineList = getLineList(activity)

        val adapter = SelectModelAdapter(contentView.findViewById(R.id.rvContent), lineList, R.layout.dialog_select_model_item)

        contentView.findViewById<RecyclerView>(R.id.rvContent).run {
            this.adapter = adapter
        }

        adapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<TextAndValue> {
            override fun onItemClick(view: View?, value: TextAndValue, i: Int) {
                // Single selection: tapping row 2 sets isCheck true only on index 2 and false on
                // every other row, then the whole list is redrawn.
                lineList.indices.forEach {
                    lineList[it].isCheck = it == i
                }
                adapter.notifyDataSetChanged()
            }
        })

        (contentView.findViewById<Button?>(R.id.btn_confirm)).setOnClickListener {
            // The first checked row wins; if no row is checked because no mode flag was true and
            // nothing was tapped, no mode changes and the dialog just closes.
            when {
                lineList[0].isCheck -> changeToOffline(activity)
                lineList[1].isCheck -> changeToOnline(activity)
                lineList[2].isCheck -> changeToQX(activity)
                // The size guard is needed because the Docomo row exists only when getLineList
                // added a fourth entry; without it, index 3 would throw on other version types.
                lineList.size > 3 && lineList[3].isCheck -> changeToDocomo(activity)
            }
            selectModelDialog?.dismiss()
        }

        contentView.findViewById<Button?>(R.id.btn_cancel).setOnClickListener {
            selectModelDialog?.dismiss()
        }

        contentView.findViewById<LinearLayout>(R.id.llRight).setOnClickListener{
            selectModelDialog?.dismiss()
        }

        selectModelDialog?.show()

    }

    /**
     * Asks the pay service for the cloud subscription status and acts only on response code
     * "000000" with a non-null result.
     */
    fun queryIsExpire(activity: AppCompatActivity){
        RetrofitFactory.instance.getQxPayService(QxPayApi::class.java)
            .getStatus()
            .applyScherdulers()
            .lifecycle(activity)
            .subscribe({ bean ->
                if (bean.code.equals("000000")) {
                    bean.result?.let { qxinfo ->
                        if (TextUtils.isEmpty(qxinfo.expireTime)) {
                            // A missing expire time shows the expiry dialog with day set to -1 and
                            // does not switch modes.
                            val dialog = QxExpireDialog.getInstance(day = -1)
                            dialog.show(activity.supportFragmentManager, "QxExpireDialog")
                        } else {
                            // The day count is derived from the sysTime and expireTime the server
                            // returned, not from the device clock.
                            val day = QxUtils.getQxServiceDay(qxinfo.sysTime, qxinfo.expireTime)
                            if (day <= Constants.MAX_DAY) {
                                val dialog =
                                    QxExpireDialog.getInstance(day = day)
                                dialog.show(activity.supportFragmentManager, "QxExpireDialog")
                            }
                            // The warning (at or below Constants.MAX_DAY) and the switch (days
                            // remaining) are checked separately, so both can happen together; at
                            // day 0 or below the mode is never switched.
                            if (day > 0) {
                                changeToQX(activity)
                            }
                        }
                    }
                }
            }, {
            })

    }


    /**
     * Row order here defines the indices the confirm handler maps to modes: 0 offline, 1 online, 2
     * cloud base station, 3 Docomo.
     */
    fun getLineList(context: Context): ArrayList<TextAndValue> {

        val list = arrayListOf<TextAndValue>().apply {
            add(TextAndValue(DGPSManager.isDGPSBleModel(context), R.string.offline_model))
            add(TextAndValue(DGPSManager.isDGPSOnlineModel(context), R.string.online_model))
            add(TextAndValue(DGPSManager.isQxModel(context), R.string.cloud_bs))
        }

        val versionType = AppConfig.versionType

            // The Docomo base station option is only offered for version type 11
            if(versionType.toInt() == 11) {
                list.add(TextAndValue(DGPSManager.isDocomoModel(context), R.string.docomo_bs))
            }


        return list
    }


    fun changeToOnline(activity: Activity){
        // Observable.just evaluates the network check at once on the calling thread. Throwing
        // inside map skips the connect step and routes to the error callback, so with no network
        // the user hears the network prompt and then the switch-failed message.
        Observable.just(AndroidUtils.isNetworkAvailable(activity))
            .map {
                if (!it) {
                    TTSSpeech.speak(R.string.tts_check_network_online)
                    throw Exception("network is not available")
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnNext { DGpsManager.connectOnlineDGPS(activity) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                // Any exception thrown while connecting also ends up here and is logged with its
                // stack trace.
                TTSSpeech.speak(R.string.switch_online_mode_failed)
                Log.e("DGPSModel", ExceptionUtil.getTrace(it))
            })
    }

    /**
     * Offline switching has no network check, so it goes straight to the connect step on a new
     * thread.
     */
    fun changeToOffline(activity: Activity){
        Observable.just(1)
            .subscribeOn(Schedulers.newThread())
            .doOnNext { DGpsManager.connectOfflineDGPS(activity) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                TTSSpeech.speak(R.string.switch_offline_mode_failed)
                Log.e("DGPSModel", ExceptionUtil.getTrace(it))
            })
    }

    /**
     * Same flow as changeToOnline, but it runs on a new thread instead of the io scheduler and
     * uses the cloud base station prompts.
     */
    fun changeToQX(activity: Activity) {
        Observable.just(AndroidUtils.isNetworkAvailable(activity))
            .map {
                if (!it) {
                    TTSSpeech.speak(R.string.tts_check_network_qx)
                    throw Exception("network is not available")
                }
            }
            .subscribeOn(Schedulers.newThread())
            .doOnNext { DGpsManager.connectQXDGPS(activity) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                TTSSpeech.speak(R.string.switch_cloud_bs_mode_failed)
                Log.e("DGPSModel", ExceptionUtil.getTrace(it))
            })
    }


    /**
     * Same flow as changeToQX with the Docomo prompts; it is reached from the dialog only when the
     * Docomo row was listed.
     */
    fun changeToDocomo(activity: Activity) {
        Observable.just(AndroidUtils.isNetworkAvailable(activity))
            .map {
                if (!it) {
                    TTSSpeech.speak(R.string.tts_check_network_docomo)
                    throw Exception("network is not available")
                }
            }
            .subscribeOn(Schedulers.newThread())
            .doOnNext { DGpsManager.connectDocomoDGPS(activity) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                TTSSpeech.speak(R.string.switch_docomo_bs_mode_failed)
                Log.e("DGPSModel", ExceptionUtil.getTrace(it))
            })
    }
}
