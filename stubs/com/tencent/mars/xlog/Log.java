// Stand-in for the Mars xlog logging library (not served by any registry): only the members this
// app calls. Messages go to Android's Log and to the installed LogImp.
package com.tencent.mars.xlog;

public class Log {

    /** What an installed logger does with each message. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush();
    }

    private static LogImp logImp;
    private static boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlush() {
        if (logImp != null) {
            logImp.appenderFlush();
        }
    }

    public static void d(String tag, String format, Object... obj) {
        log(android.util.Log.DEBUG, tag, format, obj);
    }

    public static void i(String tag, String format, Object... obj) {
        log(android.util.Log.INFO, tag, format, obj);
    }

    public static void e(String tag, String format, Object... obj) {
        log(android.util.Log.ERROR, tag, format, obj);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    private static void log(int level, String tag, String format, Object... obj) {
        String msg = String.valueOf(format);
        if (obj != null && obj.length > 0) {
            Object last = obj[obj.length - 1];
            try {
                msg = String.format(msg, obj);
            } catch (RuntimeException ignored) {
                // a message with no placeholders keeps its text
            }
            // A trailing Throwable gets its stack trace appended to the message in this stub,
            // whereas Mars xlog's d, i and e only format their arguments and leave stack traces to
            // printErrStackTrace.
            if (last instanceof Throwable) {
                msg = msg + '\n' + android.util.Log.getStackTraceString((Throwable) last);
            }
        }
        if (consoleLogOpen || logImp == null) {
            android.util.Log.println(level, tag, msg);
        }
        if (logImp != null) {
            logImp.log(level, tag, msg);
        }
    }
}
