/*
 * Unrelated static helpers with no shared state, each call independent, covering string checks and
 * trimming, asset font loading and MD5 hashing to padded lowercase hex.
 */
package com.galronix.app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Trimming first makes whitespace-only text such as "  " count as empty.
        return (s == null || s.trim().length() == 0);
    }

    /**
     * 获取字体图标的字体
     */
    public static Typeface getIconfontTypeFace(Context context) {
        // A new Typeface is loaded from the assets folder on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/iconfont.ttf");
        return typeface;
    }

    //若字符串以指定后缀结尾，则去除该后缀
    public static String clearLastString(String string, String clear) {
        int len = clear.length();
        int strLen = string.length();
        if (strLen < len) {
            return string;
        }
        // Compares the last len characters: ("photo.jpg", ".jpg") gives "photo"; only one trailing
        // copy is removed, and an empty clear returns the string unchanged.
        if (string.substring(strLen - len, strLen).equals(clear)) {
            return string.substring(0, strLen - len);
        } else {
            return string;
        }
    }

    //版本号转版本名称，目前原样返回
    public static String versionCode2Name(String versionCode){

        return versionCode;
    }

    public static String strToMd5(String pwd) {
        // Stays "" when either checked exception is caught, so a failed hash returns an empty
        // string instead of throwing.
        String result = "";
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // A null pwd throws NullPointerException here.
            md5Digest.update(pwd.getBytes("UTF-8"));
            byte[] mdHash = md5Digest.digest(); //获取计算结果
            StringBuffer md5Buf = new StringBuffer();
            for (int i=0; i<mdHash.length; i++) {
                //转换成16进制，只有一位时前面补0
                if (Integer.toHexString(0xFF & mdHash[i]).length() == 1){
                    md5Buf.append("0").append(Integer.toHexString(0xFF & mdHash[i]));
                }else{
                    md5Buf.append(Integer.toHexString(0xFF & mdHash[i]));
                }
            }
            result = md5Buf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
}
