/*
 * Feeds incoming position and velocity packages into shared channels and runs one blocking GPS
 * acquisition per subscription on the IO scheduler. onMessageRead stores each package and offers
 * it to positionChannel or velocityChannel. startComplete marks the instance as computing, then
 * waits up to 30 seconds for acquisitionGPS while holding a lock on this instance. A result
 * becomes a four-string array of latitude, longitude, standard deviation and a JSON list of base
 * info. No result becomes a one-string array holding a status code from calResult or checkTimeout.
 * doFinally clears the computing flag and the cached packages.
 */
package com.android.lib.ble.handle

import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.PositionPackage
import com.android.lib.ble.bean.VelocityPackage
import com.android.lib.ble.packet.acquisitionGPS
import com.android.lib.ble.packet.calResult
import com.android.lib.ble.packet.checkTimeout
import com.android.lib.ble.packet.positionChannel
import com.android.lib.ble.packet.velocityChannel
import com.galronix.app.crm.commlib.config.AppConfig
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 接收位置/速度数据包并转发给单点计算，启动计算后返回计算结果
 */
class DGpsPositionDataComputer {

    /**
     * Last package received; doFinally clears it when a computation ends.
     */
    private var positionPackage: PositionPackage? = null
    private var velocityPackage: VelocityPackage? = null

    /**
     * Volatile so that threads other than the IO worker see the latest value; it stays true from
     * the startComplete call until the stream terminates or is disposed.
     */
    @Volatile
    var isComputing = false
        /**
         * Only this class can change the flag.
         */
        private set(value) {
            field = value
        }

    fun onMessageRead(positionPackage: PositionPackage) {
        this.positionPackage = positionPackage
        // offer does not suspend, so this call never blocks the thread that delivers packets.
        positionChannel.offer(positionPackage)
    }

    fun onMessageRead(velocityPackage: VelocityPackage) {
        this.velocityPackage = velocityPackage
        velocityChannel.offer(velocityPackage)
    }

    /**
     * return rx stream
     */
    fun startComplete(): Observable<Array<String>> {
        // Set when the stream is built, before any subscription, so isComputing already reads true
        // while the stream waits for a subscriber.
        isComputing = true
        // A single dummy item makes the map body run once per subscription on Schedulers.io().
        return Observable.just(1)
            .subscribeOn(Schedulers.io())
            .map {
                // Locking this instance serializes overlapping subscriptions, so each computer
                // runs only one acquisition at a time.
                synchronized(this) {
                    try {
                        val start_time = System.currentTimeMillis()
                        Log.e(
                            "SurveyGpsAcquisition",
                            "start_record_time: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(Date(start_time))
                        )
                        Log.e("DGpsPositionData", "calculate")
                        // runBlocking parks the IO thread until acquisitionGPS returns or 30,000
                        // ms pass; on timeout withTimeoutOrNull yields null and the else branch
                        // runs.
                        val result = runBlocking {
                            withTimeoutOrNull(30 * 1000) {
                                acquisitionGPS()
                            }
                        }
                        Log.e("DGpsPositionData", "result is:" + result)
                        var resultStruct: Array<String>
                        if (result != null) {
                            resultStruct = arrayOf(
                                result.lat.toString(),
                                result.lon.toString(),
                                result.std.toString()
                            )

                            Log.e(
                                "SurveyCalculate",
                                "SurveyResult:" + resultStruct[0] + "," + resultStruct[1]
                            )
                            val end_time = System.currentTimeMillis()
                            Log.e(
                                "SurveyGpsAcquisition",
                                "end_record_time: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(Date(end_time))
                            )
                            // Integer division truncates, so 12,345 ms elapsed gives 12 seconds.
                            val static_time = ((end_time - start_time) / 1000).toInt()// milliseconds to seconds
                            // The entries carry no keys, so the JSON is a plain array whose
                            // meaning is its order: base station id, std as a Double, elapsed
                            // seconds, the max/min pairs for diff age, position type and RSSI,
                            // then survey gen and station mode.
                            val surveyResultBaseInfo =
                                arrayListOf(
                                    AppConfig.baseStationId,
                                    resultStruct[2].toDouble(),
                                    static_time,
                                    result.maxDiffAge,
                                    result.minDiffAge,
                                    result.maxPosType,
                                    result.minPosType,
                                    result.maxRssi,
                                    result.minRssi,
                                    StaticObj.getSurveyGen(),
                                    StaticObj.stationMode
                                ) as MutableList<Any>
                            // Only GEN2 appends the height and its std, which makes the list 13
                            // entries instead of 11.
                            if (StaticObj.getSurveyGen() == StaticObj.GEN2) {
                                surveyResultBaseInfo.add(result.hgt_survey)
                                surveyResultBaseInfo.add(result.hgt_std_survey)
                            }
                            // 扩展一位，用于存放基础信息的json
                            resultStruct = Arrays.copyOf(resultStruct, 4)
                            // Arrays.copyOf leaves slot 3 null; it is filled here so the success
                            // array always has four entries.
                            resultStruct[3] =
                                    Gson().toJson(surveyResultBaseInfo)
                            Log.e(
                                "SurveyCalculate",
                                "SurveyResultBaseInfo:" + resultStruct[0] + ","
                                        + resultStruct[1] + resultStruct[2] + "," + resultStruct[3]
                            )
                            return@map resultStruct
                        } else {
                            // calResult is shared state; a non-zero status left from earlier is
                            // reported as it is, and the timeout is not checked again.
                            if (calResult == 0) {
                                // 如果没有单点计算结果，并且上次状态尚未设置
                                // 则检查是否超时
                                calResult = checkTimeout()
                            }
                            Log.e("DGpsPositionData", "result == null calResult:" + calResult)
                            // Failure returns a one-element array, so a caller can tell it from
                            // the four-element success array by its size.
                            return@map arrayOf("" + calResult)
                        }
                    } catch (e: Exception) {
                        // checkTimeout is called once for this log line and again for the returned
                        // value.
                        Log.e("DGpsPositionData", "exception:" + e + " calResult:" + checkTimeout())
                        e.printStackTrace()
                        return@map arrayOf("" + checkTimeout())
                    }
                }
            }
            .doFinally {
                // Runs on completion, error or disposal, and resets the state before the next
                // startComplete.
                isComputing = false
                positionPackage = null
                velocityPackage = null
            }
    }

}
