/*
 * Base class for packet beans; carries only the header-length byte.
 */
package com.android.lib.ble.bean;

public class BasePackage {
    /**
     *   头长度,1个字节(8bit)
     */
    public byte headerLength;
}
