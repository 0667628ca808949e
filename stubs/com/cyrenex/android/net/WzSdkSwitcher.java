// Stand-in for the QX cloud-correction SDK (com.qx.wz), which no registry serves: the members
// RtcmDGPSService calls.
package com.cyrenex.android.net;

public class WzSdkSwitcher {
    private static final WzSdkSwitcher INSTANCE = new WzSdkSwitcher();
    private int developConfigType;

    public static WzSdkSwitcher getInstance() {
        return INSTANCE;
    }

    public int getDevelopConfigType() {
        return developConfigType;
    }

    public void setDevelopConfigType(int developConfigType) {
        this.developConfigType = developConfigType;
    }
}
