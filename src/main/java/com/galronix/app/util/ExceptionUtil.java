package com.galronix.app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class ExceptionUtil {

    /**
     * The full stack trace of t, causes included, as printStackTrace would print it.
     */
    public static String getTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
