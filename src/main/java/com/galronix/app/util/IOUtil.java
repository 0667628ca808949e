package com.galronix.app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Closes closeable; null is ignored, an IOException from close is passed on.
     */
    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * Closes closeable, ignoring null and any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException ignored) {
            // nothing more can be done with a stream that fails to close
        }
    }
}
