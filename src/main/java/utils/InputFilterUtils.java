package utils;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * 输入过滤工具
 */
public class InputFilterUtils {

    private static final Pattern CONTROL = Pattern.compile("[\\p{Cntrl}\\u2028\\u2029]");
    private static final Pattern NOT_LETTER_OR_CHINESE = Pattern.compile("[^A-Za-z\\u4E00-\\u9FA5]");
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * Single-line text: drops line breaks, tabs and other control characters from what is typed
     * or pasted, and keeps everything else.
     */
    public static final InputFilter normal = (source, start, end, dest, dstart, dend) ->
            drop(CONTROL, source, start, end);

    /**
     * Keeps only ASCII letters and Chinese characters (U+4E00 to U+9FA5).
     */
    public static final InputFilter letterChineses = (source, start, end, dest, dstart, dend) ->
            drop(NOT_LETTER_OR_CHINESE, source, start, end);

    /**
     * A valid new password: 6 to 20 characters, each a printable ASCII character other than the
     * space (letters, digits and symbols such as !@#). Null is not valid.
     */
    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * null (the input stays as typed) when no character of source[start, end) matches
     * unwanted, otherwise that text without the matching characters.
     */
    private static CharSequence drop(Pattern unwanted, CharSequence source, int start, int end) {
        String text = source.subSequence(start, end).toString();
        String kept = unwanted.matcher(text).replaceAll("");
        return kept.length() == text.length() ? null : kept;
    }
}
