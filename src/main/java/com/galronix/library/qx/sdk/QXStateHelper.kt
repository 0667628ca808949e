/*
 * Turns the status codes delivered by the underlying SDK's error callback into two separate
 * results: a small connection-state number and a localized message. Codes in the 1000s are runtime
 * states and codes in the 2000s are login errors. Each code is a plain Int property on a singleton
 * object, so both lookup methods can match against the same set of names. getConnectState and
 * getStateMessage are independent of each other and share no mutable state. Only getStateMessage
 * needs an Android Context, which it uses to read string resources.
 */
package com.galronix.library.qx.sdk

import android.content.Context
import com.galronix.app.dgps.R

/**
 * Being a Kotlin object, it has a single instance and holds only fixed values, so it can be called
 * from any thread without setup.
 */
object QXStateHelper {

    /*
    ＊　底层错误回调会携带error状态码，利用该帮助类对照状态码查找对应的含义
     * 　说明
     * 1xxx为各种运行状态码
     * 2xxx为登录过程错误状态码
     */
    /*
     * 1xxx为各种运行状态码
     */
    val ntripConnected = 1000                         //网络RTK连接成功

    val ntripDisconnected = 1001                          //网络RTK断开

    val appkeyIdentifyFailure = 1002                //密钥不对

    val appkeyIdentifySuccess = 1003               //密钥鉴权成功

    val networkUnavailable = 1004                        //网络不可用

    val ntripUserMax = 1005                                //用户鉴权达到最大上限

    val ntripUserNotExist = 1006                     //用户不存在

    val ntripUserIdentifySuccess = 1007                //用户鉴权成功

    val illegalGGA = 1011                               //GGA格式不合法

    val gGASendTimeout = 1012                        //GGA发送超时

    val ntripConnecting = 1013                          //正在连接RTK网络

    val ntripReceivingData = 1014                      //差分数据接收

    val illegalAppKey = 1015                               //密钥不合法

    val illegalAPPSECRET = 1016                            //密钥安全码(安全信息)不合法

    val illegalDeviceType = 1017                         //设备类型不合法

    val illegalDeviceId = 1018                             //设备id不合法

    val acquireNtripUserFailure = 1019               //鉴权失败

    val sDKInternalError = 1020                                //SDK 内部错误

    val ntripRtcmSuccess = 1021                            //RTK认证成功，差分数据传输正常状态

    /**
     * This code has no inline description here; getConnectState treats it as a failure (3),
     * grouped with the missing-parameter codes 1023 to 1033.
     */
    val ntripUnauthorized = 1022

    val nullAppKey = 1023                        // 密钥为空
    val nullAppSecret = 1024                 //密码为null
    val nullDeviceType = 1025                      //类型为空
    val nullDeviceId = 1026                                //id为null
    val nullRtcmType = 1027                                //rtcmtype为null
    val nullContext = 1028                                  //Context为null
    val nullListener = 1029                                 //没有监听者
    val rtcmManagerAlreadyClose = 1030    //sdk已关闭
    val nullRtcmListener = 1031                  //RtcmListener为null
    val rtcmInitialFailure = 1032                        //Rtcm初始化失败
    val libqxsignatureLoadedFailure = 1033
    // libqxsignature.so 加载失败

    /*
     * 2xxx为登录过程错误状态码
     */
    val paramMissing = 2001                            //参数为空，一般表示没有传入账号或密码，将失败返回

    val accountNotExist = 2002                       //用户名不存在，将失败返回

    val duplicateAccount = 2003                      //重复的账号登录，描述已经在用其他的方式登录了

    val incorrectPassword = 2004                    //密码错误

    val accountNotActivated = 2005                //账号未激活

    val accountNoAvaiable = 2006                     //账号有错

    val noRelatedPopuser = 2007                  //没有关联的popuser

    val systemError = 2008                                //系统出错了

    /**
     * No 2009 is defined, so a status of 2009 goes to the else branches: getConnectState returns
     * null and getStateMessage returns the unknown-state text.
     */
    val accountExpire = 2010                            //账号已过期

    val accountWillExpire = 2011                     //帐号即将过期

