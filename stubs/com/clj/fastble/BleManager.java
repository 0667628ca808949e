// Stand-in for FastBle (com.clj.fastble), which no registry serves: the members the DGPS
// library calls. No BLE base station answers here: scans find none and connects fail.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import java.util.ArrayList;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private int splitWriteNum = 20;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.enable();
    }

    public void scan(BleScanCallback callback) {
        callback.onScanStarted(isBlueEnable());
        callback.onScanFinished(new ArrayList<>());
    }

    public void cancelScan() {
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(bleDevice, new BleException(100, "no BLE base station here"));
        return null;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return false;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return null;
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        callback.onSetMTUFailure(new BleException(101, "not connected"));
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split, BleWriteCallback callback) {
        callback.onWriteFailure(new BleException(101, "not connected"));
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        callback.onNotifyFailure(new BleException(101, "not connected"));
    }

    public boolean removeNotifyCallback(BleDevice bleDevice, String uuidNotify) {
        return false;
    }

    public void disconnect(BleDevice bleDevice) {
    }

    public void disconnectAllDevice() {
    }
}
