// Stand-in for the QX cloud-correction SDK (com.qx.wz), which no registry serves: the members
// RtcmDGPSService calls.
package com.qx.wz.sdk.rtcm;

public class RtcmSnippet {
    private final byte[] buffer;

    public RtcmSnippet(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
