/*
 * Speaks string resources through TTSSpeech; requiredFinished always speaks the fixed
 * tts_require_done message and is static for Java callers.
 */
package com.galronix.app.survey.util

import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.moudle.tts.TTSSpeech

object TTSUtils {

    private var app:App?=null
    fun init(){
        app=App.instance
    }

    fun tts(res:Int){
        TTSSpeech.speak(res)
    }
    @JvmStatic
    fun requiredFinished(){
        TTSSpeech.speak(R.string.tts_require_done)
    }
}
