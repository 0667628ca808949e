package com.galronix.app.crm.commlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;

import androidx.core.content.pm.PackageInfoCompat;

import com.galronix.app.crm.commlib.config.AppConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;

/**
 * 设备、网络与应用信息相关工具
 */
public class AndroidUtils {

    /**
     * How long pingBaidu waits for the TCP connection, in milliseconds.
     */
    private static final int PING_TIMEOUT_MS = 3000;

    /**
     * True when the active network is connected. A null context (a detached fragment, for
     * example) falls back to the Application, since connectivity does not depend on the screen.
     */
    public static boolean isNetworkAvailable(Context context) {
        Context ctx = context != null ? context : AppConfig.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks that the configured manager server (host and port of AppConfig.URL_MANAGER) can be
     * reached, by opening a TCP connection with a 3 s timeout. No fixed outside host is contacted.
     * It blocks, so it must not run on the main thread. A missing or malformed URL gives false.
     */
    public static boolean pingBaidu() {
        if (AppConfig.URL_MANAGER == null) {
            return false;
        }
        try {
            URI uri = URI.create(AppConfig.URL_MANAGER);
            int port = uri.getPort();
            if (port == -1) {
                port = "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), PING_TIMEOUT_MS);
                return true;
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * dp to px with the system display density, rounded to the nearest pixel.
     */
    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to px with the density of the given context.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Upper-case hex, one pair per byte separated by spaces, e.g. {0x0A, (byte) 0xFF} gives
     * "0A FF". Null gives "".
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }

    /**
     * A filter that drops emoji (and the joiners and variation selectors that build them) from
     * the typed or pasted text. The context is the caller's; no message is shown.
     */
    public static InputFilter emojiFilter(Context context) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += count;
            }
            // null keeps the input unchanged
            return kept;
        };
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // watch, hourglass, ...
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // stars, arrows
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // tag sequences
                || codePoint == 0x200D                           // zero-width joiner
                || codePoint == 0x20E3;                          // keycap
    }

    /**
     * Name of the process this code runs in, e.g. "com.example" or "com.example:remote". Falls
     * back to the application's default process name when the process list does not hold it.
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * Screen width in pixels.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getVersionCode(Context context) {
        return (int) PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
