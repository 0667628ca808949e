/*
 * Rx consumer that speaks the tts_plot_cross string when the MapInfo has isSort set, logs a debug
 * timestamp, then posts the MapInfo on the default EventBus.
 */
package com.galronix.app.survey.main.map

import android.os.SystemClock

import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.util.FieldDebug
import com.galronix.moudle.tts.TTSSpeech

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

object MapInfoBroadcaster : Consumer<MapInfo> {
    override fun accept(mapInfo: MapInfo) {
        if (mapInfo.isSort) {
            TTSSpeech.speak(R.string.tts_plot_cross)
        }
        // currentThreadTimeMillis is the calling thread's CPU time, not wall-clock time, so it
        // only marks relative cost.
        FieldDebug.d("MapViewModel", "开始发送${SystemClock.currentThreadTimeMillis()}")
        EventBus.getDefault().post(mapInfo)
    }
}
