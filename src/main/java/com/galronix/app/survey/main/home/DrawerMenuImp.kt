/*
 * Runs the main screen's side-drawer actions: the logout confirmation and flow, routing of menu
 * item taps, loading the user profile, and looking up the Qx service expiry. Creating the object
 * starts the user-info request at once, and any failure there falls back to the stored local user.
 * Results go back to the screen through mainPresenter.mainView. Most menu branches check
 * DataInfo.mode first and block network-bound actions when it is 1, which logout treats as
 * offline. They then check network availability. The user-info chains are added to the activity's
 * mDisposable; the other chains are bound through the lifecycle extension.
 */
package com.galronix.app.survey.main.home

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.widget.Toast

import com.clj.fastble.BleManager
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.account.ChangePasswordActivity
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.api.AccountApi
import com.galronix.app.survey.main.log.LogFileUtil
import com.galronix.app.survey.main.map.MapSelectDialog
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.qxpay.QxPayApi
import com.galronix.app.survey.qxpay.QxUtils
import com.galronix.app.survey.require.MyRequireListActivity
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

import dialog.CommonDialog
import dialog.ConfirmDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset

import retrofit2.adapter.rxjava2.HttpException

class DrawerMenuImp(val mainPresenter:MainPresenter):BaseImp(mainPresenter){

    /**
     * BaseImp's initializer runs before this block, so mActivity is already set when getUserInfo
     * uses it.
     */
    init {
        getUserInfo()
    }

    fun onLogoutClick(){
        EavDcAgent.onEvent(mActivity, SurveyBuryCode.LOGINOUT)
        // The logout event is recorded on every tap, but logout itself runs only from the dialog's
        // confirm listener.
        val dialog = CommonDialog.newBuilder(mActivity).setMessage(R.string.hint_logout2)
            .setOnConfirmClickListener { dialog->
                logout()
                return@setOnConfirmClickListener true
            }
            .build()
        dialog.show()
    }


