// Stand-in for FastBle (com.clj.fastble), which no registry serves: the members the DGPS
// library calls. No BLE base station answers here: scans find none and connects fail.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
