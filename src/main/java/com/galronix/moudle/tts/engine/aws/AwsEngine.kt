/*
 * Speaks text through Amazon Polly and caches each synthesized MP3 on disk. Callers call init
 * first, which builds a fresh MediaPlayer and then initializes AWSMobileClient; on success it
 * creates the presigning client, picks a voice, runs afterInit and starts a loop on the IO
 * dispatcher. speak(content) only queues text, and that loop pops each entry and hands it to
 * synthetic, which plays a cached file or a presigned URL. All of this shares the queue, the
 * isSpeaking flag, the player, the client and voiceId; clear empties the queue and destroy stops
 * the loop and releases the player.
 */
package com.galronix.moudle.tts.engine.aws

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.services.polly.AmazonPollyPresigningClient
import com.amazonaws.services.polly.model.OutputFormat
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest
import com.amazonaws.services.polly.model.Voice
import com.blankj.utilcode.util.PathUtils
import com.galronix.gs.online.sdk.tts.engine.aws.AwsConfigurationFactory
import com.tencent.mars.xlog.Log
import java.io.File
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import kotlin.coroutines.coroutineContext

object AwsEngine {

    private var isInit = false

    /**
     * On Q and later the documents path is used as is; only the older branch appends "eav" to the
     * external storage path.
     */
    @SuppressLint("SdCardPath")
    val EAV_PATH = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) PathUtils.getExternalDocumentsPath() else PathUtils.getExternalStoragePath() + File.separator + "eav"
    val SURVEY_PATH = EAV_PATH + File.separator + "survey"

    /**
     * Cache directory; each entry is named after the text's hashCode with an ".mp3" suffix.
     */
    private var path = SURVEY_PATH

    /**
     * Amazon Polly Client required to make service calls to Amazon Polly.
     */
    private var client: AmazonPollyPresigningClient? = null

    /**
     * Player for the synthesized speech, configured when [init] is called.
     */
    var mediaPlayer = MediaPlayer()

    /**
     * A list of Polly voices; only logged within [initPollyClient].
     */
    private var voices = ArrayList<Voice>()

    /**
     * The Polly voice used to synthesize text. Determined by the default locale of the user's device.
     */
    private var voiceId: String? = null

    /**
     * Concurrent because callers add text while the IO loop pops from it; offer appends to the
     * tail and pop takes the head, so entries play first-in, first-out.
     */
    private val mSpeakList = ConcurrentLinkedDeque<String>()

    private var speakJob: Job? = null

    /**
     * clear sets this false so pending synthesis is skipped; speak(content) sets it true again.
     */
    private var isSpeaking: Boolean = true


    /**
     * Sets up the [mediaPlayer] and initializes the [AmazonPollyPresigningClient].
     */
    @Throws(JSONException::class)
    fun init(context: Context, afterInit: () -> Unit = {}) {
        setupNewMediaPlayer()
        initPollyClient(context, afterInit)
    }


    /**
     * The completion listener stops and resets the player, returning it to the idle state, which
     * it must be in before synthetic can set the next data source.
     */
    private fun setupNewMediaPlayer() {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build())

        mediaPlayer.setOnCompletionListener {
            it.stop()
            it.reset()
        }

        mediaPlayer.setOnPreparedListener {
            it.start()
        }

    }


    fun isInit() = isInit

    /**
     * Initializes the [AWSMobileClient]. On success creates the [AmazonPollyPresigningClient],
     * chooses the [voiceId], calls [afterInit] and starts processing the speech queue.
     */
    @Throws(JSONException::class)
    private fun initPollyClient(context: Context, afterInit: () -> Unit = {}) {

        // The client, voice and speech loop are set up only in onResult; on error they stay unset
        // and isInit stays false.
        AWSMobileClient.getInstance().initialize(context, AwsConfigurationFactory.getConfiguration(), object : Callback<UserStateDetails?> {
            @SuppressLint("HardwareIds")
            override fun onResult(result: UserStateDetails?) {

                client = AmazonPollyPresigningClient(AWSMobileClient.getInstance())
                isInit = true

                if (voices.isEmpty()) {

                    // Chooses the voice by language code, e.g. "en" gives Joanna and "ja" gives
                    // Mizuki, while "zh" and every other language give Zhiyu.
                    voiceId = when (Locale.getDefault().language) {
                        Locale.CHINA.language -> "Zhiyu"
                        Locale.ENGLISH.language -> "Joanna"
                        Locale.JAPANESE.language -> "Mizuki"
                        else -> "Zhiyu"
                    }
                    Log.i("TTSSpeech", "AwsEngine Available Polly voices: $voices")
                }
                afterInit()
                // 当服务初始化后处理未完成的文本
                speakJob?.cancel()
                speakJob = GlobalScope.launch(Dispatchers.IO) {
                    speak()
                }

            }

            override fun onError(e: Exception) {
                Log.e("TTSSpeech", "AwsEngine onError: Initialization error ${e.message}")
            }
        })

    }

    fun speak(content: String) {
        isSpeaking = true
        addToQueue(content)
    }

    /**
     * Removing equal pending text before appending moves a repeated request to the tail, e.g.
     * queue [a, b] plus "a" becomes [b, a].
     */
    private fun addToQueue(content: String) {
        mSpeakList.removeAll {
            it == content
        }
        mSpeakList.offer(content)
    }

    suspend fun speak() {

        // Polls every 500 ms while the queue is empty; exceptions, including a synthesis timeout,
        // are only logged so the loop keeps running, and the popped item is lost.
        while (coroutineContext.isActive) {
            try {
                if (mSpeakList.isNotEmpty()) {
                    Log.i("TTSSpeech", mSpeakList.toString())
                    synthetic(mSpeakList.pop())
                } else {
                    delay(500)
                }
            } catch (e: Exception) {
                Log.e("TTSSpeech", e.message)

            }
        }


    }

    /**
     * Performs speech synthesis on the specified [content] parameter to return an audio
     * stream that is processed via our [mediaPlayer].
     */
    suspend fun synthetic(content: String) {

        // All retries share this 5000 ms budget; when it runs out, the timeout exception leaves
        // synthetic and is caught by the loop.
        withTimeout(5000) {
            try {
                if (!isSpeaking) return@withTimeout
                val file = File(path, "${content.hashCode()}.mp3")
                // A zero-length file counts as not cached and is downloaded again.
                if (file.exists() && file.length() != 0L) {
                    mediaPlayer.setDataSource(file.absolutePath)
                } else {
                    var connection: HttpURLConnection? = null
                    try {
                        val presignedSynthesizeSpeechUrl = client?.getPresignedSynthesizeSpeechUrl(
                            SynthesizeSpeechPresignRequest()
                                .withText(content)
                                .withVoiceId(voiceId)
                                .withOutputFormat(OutputFormat.Mp3))
                        // The player streams from the presigned URL itself, while the same URL is
                        // fetched separately to fill the cache file; if the fetch fails, the
                        // partial file is deleted so it is never mistaken for a cached entry.
                        mediaPlayer.setDataSource(presignedSynthesizeSpeechUrl.toString())

                        connection = presignedSynthesizeSpeechUrl?.openConnection() as HttpURLConnection
                        file.outputStream().use {
                            connection.inputStream.copyTo(it)
                        }
                    } catch (e: Exception) {
                        Log.e("TTSSpeech", e.message)
                        file.delete()
                    } finally {
                        connection?.disconnect()
                    }
                }
                // Playback begins in the prepared listener once preparation finishes, and that
                // happens even when the cache download failed.
                mediaPlayer.prepareAsync()
                Log.i("TTSSpeech", "synthetic $content")
            } catch (e: Exception) {
                // 重新进行发音
                delay(500)
                // If the player rejects the new data source, for example while it still holds the
                // previous item, synthetic waits 500 ms and tries the same text again.
                synthetic(content)
            }
        }
    }

    /**
     * Only downloads the audio for [content] into the cache, without playing it.
     */
    fun onlyCache(content: String) {
        // Uses the same cache file and download steps as synthetic but never touches the player,
        // so later speech of this text can play from disk.
        GlobalScope.launch(Dispatchers.IO) {
            var connection: HttpURLConnection? = null

            val file = File(path, "${content.hashCode()}.mp3")
            if (!file.exists() || file.length() == 0L) {
                Log.i("TTSSpeech", "cache $content")
                try {
                    val presignedSynthesizeSpeechUrl = client?.getPresignedSynthesizeSpeechUrl(
                        SynthesizeSpeechPresignRequest()
                            .withText(content)
                            .withVoiceId(voiceId)
                            .withOutputFormat(OutputFormat.Mp3))

                    connection = presignedSynthesizeSpeechUrl?.openConnection() as HttpURLConnection
                    file.outputStream().use {
                        connection.inputStream.copyTo(it)
                    }
                } catch (e: Exception) {
                    Log.e("TTSSpeech", e.message)
                    file.delete()
                    Log.i("TTSSpeech", "cache $content faild!")
                } finally {
                    connection?.disconnect()
                }
                Log.i("TTSSpeech", "cache $content success")
            }
        }
    }

    /**
     * Leaves the player alone, so audio that is already playing finishes.
     */
    fun clear() {
        isSpeaking = false
        mSpeakList.clear()
    }

    /**
     * 销毁打开的资源
     */
    fun destroy() {
        // The released player cannot be used again; calling init builds a new one before speaking
        // resumes.
        isInit = false
        speakJob?.cancel()
        mediaPlayer.apply {
            stop()
            reset()
            release()
        }
    }

}
