package com.galronix.app.crm.commlib.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Removes clear from the end of string once, if string ends with it, e.g. ("a\nb\n", "\n")
     * gives "a\nb".
     */
    public static String clearLastString(String string, String clear) {
        if (string.endsWith(clear)) {
            return string.substring(0, string.length() - clear.length());
        }
        return string;
    }

    /**
     * Upper-cases the first character, e.g. "release" gives "Release". Null or "" is returned as
     * is.
     */
    public static String initialUpperCase(String s) {
        if (isEmpty(s)) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
