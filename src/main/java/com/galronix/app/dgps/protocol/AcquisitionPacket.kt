/*
 * Encodes and decodes a four-byte acquisition body: one byte, a little-endian unsigned 16-bit
 * value, then one more byte. writeBody and readBody use the same order, so a written body reads
 * back unchanged.
 */
package com.galronix.app.dgps.protocol

import io.netty.buffer.ByteBuf

class AcquisitionPacket:BSPacket() {

    var acquisitionMode = 0

    var estimatedAcqTimeLeft = 0

    var qxinUse = 0

    override fun writeBody(byteBuf: ByteBuf) {
        byteBuf.writeByte(acquisitionMode)
        byteBuf.writeShortLE( estimatedAcqTimeLeft)
        byteBuf.writeByte(qxinUse)

    }

    override fun readBody(
        byteBuf: ByteBuf,
        readerIndex: Int,
        writerIndex: Int
    ) {
        acquisitionMode = byteBuf.readUnsignedByte().toInt()
        estimatedAcqTimeLeft = byteBuf.readUnsignedShortLE()
        qxinUse = byteBuf.readUnsignedByte().toInt()
    }

    override fun bodyLength(): Int {
        return 4
    }

}
