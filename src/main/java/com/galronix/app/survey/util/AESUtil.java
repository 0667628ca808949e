/*
 * Encrypts text with AES under a caller-supplied key into uppercase hex, and decrypts such hex
 * with a key fixed inside decrypt, so the two round-trip only when encrypt is given that same key.
 * Both directions catch every exception, log its message and hand back the input unchanged.
 */
package com.galronix.app.survey.util;

import com.tencent.mars.xlog.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private final static String KEY_AES = "AES";//加密方式

    /**
     * AES加密
     *
     * @param content 需要加密的内容
     * @param key     加密密钥(必须是16位)
     * @return 密文
     */
    public static String encrypt(String content, String key) {
        try {
            // A wrong length is only logged and processing goes on; a null key then throws at
            // getBytes and ends in the catch.
            if (key == null || key.length()!=16) {
                Log.e(KEY_AES, "key illegal");
            }
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, KEY_AES);
            Cipher cipher = Cipher.getInstance(KEY_AES);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] ret = cipher.doFinal(content.getBytes());
            // The ciphertext is hex-encoded by byte2hex, not Base64.
            String base64Str = byte2hex(ret);
            return base64Str;
        } catch (Exception e) {
            Log.e(KEY_AES, e.getMessage());
        }
        return content;
    }

    /**
     * AES解密
     */
    public static String decrypt(String content) {
        try {
            byte[] raw = "YOUR_AES_KEY_16B".getBytes("utf-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, KEY_AES);
            Cipher cipher = Cipher.getInstance(KEY_AES);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // Odd-length input makes hex2byte return null and a non-hex pair makes it throw;
            // either way decrypt ends in the catch and returns content.
            byte[] decode = hex2byte(content);
            byte[] result = cipher.doFinal(decode);
            return new String(result);


        } catch (Exception e) {
            Log.e(KEY_AES, e.getMessage());
        }
        return content;
    }

    public static byte[] hex2byte(String strhex)
    {
        if (strhex == null)
        {
            return null;
        }
        int l = strhex.length();
        if (l % 2 == 1)
        {
            return null;
        }
        // Each pair of hex digits becomes one byte: "0AFF" gives 10 and -1, since parseInt yields
        // 255 and the cast wraps it.
        byte[] b = new byte[l / 2];
        for (int i = 0; i != l / 2; i++)
        {
            b[i] = (byte) Integer.parseInt(strhex.substring(i * 2, i * 2 + 2),
                    16);
        }
        return b;
    }


    /**
     * 字节数组转化为十六进制字符串
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // 整数转成十六进制表示
            tmp = (Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1) {// 每个字节8位，转成16进制标识，需要2个16进制的字符
                sb.append("0").append(tmp);
            } else {
                sb.append(tmp);
            }

        }
        return sb.toString().toUpperCase(); // 转成大写
    }

    public static void main(String[] args) throws Exception {
    }

}
