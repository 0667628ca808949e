package com.galronix.app.crm.commlib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes closeable, ignoring null and any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more can be done with a stream that fails to close
        }
    }
}
