/*
 * Converts between Java numbers and byte arrays for the packet decoders, mostly in little-endian
 * order with the lowest byte at index 0, and between byte arrays and hex strings. Each reader
 * takes fixed offsets from index 0 and ignores any extra bytes. The int and long readers return 0
 * for a null or empty array but throw ArrayIndexOutOfBoundsException when the array is shorter
 * than the width they read.
 */
package com.android.lib.ble.packet;

/**
 * @Description 数据转换
 */
public 	class ByteConvertUtils {

    /**
     * 将short类型数据转换为字节数组
     * @param res
     * @return
     */
    public static byte[] shortToByte(short res) {

        // Widening to int sign-extends, but only the low 16 bits are taken, so 0x1234 becomes
        // {0x34, 0x12}.
        int temp = res;
        byte[] targets = new byte[2];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Integer(temp & 0xff).byteValue();//最低为字节的存入bytes[0] ..
            temp = temp >> 8; //向右移动八位
        }
        return targets;
    }

    /**
     * 将byte数据转换为short类型数据
     * @param b
     * @return
     */
    public static short byteToShort(byte[] b) {
        // Inverse of shortToByte, so {0x34, 0x12} gives 0x1234. Masking each byte stops sign
        // extension from spreading ones into the high bits.
        return (short) (((short) b[0] & 0xFF) | ((short) ((short) b[1] & 0xFF) << 8));
    }

    /**
     * 将int类型数据转换为字节数组byte[]
     * @param res
     * @return
     */
    public static byte[] intToByte(int res) {

        byte[] targets = new byte[4];

        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Integer(res & 0xff).byteValue();//最低为字节的存入bytes[0] ..
            res = res >> 8; //向右移动八位
        }
        return targets;
    }


    /**
     * 将byte数据转换为int数据
     * @param ary
     * @return
     */
    public static int byteToInt(byte[] ary) {// 高字节在后
        int ret = 0;
        if (ary == null || ary.length == 0) {//容错性
            return ret;
        }
        int h1 = ary[0] & 0xff;
        int h2 = ary[1] & 0xff;
        int h3 = ary[2] & 0xff;
        int h4 = ary[3] & 0xff;
        // Little-endian: {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
        ret = h1 | h2 << 8 | h3 << 16 | h4 << 24;
        return ret;
    }

    /**
     * 将byte数据转换为int数据
     * @param ary
     * @return
     */
    public static int byteToInt2(byte[] ary) {// 高字节在前
        int ret = 0;
        if (ary == null || ary.length == 0) {//容错性
            return ret;
        }
        int h1 = ary[0] & 0xff;
        int h2 = ary[1] & 0xff;
        int h3 = ary[2] & 0xff;
        int h4 = ary[3] & 0xff;
        // Big-endian: the same {0x01, 0x02, 0x03, 0x04} gives 0x01020304.
        ret = h4 | h3 << 8 | h2 << 16 | h1 << 24;
        return ret;
    }

    /**
     * 将double型值转换为byte数组
     * @param num
     * @return
     */
    public static byte[] doubleToByte(double num) {
        byte[] byteNum = new byte[8];
        // Writes the IEEE 754 bit pattern lowest byte first, and bytesToDouble reads it back in
        // the same order.
        long data = Double.doubleToLongBits(num);
        for (int i = 0; i < 8; i++) {
            byteNum[i] = new Long(data).byteValue();
            data = data >> 8;
        }
        return byteNum;
    }

    /**
     * 将byte数组转换成double型值
     * @param arr
     * @return
     */
    public static double bytesToDouble(byte[] arr) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking before the long cast keeps negative bytes from setting the upper bits.
            value |= ((long) (arr[i] & 0xff)) << (8 * i);
        }
        return Double.longBitsToDouble(value);
    }

    /**
     * 字节数组转换成Float型数据
     *
     * @param b byte[]字节数组
     * @return float
     */
    public static float bytesToFloat(byte[] b) {
        int i = 0;
        for (int off = 0; off < 4; off++) {
            // Uses the same little-endian layout for the four bytes of an IEEE 754 float.
            i |= (b[off] & 0xFF) << (8 * off);
        }
        return Float.intBitsToFloat(i);
    }

    public static void floatToByte(float fbit) {
    }

    /**
     *byte数组转成16进制字符串
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array yields null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        //byte数组转换为16位的16进制形式存入StringBuilder中
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values so each byte takes exactly two lowercase characters, so
            // 0x0A becomes 0a.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     *Hex字符串转byte
     * @param inHex 待转换的Hex字符串
     * @return  转换后的byte
     */
    public static byte[] hexStringToBytes(String inHex) {
        if(inHex==null||inHex.equals("")){
            return null;
        }

        // Upper-casing lets lowercase input match charToByte's uppercase digit table.
        inHex=inHex.toUpperCase();
        //奇数个字符时忽略最后一个字符
        int hexlen = inHex.length();
        byte[] result = new byte[(hexlen / 2)];
        int j = 0;
        for (int i = 0; i + 1 < hexlen; i =i+2) {
            int high = charToByte(inHex.toCharArray()[i]);
            int low = charToByte(inHex.toCharArray()[i + 1]);
            result[j] = (byte) (high << 4 | low);
            j++;
        }
        return result;
    }

    private static byte charToByte(char c) {
        // A character outside 0-9 and A-F gives -1. An invalid second character of a pair turns
        // the whole byte into 0xFF, and an invalid first character sets its high nibble to F.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 字节数组中的每位字节转换成字符串
     * @param bytes
     * @return
     */
    public static String byteToBit(byte[] bytes) {
        // Reads only bytes[0], most significant bit first, so 0x05 gives 00000101.
        return "" + (int)((byte) ((bytes[0] >> 7) & 0x1)) +
                (int)((byte) ((bytes[0] >> 6) & 0x1)) +
                (int)((byte) ((bytes[0] >> 5) & 0x1)) +
                (int)((byte) ((bytes[0] >> 4) & 0x1)) +
                (int)((byte) ((bytes[0] >> 3) & 0x1)) +
                (int)((byte) ((bytes[0] >> 2) & 0x1)) +
                (int)((byte) ((bytes[0] >> 1) & 0x1)) +
                (int)((byte) ((bytes[0] >> 0) & 0x1));
    }

    /**
     * U4 4字节 byte 转long
     * @param ary
     * @return
     */
    public static long byteToU4Long(byte[] ary) {// 高字节在后
        long ret = 0;
        if (ary == null || ary.length == 0) {//容错性
            return ret;
        }
        // Long arithmetic keeps the value unsigned, so {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295
        // rather than -1. h5 to h8 are zero, so the upper four bytes stay clear.
        long h1 = ary[0] & 0xffL;
        long h2 = ary[1] & 0xffL;
        long h3 = ary[2] & 0xffL;
        long h4 = ary[3] & 0xffL;

        long h5 = 0L;
        long h6 = 0L;
        long h7 = 0L;
        long h8 = 0L;
        ret = h1 | h2 << 8 | h3 << 16 | h4 << 24 |
                h5 << 32 | h6 << 40 | h7 << 48 | h8 << 56;
        return ret;
    }

    /**
     * U1 1字节 byte 转short
     * @param ary
     * @return
     */
    public static short byteToU1Short(byte[] ary) {// 高字节在后
        short ret = 0;
        if (ary == null || ary.length == 0) {//容错性
            return ret;
        }
        // Only the first byte is used, giving 0 to 255, and OR-ing with ret, still 0 here, changes
        // nothing.
        short h1 = (short) (ary[0] & 0xff);
        return (short) (h1 | ret);
    }

    /**
     * U1 1字节 byte 转short
     * @param b
     * @return
     */
    public static short byteToU1Short(byte b) {// 高字节在后
        short ret = (short) (b & 0xff);
        return (short) (ret | 0);
    }


    /**
     * U2 2字节无符号型
     * @param ary
     * @return
     */
    public static int byteToU2Int(byte[] ary) {// 高字节在后
        int ret = 0;
        if (ary == null || ary.length == 0) {//容错性
            return ret;
        }
        // Unsigned little-endian: {0xFF, 0xFF} gives 65535.
        int h1 = (ary[0] & 0xff);
        int h2 = (ary[1] & 0xff) << 8;
        return h1 | h2;
    }


}
