/*
 * Holds the current DGPS state for the whole process and routes incoming packets into it.
 * changeMode and changeState clear stale data only when the value actually changes. acceptPacket
 * stores each known packet type in its own field. Each such change calls notifyDataChanged. Base
 * station packets are also pushed to bsPacketReceiver for subscribers.
 */
package com.galronix.app.survey.dgps

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.dgps.DGPSSign
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.dgps.protocol.AcquisitionPacket
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.protocol.BsStationStatusPacket
import com.galronix.app.dgps.qx.QXStateMessage
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.util.extensions.notifyDataChanged
import com.galronix.library.qx.sdk.QXStateHelper
import com.galronix.moudle.tts.TTSSpeech
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Process-wide holder of the current DGPS state. Each change calls notifyDataChanged() so
 * observers re-read these fields.
 */
object DGPSInfo {
    var baseStation: BaseStation? = null
    var state: Int? = null //状态
    var dgpsSignature: Int? = null //信号灯代码
    /**
     * Timestamp of the last BSPacket of any subtype; neither changeMode nor changeState clears it.
     */
    var bsTime: Long = 0
    var mode: Int? = null //工作模式


    var qxStateMessage: QXStateMessage? = null //千寻当前状态
    //基站应答信息
    var baseStationInfo: BaseStationInfo? = null

    //采集数据包
    var acquisitionPacket: AcquisitionPacket? = null

    //动态基站(移动的)状态数据
    var stationStatusPacket: BsStationStatusPacket? = null

    fun changeMode(modeNeedChange: Int) {
        // Repeating the current mode does nothing, so observers are notified only on a real
        // change. state and bsTime survive the reset.
        if (mode == null || mode != modeNeedChange) {
            mode = modeNeedChange
            baseStation = null
            baseStationInfo = null
            qxStateMessage = null
            dgpsSignature = null
            acquisitionPacket = null
            stationStatusPacket = null
            notifyDataChanged()
        }
    }


    fun changeState(stateNeedChange: Int) {
        if (state == null || state != stateNeedChange) {
            state = stateNeedChange
            acquisitionPacket = null
            stationStatusPacket = null
            // States 0, 1, 3 and 4 reset the signal code to 0; any other state leaves
            // dgpsSignature as it was.
            when (stateNeedChange) {
                0 -> {
                    dgpsSignature = 0
                }
                1 -> {
                    dgpsSignature = 0
                }
                3 -> {
                    dgpsSignature = 0
                }
                4 -> {
                    dgpsSignature = 0
                }
            }
            notifyDataChanged()

        }
    }

    fun acceptPacket(info: Any): Boolean {
        var accept = true
        // This check runs before the type branches, so the timestamp is taken for every BSPacket
        // subtype, including acquisition and station status packets.
        if (info is BSPacket) {
            bsTime = (info).timeStamp
        }

        if (info is BaseStation) {
            baseStation = info
            notifyDataChanged()
        } else if (info is BaseStationInfo) { //基站应答信息
            baseStationInfo = info
            notifyDataChanged()
        } else if (info is DGPSSign) {
            dgpsSignature = info.signature
            notifyDataChanged()
        } else if (info is QXStateMessage) {
            qxStateMessage = info
            notifyDataChanged()
            //语音播报千寻状态
            TTSSpeech.speak(QXStateHelper.getStateMessage(info.status, AppConfig.application))

        } else if (info is AcquisitionPacket) {
            acquisitionPacket = info
            notifyDataChanged()
            bsPacketReceiver.onNext(info)
        } else if (info is BsStationStatusPacket) {
            stationStatusPacket = info
            // A moving station's status packet replaces baseStation with one built from its id and
            // position, so observers read fixed and moving stations from the same field.
            val baseStation = BaseStation()
            baseStation.baseid = info.baseStationId.toInt()
            baseStation.base_lat = info.latitude
            baseStation.base_lng = info.longitude
            this.baseStation = baseStation
            notifyDataChanged()
            bsPacketReceiver.onNext(info)
        } else if (info is BSPacket) {
            bsPacketReceiver.onNext(info)
        } else {
            // False only for objects that are not BSPackets, which leave every field untouched.
            accept = false
        }

        return accept
    }

    //向订阅者分发基站数据包
    val bsPacketReceiver: Subject<BSPacket> = PublishSubject.create<BSPacket>().toSerialized()

}
