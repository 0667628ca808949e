// Stand-in for FastBle (com.clj.fastble, not served by any registry): only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/** Scan for the device of the scan rule, then connect to it. */
public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanFinished(BleDevice scanResult);

    public void onScanning(BleDevice bleDevice) {
    }
}
