/*
 * Reads and writes the 10-byte acquisition status body in either byte order; only the 4-byte ID
 * and the 2-byte time field change order. The wire order puts ppsInUse before numSatellites and
 * posType, unlike the field order in the parent class, so decoder and encoder must keep that
 * sequence.
 */
package com.galronix.survey.lib.protocol.packet.dev

import io.netty.buffer.ByteBuf

class BaseStationAcqStatusPacketImpl : BaseStationAcqStatusPacket() {

    init {
        messageType = 7
    }

    override fun decoderBigEndianBody(byteBuf: ByteBuf) {
        // The ID is read as unsigned 32 bits into a Long, and encoding writes back its low 32 bits
        // through toInt.
        bsID = byteBuf.readUnsignedInt()
        acqMode = byteBuf.readUnsignedByte().toInt()
        estAcqTimeLeft = byteBuf.readUnsignedShort().toInt()
        ppsInUse = byteBuf.readUnsignedByte().toInt()
        numSatellites = byteBuf.readUnsignedByte().toInt()
        posType = byteBuf.readUnsignedByte().toInt()
    }

    override fun decoderLittleEndianBody(byteBuf: ByteBuf) {
        bsID = byteBuf.readUnsignedIntLE()
        acqMode = byteBuf.readUnsignedByte().toInt()
        estAcqTimeLeft = byteBuf.readUnsignedShortLE().toInt()

        ppsInUse = byteBuf.readUnsignedByte().toInt()
        numSatellites = byteBuf.readUnsignedByte().toInt()
        posType = byteBuf.readUnsignedByte().toInt()
    }

    override fun encoderBigEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeInt(bsID.toInt())
        byteBuf.writeByte(acqMode)
        byteBuf.writeShort(estAcqTimeLeft)
        byteBuf.writeByte(ppsInUse)
        byteBuf.writeByte(numSatellites)
        byteBuf.writeByte(posType)
    }

    override fun encoderLittleEndianBody(byteBuf: ByteBuf) {
        byteBuf.writeIntLE(bsID.toInt())
        byteBuf.writeByte(acqMode)
        byteBuf.writeShortLE(estAcqTimeLeft)

        byteBuf.writeByte(ppsInUse)
        byteBuf.writeByte(numSatellites)
        byteBuf.writeByte(posType)
    }

    override fun bodyLen(): Int {
        // 4 ID bytes + 1 mode byte + 2 time bytes + 3 single bytes = 10.
        return 10
    }
}
