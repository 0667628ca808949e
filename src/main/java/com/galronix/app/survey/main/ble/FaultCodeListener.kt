/*
 * Reports a device's active fault codes to the server and speaks fault changes aloud through
 * text-to-speech. Whenever the fault list is not empty, a background coroutine posts a status
 * record with the user, device serial number, current item state and codes; failures are only
 * logged. Speech then runs on the calling thread: it compares the previous codes with the current
 * ones against a locally saved fault dictionary. Codes that have cleared are spoken with a release
 * phrase, new codes are spoken plainly, and codes present in both lists stay silent.
 */
package com.galronix.app.survey.main.ble

import android.text.TextUtils
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevFault
import com.android.lib.ble.api.IFaultCodeListener
import com.android.lib.ble.bean.ItemInfo
import com.blankj.utilcode.util.SPUtils
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.util.AESUtil
import com.galronix.app.survey.util.StatusInfo
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.gs.online.lib.repository.bean.FaultDictInfo
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.Log
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class FaultCodeListener: IFaultCodeListener {

    override fun onFaultCodeChanged(dev: Dev, devFault: DevFault) {
        // An empty fault list sends no report, but the speech steps below still run, so codes that
        // have just cleared are announced.
        if (devFault.faultCodes.isNotEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                val statusInfo = StatusInfo()
                statusInfo.userId = UserInfoDataSourse.getInstance().currentUserInfo?.id
                statusInfo.bizKey = "${dev.serialNum}"
                statusInfo.bizType = "SVY"
                statusInfo.reportTime = System.currentTimeMillis()
                statusInfo.statusInfo = ItemInfo.currentItemInfo.toString(2)
                // The codes are stored as a JSON string inside the status JSON, so the server
                // receives them encoded twice.
                statusInfo.extraInfo = Gson().toJson(devFault.faultCodes)

                val json = Gson().toJson(statusInfo)
                Log.e("FaultReport", "fault report content:$json")

                val body =
                    RequestBody.create(MediaType.parse("application/json"), json)

                RetrofitFactory.getInstance()
                    .getSTSService(RequireApi::class.java)
                    .reportItemStatusInfo(body)
                    .applyScherdulers()
                    .subscribe(Consumer {

                    }, Consumer {
                        Log.e("FaultReport", "fault report throwable:$it")
                    })
            }
        }


        // The fault dictionary is read from shared preferences on every call, and with no saved
        // dictionary no speech is produced.
        val faultDictConfig = SPUtils.getInstance().getString("faultDict")

        if (faultDictConfig != null && !TextUtils.isEmpty(faultDictConfig)) {

            // Only the first dictionary in the parsed list is used when matching codes below.
            val result = Gson().fromJson<List<FaultDictInfo>>(
                faultDictConfig,
                object : TypeToken<List<FaultDictInfo>>() {}.type
            )
            // Example: previous codes [A, B] and current codes [B, C] give A here, spoken with the
            // release phrase.
            devFault.preFaultCodes?.forEach {
                if (!devFault.faultCodes.contains(it)) {
                    result.firstOrNull()?.faultDictDetails?.find { info -> info.errorCode == it }
                        ?.run {
                            val info =
                                if (I18nUtil.isChinese()) errorMessage else errorMessageEn
                            TTSSpeech.speak("${AESUtil.decrypt(info)},${AppConfig.application.getString(R.string.state_release)}")
                        }
                }
            }

            devFault.faultCodes.forEach {
                // Continuing the example, B was present before and is skipped, so only C is spoken
                // as a new fault.
                if (devFault.preFaultCodes?.contains(it) == true) return@forEach
                result.firstOrNull()?.faultDictDetails?.find { info -> info.errorCode == it }
                    ?.run {
                        val info =
                            AESUtil.decrypt(if (I18nUtil.isChinese()) errorMessage else errorMessageEn)
                        TTSSpeech.speak(info)
                    }
            }
        }
    }
}
