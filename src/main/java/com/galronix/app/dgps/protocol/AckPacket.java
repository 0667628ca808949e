/*
 * ACK packet that echoes a received packet's header fields and adds a single error-code byte as
 * its body.
 */
package com.galronix.app.dgps.protocol;

import io.netty.buffer.ByteBuf;

/**
 * ACK数据包
 */
public class AckPacket extends BSPacket {

    /**
     * 见BSCommunicationFault
     */
    private int errorCode;

    public AckPacket() {
        super();
        // 18 is packetLength with a one-byte body: 13 header bytes, 1 body byte and 4 CRC bytes;
        // write recomputes it anyway.
        setMessageLength(18);
    }

    /**
     * Builds the reply by copying station id, timestamp and message number and raising the type by
     * one, e.g. 0x83 gives 0x84; the copied number replaces the one the constructor took from the
     * counter.
     */
    public static AckPacket fromPacket(BSPacket packet) {
        AckPacket ackPacket = new AckPacket();
        ackPacket.setBaseStationId(packet.getBaseStationId());
        ackPacket.setTimeStamp(packet.getTimeStamp());
        ackPacket.setMessageType(packet.getMessageType() + 1);
        ackPacket.setMessageNumber(packet.getMessageNumber());
        ackPacket.setMessageLength(18);
        return ackPacket;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void writeBody(ByteBuf byteBuf) {
        super.writeBody(byteBuf);
        byteBuf.writeByte(errorCode);
    }

    @Override
    public void readBody(ByteBuf byteBuf, int startReaderIndex, int endReaderIndex) {
        super.readBody(byteBuf, startReaderIndex, endReaderIndex);
        // readByte is signed, so a byte of 0x80 or higher gives a negative errorCode.
        errorCode = byteBuf.readByte();
    }

    @Override
    public int bodyLength() {
        return 1;
    }
}
