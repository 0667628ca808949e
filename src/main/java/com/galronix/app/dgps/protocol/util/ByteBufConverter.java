/*
 * Converts between Java strings and their GBK-encoded bytes in a Netty ByteBuf.
 */
package com.galronix.app.dgps.protocol.util;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteBufConverter {

    public static void stringToBytes(ByteBuf byteBuf, String string) {
        if (string == null) {
            return;
        }
        byteBuf.writeCharSequence(string, Charset.forName("GBK"));
    }

    /**
     * Reads bufferSize bytes from readerIndex and advances it; a size of zero or less reads
     * nothing and yields null.
     */
    public static String bytesToString(ByteBuf byteBuf, int bufferSize) {
        if (bufferSize <= 0) {
            return null;
        }
        return byteBuf.readCharSequence(bufferSize, Charset.forName("GBK")).toString();
    }

    /**
     * Counts GBK bytes rather than chars, e.g. "AB" gives 2; null gives 0.
     */
    public static int byteLength(String string) {
        if (string == null) {
            return 0;
        }
        byte[] bytes = null;
        try {
            bytes = string.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes.length;
    }
}
