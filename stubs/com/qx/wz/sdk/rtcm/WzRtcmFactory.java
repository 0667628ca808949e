// Stand-in for the QX cloud-correction SDK (com.qx.wz), which no registry serves: the members
// RtcmDGPSService calls.
package com.qx.wz.sdk.rtcm;

import android.content.Context;
import android.os.Bundle;

public class WzRtcmFactory {
    public static WzRtcmManager getWzRtcmManager(Context context, String appKey, String appSecret,
                                                 String deviceId, String deviceType, Bundle options) {
        return new WzRtcmManager(appKey, appSecret, deviceId, deviceType);
    }
}
