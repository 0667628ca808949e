// Stand-in for the Mars xlog file appender (its native library can't be had here): writes each
// message as a line of text to <logDir>/<namePrefix>_<yyyyMMdd>.xlog.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private File logDir;
    private String namePrefix;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logDir == null || logDir.isEmpty()) {
            return;
        }
        this.logDir = new File(logDir);
        this.logDir.mkdirs();
        this.namePrefix = namePrefix;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true)) {
            writer.write(time + " " + level + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // logging must never fail the caller
        }
    }

    @Override
    public void appenderFlush() {
        // every line is written through at once
    }
}
