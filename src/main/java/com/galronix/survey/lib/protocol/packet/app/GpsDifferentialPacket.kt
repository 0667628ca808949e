/*
 * Holds a differential data length and the data itself, one byte value per Int, starting as an
 * empty array.
 */
package com.galronix.survey.lib.protocol.packet.app

import com.galronix.survey.lib.protocol.base.BasePacket

/**
 *
 * <h1>GPS差分数据数据包</h1>
 *
 * */
abstract class GpsDifferentialPacket : BasePacket() {

    /**
     * 差分数据长度
     */
    var differentialLength = 0

    fun differentialDataLen(): Int {
        return differentialLength
    }

    /**
     * 差分数据
     */
    var differentialData = IntArray(0)

}