    /**
     * Each status is mapped to 1, 2 or 3, or to null. 2 is returned only for ntripRtcmSuccess
     * (1021). 3 covers the login errors, disconnection, and the illegal, null or failed key and
     * device codes. 1 covers 1000, 1003, 1004, 1007 and 1013. Null covers 1011, 1012, 1014 and
     * 2011, and also any code not listed, so callers must handle null apart from the three
     * numbers.
     */
    fun getConnectState(status: Int): Int? {
        return when (status) {
            paramMissing -> 3
            accountNotExist -> 3
            duplicateAccount -> 3
            incorrectPassword -> 3
            accountNotActivated -> 3
            accountNoAvaiable -> 3
            noRelatedPopuser -> 3
            systemError -> 3
            accountExpire -> 3
            // Although it sits among the login codes, 2011 gives null while 2010 gives 3. A
            // warning that the account will soon expire is therefore not mapped to the failure
            // value.
            accountWillExpire -> null
            sDKInternalError -> 3
            ntripRtcmSuccess -> 2
            ntripUnauthorized, nullAppKey, nullAppSecret, nullDeviceType, nullDeviceId, nullRtcmType, nullContext, nullListener, rtcmManagerAlreadyClose, nullRtcmListener, rtcmInitialFailure, libqxsignatureLoadedFailure -> 3
            // Both GGA problems give null rather than 3, so this mapping does not move them into
            // the failure state.
            illegalGGA, gGASendTimeout -> null
            ntripConnecting -> 1
            ntripReceivingData -> null
            illegalAppKey, illegalAPPSECRET, illegalDeviceType, illegalDeviceId, acquireNtripUserFailure -> 3
            ntripConnected -> 1
            ntripDisconnected -> 3
            appkeyIdentifyFailure -> 3
            appkeyIdentifySuccess -> 1
            networkUnavailable -> 1
            ntripUserMax -> 3
            ntripUserNotExist -> 3
            ntripUserIdentifySuccess -> 1
            else -> null
        }
    }

    /**
     * Every defined code has its own string resource, named after its number, for example
     * state_1021 for ntripRtcmSuccess. Any other status returns qx_state_unknow, so this method
     * never returns an empty result just because a code is unknown.
     */
    fun getStateMessage(status: Int, context: Context): String {
        // The Resources object is read once, before the when, and then shared by all branches.
        val resources = context.resources
        return when (status) {
            ntripConnected -> resources.getString(R.string.state_1000)
            ntripDisconnected -> resources.getString(R.string.state_1001)
            appkeyIdentifyFailure -> resources.getString(R.string.state_1002)
            appkeyIdentifySuccess -> resources.getString(R.string.state_1003)
            networkUnavailable -> resources.getString(R.string.state_1004)
            ntripUserMax -> resources.getString(R.string.state_1005)
            ntripUserNotExist -> resources.getString(R.string.state_1006)
            ntripUserIdentifySuccess -> resources.getString(R.string.state_1007)
            illegalGGA -> resources.getString(R.string.state_1011)
            gGASendTimeout -> resources.getString(R.string.state_1012)
            ntripConnecting -> resources.getString(R.string.state_1013)
            ntripReceivingData -> resources.getString(R.string.state_1014)
            illegalAppKey -> resources.getString(R.string.state_1015)
            illegalAPPSECRET -> resources.getString(R.string.state_1016)
            illegalDeviceType -> resources.getString(R.string.state_1017)
            illegalDeviceId -> resources.getString(R.string.state_1018)
            acquireNtripUserFailure -> resources.getString(R.string.state_1019)
            sDKInternalError -> resources.getString(R.string.state_1020)
            ntripRtcmSuccess -> resources.getString(R.string.state_1021)
            ntripUnauthorized -> resources.getString(R.string.state_1022)
            nullAppKey -> resources.getString(R.string.state_1023)
            nullAppSecret -> resources.getString(R.string.state_1024)
            nullDeviceType -> resources.getString(R.string.state_1025)
            nullDeviceId -> resources.getString(R.string.state_1026)
            nullRtcmType -> resources.getString(R.string.state_1027)
            nullContext -> resources.getString(R.string.state_1028)
            nullListener -> resources.getString(R.string.state_1029)
            rtcmManagerAlreadyClose -> resources.getString(R.string.state_1030)
            nullRtcmListener -> resources.getString(R.string.state_1031)
            rtcmInitialFailure -> resources.getString(R.string.state_1032)
            libqxsignatureLoadedFailure -> resources.getString(R.string.state_1033)
            paramMissing -> resources.getString(R.string.state_2001)
            accountNotExist -> resources.getString(R.string.state_2002)
            duplicateAccount -> resources.getString(R.string.state_2003)
            incorrectPassword -> resources.getString(R.string.state_2004)
            accountNotActivated -> resources.getString(R.string.state_2005)
            accountNoAvaiable -> resources.getString(R.string.state_2006)
            noRelatedPopuser -> resources.getString(R.string.state_2007)
            systemError -> resources.getString(R.string.state_2008)
            accountExpire -> resources.getString(R.string.state_2010)
            // 2011 still gets its own message, even though getConnectState returns null for it. A
            // caller can show text for a status that has no connection state.
            accountWillExpire -> resources.getString(R.string.state_2011)
            else -> resources.getString(R.string.qx_state_unknow)
        }

    }
}
