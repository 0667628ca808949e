package com.galronix.app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth serial port (RFCOMM, SPP profile) link to one device. Listener callbacks run
 * on the main thread. Service states: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class BluetoothSPP {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID UUID_OTHER_DEVICE = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothConnectionListener connectionListener;
    private OnDataReceivedListener dataReceivedListener;
    private volatile int serviceState = STATE_NONE;
    private boolean serviceSetUp;
    private boolean deviceTargetAndroid;
    private Thread acceptThread;
    private BluetoothServerSocket serverSocket;
    private volatile BluetoothSocket socket;
    private OutputStream output;

    public BluetoothSPP(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean enable() {
        return adapter != null && adapter.enable();
    }

    public boolean isServiceAvailable() {
        return serviceSetUp;
    }

    public void setupService() {
        serviceSetUp = true;
        serviceState = STATE_NONE;
    }

    /** Listens for an incoming connection; isAndroid picks the UUID an Android peer uses. */
    public synchronized void startService(boolean isAndroid) {
        deviceTargetAndroid = isAndroid;
        if (adapter == null) return;
        closeServer();
        try {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord("BluetoothSPP", uuid());
        } catch (IOException | RuntimeException e) {
            serverSocket = null;
        }
        if (serverSocket == null) return;
        serviceState = STATE_LISTEN;
        final BluetoothServerSocket server = serverSocket;
        acceptThread = new Thread(() -> {
            try {
                BluetoothSocket accepted = server.accept();
                if (accepted != null) connected(accepted);
            } catch (IOException ignored) {
                // closed by stopService or a new connect
            }
        }, "spp-accept");
        acceptThread.start();
    }

    public void setDeviceTarget(boolean isAndroid) {
        deviceTargetAndroid = isAndroid;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataReceivedListener = listener;
    }

    public int getServiceState() {
        return serviceState;
    }

    /** Starts discovery of nearby devices; found devices come as the system's ACTION_FOUND broadcasts. */
    public boolean scan() {
        if (adapter == null) return false;
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        return adapter.startDiscovery();
    }

    public synchronized void connect(final BluetoothDevice device) {
        closeSocket();
        serviceState = STATE_CONNECTING;
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                if (adapter != null) adapter.cancelDiscovery();
                s = device.createRfcommSocketToServiceRecord(uuid());
                s.connect();
                closeServer();
                connected(s);
            } catch (IOException | RuntimeException e) {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
                serviceState = STATE_NONE;
                mainHandler.post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
                });
            }
        }, "spp-connect").start();
    }

    public void send(byte[] data, boolean crlf) {
        OutputStream out = output;
        if (serviceState != STATE_CONNECTED || out == null) return;
        try {
            out.write(data);
            if (crlf) out.write(new byte[]{0x0D, 0x0A});
            out.flush();
        } catch (IOException e) {
            lost();
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            closeSocket();
            serviceState = STATE_NONE;
        }
    }

    public synchronized void stopService() {
        closeSocket();
        closeServer();
        serviceState = STATE_NONE;
        serviceSetUp = false;
    }

    private UUID uuid() {
        return deviceTargetAndroid ? UUID_OTHER_DEVICE : UUID_SPP;
    }

    private void connected(final BluetoothSocket s) throws IOException {
        final InputStream in = s.getInputStream();
        synchronized (this) {
            socket = s;
            output = s.getOutputStream();
            serviceState = STATE_CONNECTED;
        }
        final BluetoothDevice remote = s.getRemoteDevice();
        mainHandler.post(() -> {
            if (connectionListener != null) {
                connectionListener.onDeviceConnected(remote == null ? null : remote.getName(),
                        remote == null ? null : remote.getAddress());
            }
        });
        new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    final byte[] chunk = Arrays.copyOf(buffer, n);
                    mainHandler.post(() -> {
                        if (dataReceivedListener != null) {
                            dataReceivedListener.onDataReceived(chunk, new String(chunk));
                        }
                    });
                }
            } catch (IOException ignored) {
                // socket closed
            }
            if (socket == s) lost();
        }, "spp-read").start();
    }

    private void lost() {
        closeSocket();
        serviceState = STATE_NONE;
        mainHandler.post(() -> {
            if (connectionListener != null) connectionListener.onDeviceDisconnected();
        });
    }

    private synchronized void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized void closeServer() {
        BluetoothServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
    }
}
