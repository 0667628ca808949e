/*
 * Estimates how long text takes to speak, used by TTSSpeech to space repeated announcements.
 */
package com.galronix.moudle.tts

object TTSUtil {
    /**
     * 根据文本获取合成语音时间,逗号加200ms停顿
     */
    fun getVoiceTime(str: String): Int {
        // Only whether a comma appears matters, not how many: "a,b,c" gives 3 × 300 + 200 = 1100
        // ms.
        val commaCount = if (str.indexOf(",")!=-1) 1 else 0
        val time = str.replace(",", "").length * 300
        return if (commaCount > 0) time + 200 else time
    }
}
