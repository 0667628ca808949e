// Stand-in for the drone SDK's BaseProduct: a product is connected while the SDK manager holds it.
package dji.sdk.base;

import dji.sdk.sdkmanager.DJISDKManager;

public abstract class BaseProduct {
    public boolean isConnected() {
        return DJISDKManager.getInstance().getProduct() == this;
    }

    public enum ComponentKey {
        CAMERA, GIMBAL, REMOTE_CONTROLLER, FLIGHT_CONTROLLER, BATTERY, HAND_HELD_CONTROLLER, AIR_LINK,
        MOBILE_REMOTE_CONTROLLER, PAYLOAD
    }
}
