/*
 * Computes a 32-bit CRC over bytes from an array or a ByteBuf, bit by bit, with the reflected
 * polynomial 0xEDB88320, a start value of 0 and no final inversion.
 */
package com.galronix.app.dgps.protocol.util;

import io.netty.buffer.ByteBuf;

public class CRC32Util {
    /**
     * 计算CRC32校验码
     *
     * @param ulCount 字节数
     * @param ucBuff  传入数据数组
     * @return 校验码
     */
    public static int calculateBlockCRC32(int ulCount, byte[] ucBuff) {
        int ulCRC = 0; //初始值是0
        int idx = 0;// 字节数组的位置指针index
        // & binds tighter than ^, so each step is (CRC shifted right by 8) ^ table value of the
        // low byte; & 0xFF undoes sign extension of negative bytes. ulCount must not be negative.
        while (0 != ulCount--) {//循环直到ulCount为0
            //在计算中只取字节的最低八位
            ulCRC = (ulCRC >>> 8) & 0x00FFFFFF ^ cRC32Value((ulCRC ^ ucBuff[idx++]) & 0x000000FF);
        }
        return (ulCRC);
    }

    public static int calculateBlockCRC32(ByteBuf data, int offset, int length) {
        int ulCRC = 0; //初始值是0
        // getByte uses absolute indices, so the buffer's readerIndex stays where it was.
        while (0 != length--) {//循环直到length为0
            //在计算中只取字节的最低八位
            ulCRC = (ulCRC >>> 8) & 0x00FFFFFF ^ cRC32Value((ulCRC ^ data.getByte(offset++)) & 0x000000FF);
        }
        return (ulCRC);
    }

    public static int calculateBlockCRC32(byte[] data, int offset, int length) {
        int ulCRC = 0; //初始值是0
        while (0 != length--) {//循环直到length为0
            //在计算中只取字节的最低八位
            ulCRC = (ulCRC >>> 8) & 0x00FFFFFF ^ cRC32Value((ulCRC ^ data[offset++]) & 0x000000FF);
        }
        return (ulCRC);
    }

    /**
     * 计算单个字节的crc32表值
     *
     * @param u6ID
     * @return 返回校验码，同上
     */
    public static int cRC32Value(int u6ID) {
        int i;
        int ulCRC;
        ulCRC = u6ID;
        i = 8;

        // Eight shift steps, XORing in the polynomial whenever a 1 bit drops out; e.g. 0x80 shifts
        // down to 1 after seven steps and the eighth gives 0xEDB88320.
        while (i > 0) {
            if ((ulCRC & 1) == 1)
                ulCRC = (ulCRC >>> 1) ^ 0xEDB88320;
            else
                ulCRC = ulCRC >>> 1;
            i--;
        }
        return (ulCRC);
    }
}
