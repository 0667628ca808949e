/*
 * Contract for a packet body: subclasses report the body size and read or write only the bytes
 * after the 12-byte header, in either byte order, when BasePacket calls them.
 */
package com.galronix.survey.lib.protocol.base

import io.netty.buffer.ByteBuf

interface BaseElementPacket{
    /**
     * Body长度
     */
    fun bodyLen():Int

    /**
     * 构造Body  大端模式
     */
    fun encoderBigEndianBody(byteBuf: ByteBuf)

    fun encoderLittleEndianBody(byteBuf: ByteBuf)

    /**
     * 解析Body  大端模式
     */
    fun decoderBigEndianBody(byteBuf: ByteBuf)

    fun decoderLittleEndianBody(byteBuf: ByteBuf)


}
