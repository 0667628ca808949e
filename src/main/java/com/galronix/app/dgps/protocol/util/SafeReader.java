/*
 * Bounded little-endian reads from a Netty ByteBuf that refuse to go past a caller-given end index
 * or past writerIndex. Each scalar reader checks room first, then either reads and advances
 * readerIndex or throws IndexOutOfBoundsException without moving it. The array readers call a
 * scalar reader once per element, so a failure midway leaves the earlier elements consumed.
 * Passing BSPacket.readBody's endReaderIndex as endIndex keeps body reads off the CRC, and the
 * exception is the type BSPacket.read catches.
 */
package com.galronix.app.dgps.protocol.util;

import io.netty.buffer.ByteBuf;

public class SafeReader {


    /**
     * 安全读取Byte，防止数据长度不符导致ByteBuf读取越界
     * <p>
     * 读取超出endIndex或writerIndex时抛出IndexOutOfBoundsException
     */
    public static byte safelyReadByte(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        // readByte is signed, giving -128 to 127.
        if (canReadByte(byteBuf, endIndex)) {
            return byteBuf.readByte();
        } else {
            // The reported readerIndex is unchanged, because no read was attempted.
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    /**
     * Same bounds check as safelyReadByte, but the value comes back as 0 to 255.
     */
    public static int safelyReadUnsignedByte(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadByte(byteBuf, endIndex)) {
            return byteBuf.readUnsignedByte();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    /**
     * Needs two bytes before endIndex; the result is signed, -32768 to 32767, whereas
     * safelyReadUnsignedShortLE returns 0 to 65535 in an int.
     */
    public static short safelyReadShortLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadShort(byteBuf, endIndex)) {
            return byteBuf.readShortLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    public static int safelyReadUnsignedShortLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadShort(byteBuf, endIndex)) {
            return byteBuf.readUnsignedShortLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    public static int safelyReadIntLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadInt(byteBuf, endIndex)) {
            return byteBuf.readIntLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    /**
     * Returned as a long because an unsigned 32-bit value can exceed Integer.MAX_VALUE.
     */
    public static long safelyReadUnsignedIntLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadInt(byteBuf, endIndex)) {
            return byteBuf.readUnsignedIntLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    public static long safelyReadLongLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadLong(byteBuf, endIndex)) {
            return byteBuf.readLongLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    public static double safelyReadDoubleLE(ByteBuf byteBuf, int endIndex) throws IndexOutOfBoundsException {
        if (canReadDouble(byteBuf, endIndex)) {
            return byteBuf.readDoubleLE();
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }

    /**
     * The whole length is checked at once, so nothing is consumed on failure; a length of 0 passes
     * the check and ByteBufConverter then returns null.
     */
    public static String safelyReadString(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (canRead(byteBuf, length, endIndex)) {
            return ByteBufConverter.bytesToString(byteBuf, length);
        } else {
            throw new IndexOutOfBoundsException("readerIndex:" + byteBuf.readerIndex() + ",readerEdge:" + endIndex);
        }
    }


    /**
     * A length of zero or less returns null rather than an empty array. Each byte is checked
     * separately, so with endIndex three bytes past readerIndex and length 5, three bytes are
     * consumed before the exception.
     */
    public static byte[] safelyReadByteArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        byte[] array = new byte[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadByte(byteBuf, endIndex);
        }
        return array;
    }

    /**
     * Fills and returns the caller's array in place, reading array.length bytes; an empty array
     * yields null.
     */
    public static int[] safelyReadUnsignedByteArray(ByteBuf byteBuf, int[] array, int endIndex) throws IndexOutOfBoundsException {
        if (array.length <= 0) {
            return null;
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = safelyReadUnsignedByte(byteBuf, endIndex);
        }
        return array;
    }

    /**
     * Allocates a new int array with each entry from 0 to 255; a length of zero or less gives
     * null.
     */
    public static int[] safelyReadUnsignedByteArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = Integer.valueOf(safelyReadUnsignedByte(byteBuf, endIndex));
        }
        return array;
    }

    public static short[] safelyReadShortLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        short[] array = new short[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadShortLE(byteBuf, endIndex);
        }
        return array;
    }

    public static int[] safelyReadUnsignedShortLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadUnsignedShortLE(byteBuf, endIndex);
        }
        return array;
    }

    public static int[] safelyReadIntLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadIntLE(byteBuf, endIndex);
        }
        return array;
    }

    public static long[] safelyReadUnsignedIntLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        long[] array = new long[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadUnsignedIntLE(byteBuf, endIndex);
        }
        return array;
    }

    public static long[] safelyReadLongLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        long[] array = new long[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadLongLE(byteBuf, endIndex);
        }
        return array;
    }

    /**
     * Each element takes eight bytes, so a length of 3 needs 24 bytes between readerIndex and
     * endIndex.
     */
    public static double[] safelyReadDoubleLEArray(ByteBuf byteBuf, int length, int endIndex) throws IndexOutOfBoundsException {
        if (length <= 0) {
            return null;
        }
        double[] array = new double[length];
        for (int i = 0; i < length; i++) {
            array[i] = safelyReadDoubleLE(byteBuf, endIndex);
        }
        return array;
    }


    /**
     * Needs at least one byte before both writerIndex and endIndex, and endIndex not past
     * writerIndex; e.g. readerIndex 10, endIndex 12 and writerIndex 20 allow a byte or a short but
     * not an int.
     */
    private static boolean canReadByte(ByteBuf byteBuf, int endIndex) {
        return byteBuf.writerIndex() - byteBuf.readerIndex() >= 1 && endIndex - byteBuf.readerIndex() >= 1 && endIndex <= byteBuf.writerIndex();
    }

    private static boolean canReadShort(ByteBuf byteBuf, int endIndex) {
        return byteBuf.writerIndex() - byteBuf.readerIndex() >= 2 && endIndex - byteBuf.readerIndex() >= 2 && endIndex <= byteBuf.writerIndex();
    }

    /**
     * Same three conditions as canReadByte with 1 replaced by 4; an endIndex beyond writerIndex
     * fails even when enough bytes are present.
     */
    private static boolean canReadInt(ByteBuf byteBuf, int endIndex) {
        return byteBuf.writerIndex() - byteBuf.readerIndex() >= 4 && endIndex - byteBuf.readerIndex() >= 4 && endIndex <= byteBuf.writerIndex();
    }

    private static boolean canReadLong(ByteBuf byteBuf, int endIndex) {
        return byteBuf.writerIndex() - byteBuf.readerIndex() >= 8 && endIndex - byteBuf.readerIndex() >= 8 && endIndex <= byteBuf.writerIndex();
    }

    /**
     * Same as canReadLong, since a double also takes eight bytes.
     */
    private static boolean canReadDouble(ByteBuf byteBuf, int endIndex) {
        return byteBuf.writerIndex() - byteBuf.readerIndex() >= 8 && endIndex - byteBuf.readerIndex() >= 8 && endIndex <= byteBuf.writerIndex();
    }

    /**
     * Generalises the fixed-size checks to length bytes by comparing readerIndex + length against
     * both limits.
     */
    private static boolean canRead(ByteBuf byteBuf, int length, int endIndex) {
        return byteBuf.readerIndex() + length <= byteBuf.writerIndex() && byteBuf.readerIndex() + length <= endIndex && endIndex <= byteBuf.writerIndex();
    }
}
