package com.galronix.app.util;

import java.io.File;

/**
 * 文件名相关工具
 */
public class FileUtil {

    public static final String NEW_LINE = System.lineSeparator();

    /**
     * The name's text after its last '.', e.g. "a.b.log" gives "log"; null when the name has no
     * '.'.
     */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? null : name.substring(dot + 1);
    }

    /**
     * The name without its last '.' and what follows, e.g. "gs_20200101.log" gives
     * "gs_20200101"; the whole name when it has no '.'.
     */
    public static String getFileWithoutSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }
}
