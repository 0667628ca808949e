/*
 * Frame model: write serialises a fixed little-endian header, a body and a CRC into a Netty
 * ByteBuf, and read parses the same layout back. Subclasses add a payload by overriding
 * bodyLength, writeBody and readBody, which both methods call between the header and the CRC.
 * Every new instance takes the next number from a class-wide counter.
 */
package com.galronix.app.dgps.protocol;

import io.netty.buffer.ByteBuf;

/**
 * - Packet - 两个同步头字节（0xAA、0x66）、长度、基站ID、时间戳、数据包类型、序号、消息体和CRC。以小端字节顺序排列。
 */
public class BSPacket {

    /**
     * 各数据类型的字节长度
     */
    public static final int BYTE = 1;
    public static final int CHAR = 2;
    public static final int INT = 4;
    public static final int FLOAT = 4;
    public static final int DOUBLE = 8;
    public static final int LONG = 8;
    public static final int SHORT = 2;

    private int sync1;
    private int sync2;
    private int messageLength;
    private long baseStationId;
    private long timeStamp;
    private int messageType;
    private int messageNumber;
    private long CRC;

    /**
     * The constructor reads and bumps this under a lock, because ++ on a volatile field is not
     * atomic.
     */
    private static volatile int msgNumber = 0;

    public BSPacket() {
        sync1 = 0xAA;
        sync2 = 0x66;
        synchronized (BSPacket.class) {
            messageNumber = msgNumber++;
        }
    }

    public int getSync1() {
        return sync1;
    }

    public void setSync1(int sync1) {
        this.sync1 = sync1;
    }

    public int getSync2() {
        return sync2;
    }

    public void setSync2(int sync2) {
        this.sync2 = sync2;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public int packetLength() {
        // 13 header bytes (two sync bytes, length, 4-byte id, 4-byte time, type, number), then the
        // body, then a 4-byte CRC; with an empty body this gives 17.
        return 1 + 1 + 1 + 4 + 4 + 1 + 1 + bodyLength() + 4;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public long getBaseStationId() {
        return baseStationId;
    }

    public void setBaseStationId(long baseStationId) {
        this.baseStationId = baseStationId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public long getCRC() {
        return CRC;
    }

    public void setCRC(long CRC) {
        this.CRC = CRC;
    }

    public int bodyLength() {
        return 0;
    }

    public void write(ByteBuf byteBuf) {
        // The length byte is taken from packetLength, not from any value set earlier.
        setMessageLength(packetLength());
        byteBuf.writeByte(sync1);
        byteBuf.writeByte(sync2);
        byteBuf.writeByte(messageLength);
        // Only the low 32 bits of id and timestamp are sent, and writeByte keeps only the low 8
        // bits of messageNumber, so number 256 goes out as 0.
        byteBuf.writeIntLE((int) baseStationId);
        byteBuf.writeIntLE((int) timeStamp);
        byteBuf.writeByte(messageType);
        byteBuf.writeByte(messageNumber);
        writeBody(byteBuf);
        // The CRC is written as it is stored in the field; write does not compute one.
        byteBuf.writeIntLE((int) CRC);
    }

    public void writeBody(ByteBuf byteBuf) {

    }

    public void read(ByteBuf byteBuf) {
        sync1 = byteBuf.readUnsignedByte();
        sync2 = byteBuf.readUnsignedByte();
        messageLength = byteBuf.readUnsignedByte();
        baseStationId = byteBuf.readUnsignedIntLE();
        timeStamp = byteBuf.readUnsignedIntLE();
        messageType = byteBuf.readUnsignedByte();
        messageNumber = byteBuf.readUnsignedByte();
        // The body is bounded to end four bytes before writerIndex, leaving room for the CRC, so
        // the buffer must end exactly at this frame's CRC.
        try {
            // 降级保护 - 消息体读取越界时不中断，剩余部分在下面跳过
            readBody(byteBuf, byteBuf.readerIndex(), byteBuf.writerIndex() - 4);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Body bytes a subclass left unread are skipped so the CRC comes from the last four bytes;
        // e.g. writerIndex 24 with readerIndex 18 after the body skips 2.
        if (byteBuf.readerIndex() < byteBuf.writerIndex() - 4) {
            byteBuf.skipBytes(byteBuf.writerIndex() - 4 - byteBuf.readerIndex());
        }
        CRC = byteBuf.readUnsignedIntLE();
    }

    /**
     * @param byteBuf
     * @param startReaderIndex 可读开始位置
     * @param endReaderIndex   可读结束位置
     */
    public void readBody(ByteBuf byteBuf, int startReaderIndex, int endReaderIndex) {

    }
}
