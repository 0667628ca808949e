// Stand-in for FastBle (com.clj.fastble, not served by any registry): only the members this app calls.
// Bluetooth on/off is Android's BluetoothAdapter; scans and links go to the peripherals in range of
// the radio stand-in (standin.BleAir). Callbacks come on the main thread, as FastBle delivers them.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.BleAir;
import standin.BlePeripheral;

public class BleManager {
    private static final int MAX_MTU = 517;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Runnable scanStop;
    private int splitWriteNum = 20;
    private long operateTimeout = 5000;

    /** One link to a peripheral. */
    private class Link implements BlePeripheral.Central {
        final BleDevice bleDevice;
        final BlePeripheral peripheral;
        final BleGattCallback callback;
        final BluetoothGatt gatt;
        volatile BleNotifyCallback notifyCallback;

        Link(BleDevice bleDevice, BlePeripheral peripheral, BleGattCallback callback, BluetoothGatt gatt) {
            this.bleDevice = bleDevice;
            this.peripheral = peripheral;
            this.callback = callback;
            this.gatt = gatt;
        }

        @Override
        public void notify(byte[] data) {
            main.post(() -> {
                BleNotifyCallback cb = notifyCallback;
                if (cb != null && links.get(bleDevice.getMac()) == this) cb.onCharacteristicChanged(data);
            });
        }

        @Override
        public void dropped() {
            if (links.remove(bleDevice.getMac(), this)) {
                main.post(() -> callback.onDisConnected(false, bleDevice, gatt, 8));
            }
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.enable();
    }

    public int getSplitWriteNum() {
        return splitWriteNum;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    /**
     * The timeout is only stored and read back: no connect, write or notify in this stub ever
     * fails for taking too long, unlike FastBle, which uses this value to time out those
     * operations.
     */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private List<BleDevice> inRange() {
        List<BleDevice> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BlePeripheral p : BleAir.inRange) {
            if (scanRule.getDeviceMac() != null && !scanRule.getDeviceMac().equalsIgnoreCase(p.getMac())) continue;
            String[] names = scanRule.getDeviceNames();
            if (names != null && names.length > 0) {
                boolean match = false;
                for (String n : names) {
                    String name = p.getName();
                    match |= name != null && (scanRule.isFuzzy() ? name.contains(n) : name.equals(n));
                }
                if (!match) continue;
            }
            found.add(new BleDevice(adapter.getRemoteDevice(p.getMac()), p.getName(), p.getRssi()));
        }
        return found;
    }

    /** Reports the devices in range one by one, then the whole list when the scan times out or is cancelled. */
    public void scan(BleScanCallback callback) {
        boolean on = isBlueEnable();
        main.post(() -> callback.onScanStarted(on));
        if (!on) return;
        List<BleDevice> found = inRange();
        for (BleDevice d : found) main.post(() -> callback.onScanning(d));
        startScanTimer(() -> callback.onScanFinished(found));
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        boolean on = isBlueEnable();
        main.post(() -> callback.onScanStarted(on));
        if (!on) return;
        List<BleDevice> found = inRange();
        if (found.isEmpty()) {
            startScanTimer(() -> callback.onScanFinished(null));
            return;
        }
        BleDevice device = found.get(0);
        main.post(() -> {
            callback.onScanning(device);
            callback.onScanFinished(device);
            connect(device, callback);
        });
    }

    private synchronized void startScanTimer(Runnable finished) {
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                synchronized (BleManager.this) {
                    if (scanStop != this) return;
                    scanStop = null;
                }
                finished.run();
            }
        };
        scanStop = stop;
        main.postDelayed(stop, scanRule.getScanTimeOut() > 0 ? scanRule.getScanTimeOut() : 10000);
    }

    public void cancelScan() {
        Runnable stop;
        synchronized (this) {
            stop = scanStop;
        }
        if (stop != null) {
            main.removeCallbacks(stop);
            main.post(stop);
        }
    }

    /** Links to the peripheral; its service shows on the gatt once discovered, as FastBle reports success. */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        BlePeripheral peripheral = BleAir.find(bleDevice.getMac());
        if (peripheral == null || !isBlueEnable() || context == null) {
            main.post(() -> callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "connect fail")));
            return null;
        }
        BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), new BluetoothGattCallback() {
        });
        Link link = new Link(bleDevice, peripheral, callback, gatt);
        links.put(bleDevice.getMac(), link);
        if (!peripheral.connect(link)) {
            links.remove(bleDevice.getMac());
            gatt.close();
            main.post(() -> callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "connect refused")));
            return null;
        }
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(peripheral.getServiceUuid()),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(peripheral.getNotifyUuid()),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        if (!peripheral.getWriteUuid().equalsIgnoreCase(peripheral.getNotifyUuid())) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(peripheral.getWriteUuid()),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        if (BleAir.getServiceHost() != null) BleAir.getServiceHost().invoke(gatt, service);
        gatt.discoverServices();
        // Success is posted as soon as the peripheral accepts, without waiting on the empty
        // BluetoothGattCallback, whereas FastBle reports success only once the GATT link is up.
        main.post(() -> callback.onConnectSuccess(bleDevice, gatt, 0));
        return gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.remove(bleDevice.getMac());
        if (link == null) return;
        link.peripheral.disconnect();
        main.post(() -> link.callback.onDisConnected(true, bleDevice, link.gatt, 0));
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) disconnect(link.bleDevice);
    }

    public void destroy() {
        disconnectAllDevice();
        cancelScan();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && links.containsKey(bleDevice.getMac());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        return link == null ? null : link.gatt;
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link == null || !link.peripheral.getServiceUuid().equalsIgnoreCase(serviceUuid)
                || !link.peripheral.getNotifyUuid().equalsIgnoreCase(notifyUuid)) {
            main.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
            return;
        }
        link.notifyCallback = callback;
        main.post(callback::onNotifySuccess);
    }

    public boolean removeNotifyCallback(BleDevice bleDevice, String notifyUuid) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link == null) return false;
        link.notifyCallback = null;
        return true;
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        if (!isConnected(bleDevice) || mtu < 23) {
            main.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt setMtu fail")));
        } else {
            // The requested MTU, capped at 517, is reported with no exchange with the device,
            // whereas FastBle fails requests above 512 through onSetMTUFailure and reports the MTU
            // the device agrees to.
            main.post(() -> callback.onMtuChanged(Math.min(mtu, MAX_MTU)));
        }
    }

    /** Writes data in packets of splitWriteNum bytes when split is on; success is reported per packet. */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link == null || data == null || !link.peripheral.getServiceUuid().equalsIgnoreCase(serviceUuid)
                || !link.peripheral.getWriteUuid().equalsIgnoreCase(writeUuid)) {
            main.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        // Every packet goes to the peripheral at once in this loop, with no wait between them,
        // whereas FastBle sends split packets one at a time, each after the previous write's
        // callback.
        int size = split ? splitWriteNum : Math.max(data.length, 1);
        int total = Math.max(1, (data.length + size - 1) / size);
        for (int i = 0; i < total; i++) {
            byte[] packet = java.util.Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size));
            int current = i + 1;
            link.peripheral.write(packet);
            main.post(() -> callback.onWriteSuccess(current, total, packet));
        }
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link == null) {
            main.post(() -> callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected")));
        } else {
            // Gives the peripheral's stored signal strength, whereas FastBle reads it from the
            // remote device over the GATT link.
            main.post(() -> callback.onRssiSuccess(link.peripheral.getRssi()));
        }
    }
}
