/*
 * Holds the shared state of data collection, which EavDcAgent and EavDcService read: the Retrofit
 * client, the app and client labels, the device id, the Room repository and the upload cache. init
 * must run before events are logged. It stores the settings, stops any running service and drops
 * the old repository. After 200 ms it builds the database and starts the upload service.
 */
package com.galronix.app.datacollection

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.room.Room
import com.galronix.app.datacollection.bean.AppName
import com.galronix.app.datacollection.bean.ClientType
import com.galronix.app.datacollection.bean.Constants
import com.galronix.app.datacollection.db.CommonData
import com.galronix.app.datacollection.db.DCDataBase
import com.galronix.app.datacollection.db.EavDcRespository
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import io.reactivex.Observable
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object EavDcConfig {

    var mContext : Context? = null
    var mUserId: Int? = null
    var mImei: String? = null
    /**
     * Must be set by init before EavDcService runs, since the service reads it without any check.
     */
    lateinit var dcRetrofit : Retrofit
    var mAppName: String? =  null
    var mClientVersion: String? =null
    var mAppVersion: String? =null
    /**
     * Null until the delayed setup in init runs; EavDcAgent skips events while it is null.
     */
    var respository: EavDcRespository? = null
    /**
     * Holds a full batch whose upload failed; EavDcService sends it again instead of reading the
     * database.
     */
    var cache: ArrayList<CommonData> = arrayListOf()
    fun init(context: Context,
             appName: AppName, clientVersion:ClientType = ClientType.Android,
             imei: String?,
             dcRetrofit: Retrofit) {
        Log.e(EavDcConfig::class.java.simpleName,"invoke init method")
        this.dcRetrofit = dcRetrofit
        mAppName = when(appName) {
            AppName.Crm -> Constants.CRM
            AppName.Gs -> Constants.GS
            AppName.Survey -> Constants.SURVEY
        }
        mClientVersion =  when(clientVersion) {
            ClientType.Android -> Constants.ANDROID
            else -> Constants.UNKNOWN
        }
        mAppVersion = AndroidUtil.getVersionName(context)

        mImei = imei

        mContext = context
        // Runs after mContext is set, so calling init again stops the running service through the
        // new context before a new one starts.
        destroy()
        // 延迟创建数据库并启动上报服务
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .applyScherdulers()
            .subscribe({
                // mContext was set above in init; the database file is named dc.db.
                respository = EavDcRespository(Room.databaseBuilder(mContext!!, DCDataBase::class.java, "dc.db").build())
                mContext?.startService(Intent(mContext, EavDcService::class.java))
            }, { it.printStackTrace() })
    }

    private fun destroy(){
        Log.e(EavDcConfig::class.java.simpleName,"invoke destroy method")
        mContext?.stopService(Intent(mContext, EavDcService::class.java))
        respository = null
    }




}
