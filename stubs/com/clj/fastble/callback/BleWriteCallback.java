// Stand-in for FastBle (com.clj.fastble), which no registry serves: the members the DGPS
// library calls. No BLE base station answers here: scans find none and connects fail.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
