/*
 * Runs an NTRIP client on its own background thread. Once started, it connects to the configured
 * caster, sends an HTTP/1.0 GET request for the mount point plus a GGA sentence for a fixed
 * position, checks the reply line, then streams correction bytes to the callback. The constructor
 * launches the thread, start2 lets it connect, and stop ends it; the volatile state field is what
 * those calls share with the thread. While state stays 2, a connection that closes or fails is
 * dialed again after 500 ms. Status codes pass through statusReporter and reach the callback via
 * getParam and reportStatus, which drops repeats.
 */
package com.qx.wz.ntrip;

import android.content.Context;
import android.util.Base64;

import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.common.util.network.NetworkManager;
import com.cyrenex.android.common.util.nmea.parser.GGAParser;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.exception.WzException;
import com.qx.wz.util.WzUtils;
import com.qx.wz.util.internal.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class NtripClient implements ConditionsTrueDo.ConditionsTrueListener, Runnable {

    /**
     * Lifecycle shared with the worker thread: 1 makes it idle-wait, 2 makes it connect and read,
     * and 3 ends both loops; nothing in the class moves it back from 3.
     */
    private volatile int state = 1;
    /**
     * Static, so every instance shares it; it only gets a new position before each request, and
     * the GGA text it renders is the location the caster receives.
     */
    private static GGAParser ggaParser = new GGAParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");
    private Socket socket = null;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    private String ntripVersion = "ntripv1";

    private WzNtripSetting setting;
    /**
     * Set true by each successful write and false by a write failure or the inactivity cutoff; the
     * read loop applies that cutoff only while this is true.
     */
    private volatile boolean active = false;

    private NtripCallback callback;
    private double latitude;
    private double longitude;
    private ConditionsTrueDo<Integer> statusReporter;

    private NetworkManager networkManager;

    /**
     * Starts the worker thread at once, but the thread only polls once per second until start2
     * sets state to 2, so setCallback can be called in between.
     */
    public NtripClient(Context context, WzNtripSetting setting, double latitude, double longitude) {
        context.getApplicationContext();
        this.setting = setting;
        this.latitude = latitude;
        this.longitude = longitude;
        this.statusReporter = new ConditionsTrueDo(this);
        NetworkManager.init(context);
        this.networkManager = NetworkManager.getIntance();
        (new Thread(this)).start();
    }

    public final void run() {
        reportCode(CloudLogCode.NTRIP_THREAD_START);

        while (this.state != 3) {
            try {
                if (this.state != 2) {
                    Thread.sleep(1000L);
                    continue;
                }

                // Waits for a network before dialing, checking twice a second.
                if (false == this.networkManager.isNetworkAvailable()) {
                    Thread.sleep(500L);
                    continue;
                }

                try {
                    InetSocketAddress address = new InetSocketAddress(this.setting.getHost(), this.setting.getPort());
                    Ulog.d("NtripAlgorithm", "HOST : " + this.setting.getHost() + "  Port : " + this.setting.getPort() + "  " + this.setting.getUser());
                    this.socket = new Socket();
                    // Blocks for up to 10 s. A failure throws IOException, which skips the read
                    // code, runs the finally cleanup and is reported as NTRIP_IO_ERROR by the
                    // outer catch.
                    socket.connect(address, 10000);
                    reportStatus(CloudLogCode.NTRIP_ALREADY_CONNECT.getCode());

                    if (socket.isConnected()) {
                        // Each blocking read gives up after 20 s with SocketTimeoutException,
                        // which the read loop counts rather than treating as a disconnect.
                        socket.setSoTimeout(20000);
                        this.inputStream = socket.getInputStream();
                        this.outputStream = socket.getOutputStream();
                        if (this.ntripVersion.equals("ntripv1")) {
                            // The two request formats share their first headers. When this switch
                            // is true, the request authenticates with HTTP Basic credentials;
                            // otherwise it sends the client, service, device, client-info,
                            // account, timestamp and signature values from the setting.
                            boolean useOld = WzSdkSwitcher.isOldGatway;
                            if (useOld) {
                                StringBuilder rtmc4100 = new StringBuilder("GET /" + this.setting.getMountPoint() + " HTTP/1.0\r\n");
                                rtmc4100.append("User-Agent: NTRIP_QX " + "TRACK_" + CommonUtils.generateTrackId() + "\r\n");
                                rtmc4100.append("Accept: */*\r\n");
                                rtmc4100.append("Connection: close\r\n");
                                rtmc4100.append("Sdk-Type: " + this.setting.getSdkType() + "\r\n");
                                rtmc4100.append("Sdk-Version: " + this.setting.getSdkVersion() + "\r\n");
                                // Basic auth is added only when a user name is set; an empty user
                                // sends no Authorization header.
                                if (this.setting.getUser().length() > 0) {
                                    rtmc4100.append("Authorization: Basic " + Base64.encodeToString((this.setting.getUser() + ":" + this.setting.getPassword()).getBytes(), 4));
                                }

                                rtmc4100.append("\r\n");
                                // The Base64 credentials are replaced with *** before logging.
                                Ulog.i("NtripAlgorithm", "Ntrip pramas = " + rtmc4100.toString().replaceAll("Authorization: Basic \\S+", "Authorization: Basic ***"));
                                try {
                                    this.outputStream.write(rtmc4100.toString().getBytes());
                                } catch (IOException ioe) {
                                    throw ioe;
                                }
                            } else {
                                StringBuilder rtmc4500 = new StringBuilder("GET /" + this.setting.getMountPoint() + " HTTP/1.0\r\n");
                                rtmc4500.append("User-Agent: NTRIP_QX " + "TRACK_" + CommonUtils.generateTrackId() + "\r\n");
                                rtmc4500.append("Accept: */*\r\n");
                                rtmc4500.append("Connection: close\r\n");
                                rtmc4500.append("Sdk-Type: " + this.setting.getSdkType() + "\r\n");
                                rtmc4500.append("Sdk-Version: " + this.setting.getSdkVersion() + "\r\n");
                                rtmc4500.append("ClientId: " + this.setting.getClientId() + "\r\n");
                                rtmc4500.append("ServiceInfo: " + this.setting.getServiceInfo() + "\r\n");
                                rtmc4500.append("DeviceInfo: " + this.setting.getDeviceInfo() + "\r\n");
                                rtmc4500.append("ClientInfo: " + this.setting.getClientInfo() + "\r\n");
                                rtmc4500.append("AccountInfo: " + this.setting.getAccountInfo() + "\r\n");
                                rtmc4500.append("TimeStamp: " + this.setting.getTimestamp() + "\r\n");
                                rtmc4500.append("Signature: " + this.setting.getSignature() + "\r\n");
                                rtmc4500.append("\r\n");
                                // Masks the identifying headers and Signature in the log;
                                // TimeStamp is left readable.
                                Ulog.i("NtripAlgorithm", "Ntrip pramas = " + rtmc4500.toString().replaceAll("(ClientId|ServiceInfo|DeviceInfo|ClientInfo|AccountInfo|Signature): [^\\r\\n]*", "$1: ***"));
                                try {
                                    this.outputStream.write(rtmc4500.toString().getBytes());
                                } catch (IOException ioe) {
                                    throw ioe;
                                }
                            }
                        } else {
                            Ulog.i("NtripAlgorithm", "This is a raw TCP/IP connection");
                        }

                        double lat = this.latitude;
                        double lng = this.longitude;
                        // Uses the coordinates given to the constructor; the GGA is sent once per
                        // connection, right after the request.
                        ggaParser.setPosition(new Position(lat, lng));
                        this.writeToSocket(ggaParser.toString() + "\r\n");

                        byte[] buffer = new byte[4096];
                        boolean firstLine = true;
                        long lastRecvTimeStamp = System.currentTimeMillis();
                        boolean hasRead = false;
                        int timeOutTimes = 0;

                        readLoop:
                        while (this.state != 3) {
                            int recvLen;
                            try {
                                // Gives up on the connection only while active: after 150000 ms
                                // with no completed read, or, once data has flowed, after more
                                // than 6 back-to-back read timeouts. With the 20 s socket timeout,
                                // 7 timeouts take about 140 s, so the count usually trips first.
                                if (lastRecvTimeStamp != 0L && this.active &&
                                        (System.currentTimeMillis() - lastRecvTimeStamp > 150000L || hasRead && timeOutTimes > 6)) {
                                    this.active = false;
                                    reportCode(CloudLogCode.NTRIP_TIMEOUT_MANYTIMES);
                                    break;
                                }

                                // Blocks for up to the socket timeout; stop closes the socket to
                                // break this wait.
                                recvLen = this.inputStream.read(buffer, 0, 4096);

                                Ulog.d("NtripAlgorithm", "Rtmc read ================");
                                lastRecvTimeStamp = System.currentTimeMillis();
                            } catch (Exception ex) {
                                // A timeout on an open socket is counted and the read retried.
                                // Anything else, including the exception caused by stop closing
                                // the socket, ends the read loop.
                                if (ex instanceof SocketTimeoutException && !(socket.isClosed() || socket.isOutputShutdown())) {
                                    reportCode(CloudLogCode.NTRIP_TIMEOUT);
                                    ++timeOutTimes;
                                    // continue skips the reset at the bottom of the loop, so
                                    // consecutive timeouts accumulate.
                                    continue;
                                } else {
                                    reportCode(CloudLogCode.NTRIP_TIMEOUT_ALREADY_CLOSE);
                                    break;
                                }
                            }

                            // -1 means the caster closed the stream; leaving the loop runs the
                            // cleanup and then a reconnect.
                            if (recvLen < 0) {
                                break;
                            }

                            if (recvLen > 0) {
                                if (!hasRead) {
                                    if (firstLine) {
                                        String str = new String(buffer, 0, recvLen);
                                        Ulog.i("NtripAlgorithm", "Ntrip received first line: " + str);
                                        PopEventBus.debug(str);
                                        // Only the first 25 bytes are compared, enough for the
                                        // longest expected prefix, "HTTP/1.0 401 Unauthorized" at
                                        // exactly 25 characters; a shorter read compares what it
                                        // has.
                                        int firstCount = 25 > recvLen ? recvLen : 25;
                                        str = new String(buffer, 0, firstCount);
                                        if (str.startsWith("HTTP/1.0 401 Unauthorized") || str.startsWith("HTTP 401 Unauthorized")) {
                                            PopEventBus.debug("=============NTRIP_UNAUTHORIZED ===========");
                                            reportStatus(CloudLogCode.NTRIP_UNAUTHORIZED.getCode());
                                            break readLoop;
                                        }

                                        if (str.startsWith("SOURCETABLE 200 OK")) {
                                            reportCode(CloudLogCode.NTRIP_SOURCETABLE_200_OK);
                                            PopEventBus.debug("=============NTRIP_SOURCETABLE_200_OK ===========");
                                            break readLoop;
                                        }

                                        // Any reply other than ICY 200 OK ends this connection,
                                        // and the outer loop dials again after 500 ms.
                                        if (!str.startsWith("ICY 200 OK")) {
                                            reportCode(CloudLogCode.NTRIP_UNKNOWN_ERROR);
                                            PopEventBus.debug("=============NO NTRIP_ICY_200_OK ===========");
                                            break readLoop;
                                        }

                                        reportStatus(CloudLogCode.NTRIP_ICY_200_OK.getCode());
                                        PopEventBus.debug("=============NTRIP_ICY_200_OK ===========");
                                        firstLine = false;
                                    }

                                    // Skip the response header; bytes after the blank line are already correction data
                                    int j;
                                    // Stops at recvLen - 4 so the four-byte look-ahead stays
                                    // inside the read. Example: recvLen 20 with CR LF CR LF at
                                    // indexes 10 to 13 gives j = 14, and the 6 bytes from 14 to 19
                                    // are dispatched; if the blank line ends the read, j equals
                                    // recvLen and nothing is dispatched.
                                    for (j = 0; j < recvLen - 3; ++j) {
                                        if ((char) buffer[j] == 13 && (char) buffer[j + 1] == 10 && (char) buffer[j + 2] == 13 && (char) buffer[j + 3] == 10) {
                                            j += 4;
                                            if (j < recvLen) {
                                                try {
                                                    byte[] data = new byte[recvLen - j];
                                                    System.arraycopy(buffer, j, data, 0, data.length);
                                                    this.dispatchData(new NtripData(data, data.length));
                                                } catch (Exception e) {
                                                }
                                            }
                                            break;
                                        }
                                    }

                                    // Set even when no blank line was found in this read, so every
                                    // later chunk is passed on whole.
                                    hasRead = true;
                                } else {
                                    // Copies into a fresh array because buffer is overwritten by
                                    // the next read.
                                    byte[] data = new byte[recvLen];
                                    System.arraycopy(buffer, 0, data, 0, recvLen);
                                    this.dispatchData(new NtripData(data, recvLen));
                                }
                            }
                            // Any completed read, including one of zero bytes, clears the timeout
                            // count.
                            timeOutTimes = 0;
                        }
                    }
                } finally {
                    // Closes and nulls each stream and the socket so writeToSocket and stop see no
                    // stale connection; errors while closing are swallowed.
                    try {
                        if (this.inputStream != null) {
                            this.inputStream.close();
                            this.inputStream = null;
                        }
                        if (this.outputStream != null) {
                            this.outputStream.close();
                            this.outputStream = null;
                        }
                        if (this.socket != null) {
                            this.socket.close();
                            this.socket = null;
                        }
                        reportStatus(CloudLogCode.NTRIP_FINILLY_CLOSE.getCode());
                    } catch (Exception ex) {
                    }
                }
                // Pause before the outer loop dials again while state is still 2.
                Thread.sleep(500L);
            } catch (IOException ex) {
                reportCode(CloudLogCode.NTRIP_IO_ERROR);
                WzUtils.sleepInMillis(500);
            } catch (Exception ex) {
                reportCode(CloudLogCode.NTRIP_RUNTIME_ERROR);
                WzUtils.sleepInMillis(500);
            }
        }

        Ulog.i("NtripAlgorithm", "WzOutLocationChipDiffAlgorithm stopped!");

        reportCode(CloudLogCode.NTRIP_THREAD_FINISH);
    }

    /**
     * Only sets state to 2; the worker thread notices within its one-second polling sleep.
     */
    public final void start2() {
        reportCode(CloudLogCode.NTRIP_START);
        this.state = 2;
    }

    /**
     * Setting state first makes both loops exit. Closing the socket unblocks a read that could
     * otherwise wait up to 20 s, and the worker thread still runs its own cleanup afterwards.
     */
    public final void stop() throws WzException {
        this.state = 3;
        reportCode(CloudLogCode.NTRIP_STOP);

        Socket current = this.socket;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null callback is ignored. The flag on statusReporter is set together with registering the
     * callback, since reportStatus drops every status while no callback is set.
     */
    public final void setCallback(NtripCallback callback) {
        if (callback != null) {
            this.callback = callback;
            statusReporter.setFlag(true);
        }
    }

    /**
     * Appends CRLF; sends nothing while no connection is open.
     */
    public final void sendLine(String data) {
        writeToSocket(data + "\r\n");
    }

    /**
     * Exceptions thrown by the callback are posted to PopEventBus so they cannot end the read
     * loop.
     */
    private void dispatchData(NtripData data) {
        if (this.callback != null) {
            try {
                this.callback.onData(data);
            } catch (Exception ex) {
                PopEventBus.debug(ex);
            }
        }
    }

    /**
     * Last status passed to the callback; starting at -1 lets the first real status through.
     */
    private int lastStatus = -1;

    /**
     * Suppresses consecutive duplicates only: connect, close, connect, close are all reported, but
     * two closes in a row are reported once. Nothing is recorded while callback is null.
     */
    private void reportStatus(int status) {
        if (this.callback != null && lastStatus != status) {
            lastStatus = status;
            try {
                this.callback.onStatus(status, null);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Codes go to statusReporter rather than straight to the callback. This object is
     * statusReporter's listener, and its getParam forwards the values it receives to reportStatus.
     */
    private void reportCode(CloudLogCode code) {
        if (code != null) {
            statusReporter.add(code.getCode());
        }
    }

    /**
     * Does nothing before connect or after cleanup. onSend sees the text before it is written,
     * even if the write then fails.
     */
    private void writeToSocket(String data) {
        if (this.outputStream == null) {
            return;
        }

        try {
            if (this.callback != null) {
                this.callback.onSend(data);
            }

            this.outputStream.write(data.getBytes());
            this.outputStream.flush();
            // A successful write is what arms the inactivity cutoff in the read loop.
            this.active = true;
        } catch (IOException ex) {
            this.active = false;
            reportCode(CloudLogCode.NTRIP_WIRTE_IO_ERROR);
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final void getParam(Object status) {
        // Casts to Integer and unboxes it, so a value of any other type throws ClassCastException.
        reportStatus((int) status);
    }
}
