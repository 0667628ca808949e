/*
 * Holds error codes for the one-byte error field of an AckPacket.
 */
package com.galronix.app.dgps.protocol;

public class BSCommunicationFault {

    /**
     * Ack错误码 - 与后台通信失败
     */
    public static final int kCantReachBackend = 0x02;

}
