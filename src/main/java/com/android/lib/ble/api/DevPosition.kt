/*
 * Keeps the latest position-quality values from a device and signals changes in its state. Both
 * acceptPacket overloads copy the same fields from an acknowledged or no-ack packet. They emit the
 * packet's state into devStateFlow only when it differs from the stored one, then store it.
 * subscribeDevState turns that flow into LiveData.
 */
package com.android.lib.ble.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacket
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacket
import kotlinx.coroutines.flow.MutableSharedFlow

class DevPosition(dev: Dev) {

    var positionAccuracyLevel: Int = 0
    var gpsNumSat: Int = 0
    var gpsDiffAge: Float = 0.0f

    /**
     * Starts at -1, so the first packet emits its state unless that state is also -1.
     */
    var devState: Int = -1

    /**
     * The 1000 is the replay count, so each new collector first receives up to the last 1000
     * emitted states.
     */
    var devStateFlow: MutableSharedFlow<Int> = MutableSharedFlow(1000)

    fun acceptPacket(packet: DevicePositionPacket) {
        positionAccuracyLevel = packet.positionAccuracyLevel
        gpsNumSat = packet.gpsNumSat
        gpsDiffAge = packet.gpsDiffAge
        if(devState != packet.devState) {
            devStateFlow.tryEmit(packet.devState)
        }
        devState = packet.devState
    }

    fun acceptPacket(packet: DevicePositionNoAckPacket) {
        positionAccuracyLevel = packet.positionAccuracyLevel
        gpsNumSat = packet.gpsNumSat
        gpsDiffAge = packet.gpsDiffAge
        if(devState != packet.devState) {
            devStateFlow.tryEmit(packet.devState)
        }
        devState = packet.devState
    }

    fun subscribeDevState(): LiveData<Int> {
        return liveData {
            emitSource(devStateFlow.asLiveData())
        }
    }

}