    /**
     * 侧边栏的item点击
     * 0:设备连接 1:我的需求  2.修改密码 3.日志上传
     */
    fun onMenuItemClick(position: Int, data: Map<Int, Any>) {
        // Positions 0 to 4 are handled; any other position does nothing, and the data map is not
        // read in any branch.
        when(position){
            0->{//设备连接
                // When Bluetooth is off, a dialog offers to open the system Bluetooth settings,
                // and the same message is spoken through TTS; no connection is attempted.
                if (!BleManager.getInstance().isBlueEnable) {
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.tts_no_bluetooth_enabled)
                        .setOnConfirmClickListener { dialog->
                            mActivity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                            return@setOnConfirmClickListener true }
                        .build().show()
                    TTSSpeech.speak(R.string.tts_no_bluetooth_enabled)
                }else{
                    // This branch runs only when Bluetooth is already reported enabled, and then
                    // asks the view to start connecting the survey device.
                    BluetoothAdapter.getDefaultAdapter().enable()
                    mainPresenter.mainView.connetSurveyDevice(true)
                }
            }

            1->{//我的需求
                // In mode 1 only a warning dialog appears; otherwise the event is logged, the list
                // screen opens and the drawer closes.
                if (DataInfo.mode==1){
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.unable_use_in_offline)
                        .build().show()
                }else{
                    //埋点
                    EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.MY_REQUIRE_LIST)
                    MyRequireListActivity.launch(mActivity)
                    mainPresenter.mainView.closeDrawer()
                }
            }

            2->{//修改密码
                //埋点
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.MODIFY_PWD)
                if (DataInfo.mode==1){
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.offline_modify_warn)
                        .build().show()
                }else{
                    // Changing the password needs the server, so with no network only a warning is
                    // shown and the screen is not launched.
                    if (!AndroidUtils.isNetworkAvailable(mActivity)) {
                        ConfirmDialog.newBuilder(mActivity).setMessage(R.string.modify_pwd_warn)
                            .build().show()
                    } else {
                        ChangePasswordActivity.launch(mActivity)
                    }
                }

            }

            3->{//日志上传
                if (DataInfo.mode==1){
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.offline_upload_warn)
                        .build().show()
                }else{
                    if (!AndroidUtils.isNetworkAvailable(mActivity)){
                        ConfirmDialog.newBuilder(mActivity).setMessage(R.string.upload_log_warn)
                            .build().show()
                    }else{
                        // SDK_INT above 29 with no all-files access sends the user to that
                        // permission's settings screen. The upload does not start until the user
                        // taps again after granting it.
                        if (Build.VERSION.SDK_INT > 29 && !Environment.isExternalStorageManager()) {
                            //安卓11，请求MANGER_OF_ALL_FILE权限
                            Toast.makeText(mActivity, R.string.request_storage_permission, Toast.LENGTH_LONG)
                                .show();
                            val intent = Intent(
                                "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
                            );
                            mActivity.startActivity(intent);
                        } else {
                            // A second tap during an upload only shows a toast. Otherwise the xlog
                            // appender is flushed first, so buffered log entries are written to
                            // the file before checkToUploadGsLog reads it.
                            if (LogFileUtil.isGsLogFileUploading){
                                Toast.makeText(mActivity, R.string.log_uploading, Toast.LENGTH_LONG)
                                        .show();
                            }else{
                                Log.appenderFlush()
                                LogFileUtil.checkToUploadGsLog(mActivity)
                            }
                        }
                    }
                }

            }
            4 -> {//作业区域
                if (DataInfo.mode==1){
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.unable_use_in_offline)
                            .build().show()
                }else{
                    MapSelectDialog(mActivity).show()
                }
            }
        }
    }


    fun getUserInfo(){
        // The request runs on the io scheduler and the result is delivered on the main thread. The
        // map step saves the profile locally before the view is updated. Any error, including the
        // null-result throw below, goes to getLocalUser.
        mActivity.mDisposable.add(
                RetrofitFactory.instance.getManagerService(AccountApi::class.java)
                        .getUserInfo().subscribeOn(Schedulers.io()).lifecycle(mActivity)
                        .doOnNext(RxUtils.mayInterrupt())
                        .map { response ->
                            if(response.result == null){
                                // Throwing here sends the chain to the error consumer, so a
                                // response with no result shows the cached user instead.
                                throw RuntimeException("user info request is fail")
                            }
                            val userInfo = response.result
                            if(userInfo.servs != null){
                                try {
                                    // servs is split on "/" and then the first piece on ",". For
                                    // example, "a,b/c" gives ["a,b","c"], then "a", which becomes
                                    // serviceId. Any exception here is only printed and leaves
                                    // serviceId unchanged.
                                    val srevsStr = userInfo.servs!!.split("/".toRegex()).toTypedArray()
                                    UserTokenImpl.serviceId = srevsStr[0].split(",".toRegex()).toTypedArray()[0]
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            //                         此处refresh_token与access_token等null值处理
                            val localUserInfo = UserInfoDataSourse.getInstance().currentUserInfo
                            // The server profile carries no session tokens. Copying refresh_token,
                            // access_token and isCurrentUser from the stored record keeps them
                            // when saveUserInfo replaces that record. With no stored user, the
                            // profile is saved as received.
                            if (localUserInfo != null) {
                                userInfo.refresh_token = localUserInfo.refresh_token
                                userInfo.access_token = localUserInfo.access_token
                                userInfo.isCurrentUser = (localUserInfo.isCurrentUser)
                            }
                            UserInfoDataSourse.getInstance().saveUserInfo(userInfo)

                            return@map userInfo
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {userInfo->
                            mainPresenter.mainView.updateUser(userInfo)
                        }, Consumer { throwable ->
                            getLocalUser()
                        }))
    }

    /**
     * 获取服务过期时间
     */
    fun getExpireTime(){
        // A code of "000000" with a non-null result shows the day count QxUtils.getQxServiceDay
        // computes from sysTime and expireTime. A "000000" code with a null result leaves the view
        // unchanged. Any other code shows 0 days, and request errors only show a toast.
        RetrofitFactory.instance.getQxPayService(QxPayApi::class.java).getStatus().applyScherdulers().lifecycle(mActivity)
            .subscribe({
                if (it.code=="000000"){
                    it.result?.apply {
                        mainPresenter.mainView.updateQxServiceDate(String.format(mActivity.getString(R.string.qx_day),QxUtils.getQxServiceDay(sysTime,expireTime)))
                    }
                }else{
                    mainPresenter.mainView.updateQxServiceDate(String.format(mActivity.getString(R.string.qx_day),0))
                }
            },{
                ToastUtils.showShort(RequestException.getMessage(it))
            })
    }

    /**
     * Observable.just(1) wraps the local read so it reaches the view through the same subscribe
     * path. If no user is stored, the throw lands in an empty error consumer and the view stays as
     * it was.
     */
    private fun getLocalUser(){
        mActivity.mDisposable.add(
                Observable.just(1).map { integer->
                    val userInfo = UserInfoDataSourse.getInstance().currentUserInfo
                    if (userInfo == null) {
                        throw RuntimeException("user info request is fail")
                    }
                    return@map userInfo
                }
                        .compose(RxUtils.setNetUIThread())
                        .subscribe(Consumer {userInfo ->
                            mainPresenter.mainView.updateUser(userInfo)
                        }, Consumer { throwable ->
                        }))
    }


    /**
     *  退出登录流程：清除用户数据，页面跳转至登录页
     *  在线模式：先解绑千寻再调用注销接口，注销成功后清除本地数据；失败提示错误信息，登录失效则直接跳转登录页
     *  离线则是直接退出
     */
    private fun logout(){
        when(DataInfo.mode){
            0->{
                // flatMap calls the logout API only after unBindQx emits. If unbinding errors,
                // logout is never requested and onFailure handles that error.
                val observable = DGPSManager.unBindQx().flatMap {
                    RetrofitFactory.instance.getManagerService(AccountApi::class.java).logout()
                }
                observable.lifecycle(mActivity)
                    .compose(RxUtils.setNetUIThread())
                    .subscribe(object :BaseObserver<String>(){
                        override fun onSuccess(response: BaseResponse<String>) {
                            App.instance.clearUserData()
                            LoginActivity.launch(mActivity,true)
                            mActivity.finish()
                        }
                        // Only code "000001" shows a toast; any other error code is ignored, and
                        // the user stays logged in.
                        override fun onCodeError(t: BaseResponse<String>) {
                            when(t.code){
                                "000001"->{
                                    ToastUtils.showShort(R.string.username_or_password_error)
                                }

                            }
                        }
                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            // The message toast is always shown first; only an HttpException goes
                            // on to the error-body check below.
                            ToastUtils.showShort(RequestException.getMessage(e))
                            if (e is HttpException) {
                                try {
                                    val errorBody = e.response()?.errorBody()
                                    val source = errorBody!!.source()
                                    // The whole body is buffered and read from a clone, which
                                    // leaves the buffer itself unread.
                                    source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                                    val buffer = source.buffer()
                                    val contentType = errorBody.contentType()
                                    // Falls back to UTF-8 when the content type or its charset is
                                    // missing.
                                    val charset = contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
                                    val errorMsg = buffer.clone().readString(charset)
//                                登录异常退去重新登录
                                    val baseResponse1 = Gson().fromJson(errorMsg,BaseResponse::class.java)
                                    // && binds tighter than ||, so the test is (-206 ≤ code ≤
                                    // -200) or code == -105. For example, "-203" and "-105" clear
                                    // the data and open login, but "-199" does not. A non-numeric
                                    // code, a null errorBody or bad JSON throws, and the empty
                                    // catch swallows it.
                                    if (baseResponse1.code.toInt() >= -206 &&
                                        baseResponse1.code.toInt() <= -200||baseResponse1.code.toInt()==-105 ){
                                        //完全退出
                                        App.instance.clearUserData()
                                        LoginActivity.launch(mActivity,true )
                                        mActivity.finish()
                                    }
                                } catch (mE: java.lang.Exception) {
                                }
                            }
                        }
                    })
            }
            // Mode 1 makes no network calls. Any mode other than 0 or 1 does nothing at all.
            1->{
                //清除数据，直接进行页面跳转
                App.instance.clearUserData()
                LoginActivity.launch(mActivity,true)
                mActivity.finish()
            }
        }

    }


}
