/*
 * Reads the device ID from the telephony system service and returns it directly, with no caching,
 * fallback or null handling.
 */
package com.galronix.app.crm.commlib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机信息相关类
 */

public class DeviceUtils {

    public static String getIMEI(Context context) {
        // 获取设备的IMEI码
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }
}
