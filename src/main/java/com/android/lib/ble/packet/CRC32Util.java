/*
 * Computes a CRC-32 over the first ulCount bytes with the reflected polynomial 0xEDB88320. It
 * starts from 0 and applies no final inversion, so results differ from java.util.zip.CRC32.
 */
package com.android.lib.ble.packet;

public 	class CRC32Util {

    public static int calculateBlockCRC32( int ulCount, byte[] dataArray) {
        int Buffer;
        int uiCRC = 0;
        int index = 0;
        int ulTemp1;
        int ulTemp2;
        int temp;
        while (ulCount != 0) {
            Buffer = (int) dataArray[index];
            ulTemp1 = uiCRC >>> 8;
            ulTemp1 = ulTemp1 & 0x0ffffff;
            temp = (uiCRC ^ Buffer) & 0xff;

            // cRC32Value rebuilds the table entry for this low byte with eight shift-and-XOR steps
            // instead of a lookup table. ulCount must not exceed the array length.
            ulTemp2 = cRC32Value(temp);

            uiCRC = ulTemp1 ^ ulTemp2;
            ulCount = ulCount - 1;
            index++;
        }
        return uiCRC;
    }

    public static int cRC32Value( int i_Value) {
        int int_CRC;
        int i;

        int_CRC = i_Value;
        for (i = 8; i > 0; i--) {
            if ((int_CRC & 1) == 1)
                int_CRC = (int_CRC >>> 1) ^ 0xEDB88320; // Poly=0x04C11DB7，0xEDB88320为翻转0x04c11db7
            else
                int_CRC >>>= 1;
        }
        return int_CRC;
    }
}
