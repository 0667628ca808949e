/*
 * Speaks text through AwsEngine, by string resource id or by text. Single announcements go
 * straight to the engine. Repeated ones run as GlobalScope coroutines stored in disposableMap
 * under their text, so the same text never has two loops at once and a loop can be cancelled by
 * its text. init must run before speaking; if speak fails, it logs whether the engine was
 * initialised instead of throwing. disposeAll cancels every loop and clears the engine, and
 * destroy also tears the engine down.
 */
package com.galronix.moudle.tts

import android.content.Context
import android.text.TextUtils

import com.blankj.utilcode.util.StringUtils
import com.galronix.moudle.tts.engine.aws.AwsEngine
import com.tencent.mars.xlog.Log

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException

object TTSSpeech {
    val TAG = "TTSSpeech"
    /**
     * Keyed by spoken text; cancelling one job leaves its entry in place, and only disposeAll
     * empties the map.
     */
    var disposableMap = mutableMapOf<String, Job>()

    @Throws(JSONException::class)
    fun init(context: Context, afterInit: () -> Unit = {}) {
        AwsEngine.init(context, afterInit)
    }

    fun destroy() {
        disposeAll()
        AwsEngine.destroy()
    }

    /**
     * only cache the texts to voice
     */
    fun onlyCache(content: String) {
        AwsEngine.onlyCache(content)
    }


    /**
     * Resource id 0 is treated as no text and ignored.
     */
    fun speak(strResId: Int) {
        if (strResId != 0) {
            val string = StringUtils.getString(strResId)
            speak(string)
        }
    }

    fun speak(texts: String) {
        try {
            if (!TextUtils.isEmpty(texts)) {
                AwsEngine.speak(texts)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Speak failed :AWS isInit:${AwsEngine.isInit()}")
        }
    }


    fun speak(strResId: Int, repeat: Int, interval: Long) {
        if (strResId != 0) {
            val string = StringUtils.getString(strResId)
            speak(string, repeat, interval)
        }
    }

    /**
     * The gap between starts is the estimated speech time plus the interval, e.g. "Turn left" (9
     * characters) gives 2700 ms, plus an interval of 500 gives 3200 ms.
     */
    fun speak(str: String, repeat: Int, interval: Long) {
        val realInterval = TTSUtil.getVoiceTime(str) + interval
        // Cancels any loop already running for the same text before it is replaced.
        disposableMap[str]?.cancel()
        disposableMap[str] =
            if (repeat == -1) {
                GlobalScope.launch {
                    speak(str)
                    for (i in 0 until Int.MAX_VALUE) {
                        delay(realInterval)
                        speak(str)
                    }
                }
            } else {
                // Speaks once, then repeat - 1 more times, so repeat 3 speaks three times with two
                // delays; 0, 1 or negative values other than -1 speak once.
                GlobalScope.launch {
                    speak(str)
                    for (i in 0 until (repeat - 1)) {
                        delay(realInterval)
                        speak(str)
                    }
                }
            }
    }

    fun disposable(strResId: Int) {
        if (strResId != 0)
            disposableMap[StringUtils.getString(strResId)]?.cancel()
    }

    fun disposable(str: String) {
        disposableMap[str]?.cancel()
    }

    fun disposeAll() {
        disposableMap.forEach { (t, u) ->
            u.cancel()
        }
        disposableMap.clear()
        // Also clears the engine, so any text still queued there is dropped along with the loops.
        AwsEngine.clear()
    }


}
