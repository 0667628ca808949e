/*
 * Fetches the latest firmware info for the connected device from the backend, stores it on the
 * activity and sends it into firmwareInfoChannel, returning true. Any failure is logged, shows a
 * retry dialog on the main thread and returns false. Coroutine cancellation is rethrown instead.
 * The tip is dismissed on every path.
 */
package com.galronix.app.survey.file

import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.survey.R
import com.galronix.lib.retrofit.extension.bean.BaseResponse
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mars.xlog.Log
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import rallatia.Tip

suspend fun DeviceUpgradeActivity.loadLatestFirmware(scope: CoroutineScope): Boolean  {
        try {
            val userInfo = UserInfoDataSourse.getInstance().currentUserInfo
            // With no current user, the !! throws and control goes to the generic catch, so the
            // user sees the retry dialog rather than a crash.
            val accountId = userInfo!!.id
                    //网络访问查询最新固件版本号
            val result = RetrofitFactory.instance.getFileService(FileService::class.java)
                    .checkUavFirmwareVersion(bleDevice!!.serialNum.toString(), bleDevice!!.deviceSetting.getFirmwareVersionStr(), accountId)
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .asFlow()
                    .first()
            (result as BaseResponse<FirmwareInfo>).chekcCode()
            // The field is set before sending, so a channel receiver that reads firmwareInfo sees
            // the same value.
            this@loadLatestFirmware.firmwareInfo = result.result
            firmwareInfo?.let {
                // The send can suspend until the channel accepts the value, so true is returned
                // only after that.
                firmwareInfoChannel.send(it)
            }
            return true
        } catch (e: java.util.concurrent.CancellationException){
            // Rethrown so a cancelled coroutine stops instead of showing the failure dialog.
            throw  e
        }catch (e: Exception){
            Log.e("Device", "ex:$e")
            // The dialog needs the main thread, and this catch can run on the network dispatcher.
            scope.launch(Dispatchers.Main){
                QMUIDialog.MessageDialogBuilder(this@loadLatestFirmware)
                        .setMessage(R.string.re_get_firmware)
                        .setTitle(R.string.get_firmware_info_fail)
                        .addAction(android.R.string.cancel, { dialog, _ -> dialog.dismiss() })
                        .addAction(android.R.string.ok) { dialog, _ ->
                            getLatestFirmware()
                            dialog.dismiss()
                        }
                        .show()
            }
            return false
        } finally {
            // This runs after both returns and the rethrow, so the loading tip never stays on
            // screen.
            Tip.dismiss()
        }
    }
