// Stand-in for the QX cloud-correction SDK (com.qx.wz), which no registry serves: the members
// RtcmDGPSService calls.
package com.qx.wz.sdk.rtcm;

public interface WzRtcmListener {
    void onRtcmDatachanged(RtcmSnippet rtcmSnippet);

    void onStatusChanaged(int status, String extras);
}
