// Stand-in for the drone SDK's DJISDKManager. Registration is the drone maker's licence and sign-in
// service, which is not here and stays in force: an app whose manifest declares no app key (meta-data
// com.dji.sdk.API_KEY) gets EMPTY_APP_KEY, one that declares a key COULD_NOT_CONNECT_TO_SERVER, so no
// registration succeeds. The product plugged in (plugIn, the USB link's side) would connect only once
// connection to the product has started, which only a registered app does.
// Callbacks run on the main thread, as the SDK's do by default.
package dji.sdk.sdkmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.realname.AppActivationManager;

public class DJISDKManager {
    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private SDKManagerCallback callback;
    private boolean connecting;
    private BaseProduct plugged;
    private BaseProduct product;

    public static synchronized DJISDKManager getInstance() {
        return INSTANCE;
    }

    public void registerApp(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        Bundle metaData = context.getApplicationInfo().metaData;
        String key = metaData == null ? null : metaData.getString("com.dji.sdk.API_KEY");
        main.post(() -> callback.onRegister(key == null || key.isEmpty()
                ? DJISDKError.EMPTY_APP_KEY : DJISDKError.COULD_NOT_CONNECT_TO_SERVER));
    }

    public synchronized boolean startConnectionToProduct() {
        connecting = true;
        connect();
        return true;
    }

    public synchronized void plugIn(BaseProduct product) {
        plugged = product;
        connect();
    }

    private void connect() {
        if (connecting && plugged != null && product == null) {
            product = plugged;
            main.post(() -> callback.onProductConnect(product));
        }
    }

    public BaseProduct getProduct() {
        return product;
    }

    /** No activation service here. */
    public AppActivationManager getAppActivationManager() {
        return null;
    }

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }
}
