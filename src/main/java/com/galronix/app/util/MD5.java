/*
 * Computes lowercase hex MD5 digests, either of a whole file or of a string's UTF-8 bytes, by
 * running MessageDigest and passing the raw digest to a shared hex encoder. A missing algorithm or
 * charset is rethrown unchecked, so the file variant only declares IOException.
 */
package com.galronix.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private static final char[] hexDigits
            = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private MD5() {
    }

    /**
     * Returns "" for null; otherwise two characters per byte, so a 16-byte digest becomes 32
     * characters.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Masking before shifting discards sign extension: byte -85 (0xab) gives 0xa0 >> 4 =
            // 10 → 'a', and 0x0b → 'b', so "ab".
            hex.append(hexDigits[(b & 0xf0) >> 4]).append(hexDigits[b & 0x0f]);
        }
        return hex.toString();
    }

    public static String md5(File file) throws IOException {
        FileInputStream in = null;
        FileChannel chan = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            chan = in.getChannel();

            // The file is mapped read-only from offset 0 to its current length and hashed in one
            // update.
            ByteBuffer buffer = chan.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            digest.update(buffer);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(chan);

        }
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
