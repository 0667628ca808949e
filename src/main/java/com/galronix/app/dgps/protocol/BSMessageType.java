/*
 * Message-type byte values, along with the masks that set the acknowledgement bits.
 */
package com.galronix.app.dgps.protocol;

/**
 * - 7 | 6 | 5 | 4 | 3 | 2 | 1 | 0
 * - 7、6，tag位，确认包与数据包的区分
 * - 5、4、3、2、1、0，消息类型
 */
public class BSMessageType {
    /**
     * - 广播数据包
     */
    public static final int BROADCAST = 0x01;
    public static final int Acquisition = 0x02;
    /**
     * 0x41 is BS_ACK_MASK 0x40 plus type 0x01; 0x81, 0x83 and 0x85 likewise carry GS_ACK_MASK
     * 0x80.
     */
    public static final int POS_STATUS = 0x41;
    public static final int SET_TRUE_POS = 0x83;
    public static final int GET_TRUE_POS = 0x85;

    /**
     * ACK消息类型掩码
     */
    public static final int BS_ACK_MASK = 0x40;

    /**
     * ACK消息类型掩码
     */
    public static final int GS_ACK_MASK = 0x80;

    /**
     * - 广播数据包掩码
     */
    public static final int BS_Broadcast_MASK = 0x00;

    /**
     * - 同步时间（校时）
     */
    public static final int SYNC = 0x81;
}
