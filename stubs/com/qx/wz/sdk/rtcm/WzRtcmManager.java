// Stand-in for the QX cloud-correction SDK (com.qx.wz), which no registry serves: the members
// RtcmDGPSService calls.
// RTCM comes from an NTRIP v1 caster: the address is the JVM setting wz.rtcm.caster (host:port,
// default 127.0.0.1:2101), the mount point wz.rtcm.mount (default RTCM32); the app key and
// secret are the caster's Basic credentials. Status codes are those the SDK reports
// (1013 connecting, 1021 receiving corrections, 1022 unauthorized, 1001 disconnected).
package com.qx.wz.sdk.rtcm;

import android.os.Bundle;
import android.util.Base64;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class WzRtcmManager {
    private final String appKey;
    private final String appSecret;
    private final String deviceId;
    private final String deviceType;
    private volatile WzRtcmListener listener;
    private volatile Socket socket;
    private volatile boolean closed;

    WzRtcmManager(String appKey, String appSecret, String deviceId, String deviceType) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    public String getRtcmAccount() {
        return appKey + "/" + deviceId + "/" + deviceType;
    }

    public void requestRtcmUpdate(WzRtcmListener listener, double latitude, double longitude, Bundle options) {
        this.listener = listener;
        Thread t = new Thread(this::run, "WzRtcm");
        t.setDaemon(true);
        t.start();
    }

    private void status(int code, String extras) {
        WzRtcmListener l = listener;
        if (l != null) l.onStatusChanaged(code, extras);
    }

    private void run() {
        String[] caster = System.getProperty("wz.rtcm.caster", "127.0.0.1:2101").split(":");
        String mount = System.getProperty("wz.rtcm.mount", "RTCM32");
        status(1013, "connecting");
        try (Socket s = new Socket(caster[0], Integer.parseInt(caster[1]))) {
            socket = s;
            String auth = Base64.encodeToString((appKey + ":" + appSecret).getBytes(), Base64.NO_WRAP);
            OutputStream out = s.getOutputStream();
            out.write(("GET /" + mount + " HTTP/1.0\r\nUser-Agent: NTRIP WzRtcm\r\nAuthorization: Basic " + auth + "\r\n\r\n").getBytes());
            out.flush();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            boolean header = true;
            int n;
            while (!closed && (n = in.read(buf)) > 0) {
                int from = 0;
                if (header) {
                    String head = new String(buf, 0, n);
                    if (!head.startsWith("ICY 200 OK")) {
                        status(head.contains(" 401 ") ? 1022 : 1019, head.trim());
                        return;
                    }
                    header = false;
                    status(1021, "rtcm ok");
                    from = head.indexOf("\r\n\r\n") + 4;
                }
                WzRtcmListener l = listener;
                if (n > from && l != null) l.onRtcmDatachanged(new RtcmSnippet(Arrays.copyOfRange(buf, from, n)));
            }
        } catch (Exception e) {
            if (!closed) status(1001, String.valueOf(e.getMessage()));
        }
    }

    public void sendGGA(String gga) throws Exception {
        Socket s = socket;
        if (s == null) throw new IllegalStateException("not connected");
        s.getOutputStream().write((gga + "\r\n").getBytes());
        s.getOutputStream().flush();
    }

    public void removeUpdate(WzRtcmListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void close() {
        closed = true;
        try {
            Socket s = socket;
            if (s != null) s.close();
        } catch (Exception ignored) {
        }
    }
}
