/*
 * Gathers paired position and velocity packets from a satellite receiver and averages the steady,
 * precise ones into one surveyed point. acquisitionGPS picks the Gen1 or Gen2 loop from
 * StaticObj's generation and sets the thresholds that loop reads. Each loop pulls packets through
 * read_dgps, tallies quality faults into hashMap with checkGen1InCal or checkGen2InCal, and feeds
 * accepted samples into a weighted running average. All progress lives in top-level vars shared by
 * both loops, so two runs at once would overwrite each other; the outcome code is left in
 * calResult, and checkTimeout turns the tallies into a code when too many samples fail.
 */
package com.android.lib.ble.packet

import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.ItemInfo
import com.android.lib.ble.bean.PositionPackage
import com.android.lib.ble.bean.VelocityPackage
import com.clj.fastble.BleManager
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * Weight (1, 2 or 3) of the current accepted sample in the running average; it is overwritten for
 * every accepted sample.
 */
var add_cnt: Int = 0

/**
 * Earth radius in metres, used to turn degree differences between consecutive samples into east
 * and north metres.
 */
val R = 6378137.0
/**
 * Previous sample's values, used for the repeat test and the movement deltas; they are not reset
 * when a run starts, so a run's first sample is compared against the last sample of the previous
 * run.
 */
var lat_last:Double = 0.0
var lon_last:Double = 0.0
var hgt_last:Double = 0.0
var hor_spd_last:Double = 0.0
var up_spd_last:Double = 0.0
var survey_button = 0
var new_survey_flag = 0
var lat_survey:Double = 0.0
var lon_survey:Double = 0.0
var std_survey:Double = 0.0
var hgt_survey:Double = 0.0
var hgt_std_survey:Double = 0.0
/**
 * 0 means nothing averaged yet, 1 averaging, 2 the average reached MAX_SURVEY_PT and the loop
 * returns.
 */
var survey_status = 0
var step_sum = 0
/**
 * Counts rejected or repeated samples across the whole run; an accepted sample does not reset it,
 * and the loops exit once it reaches 1000.
 */
var timeout_cnt: Int = 0
val MAX_TIMEOUT_CNT = 10 * 6
/**
 * Conflated broadcast channels keep only the latest value, and a new subscription first receives
 * the value already held, so a run's first read may be the last packet from before it began.
 */
val positionChannel = ConflatedBroadcastChannel<PositionPackage>()
val velocityChannel = ConflatedBroadcastChannel<VelocityPackage>()
val MAX_NUM = 6
/**
 * Total sample weight needed to finish; with weight 3 every time this takes 7 samples (3 * 7 =
 * 21), with weight 1 it takes 20.
 */
val MAX_SURVEY_PT = 20
/**
 * Upper bound on the differential age accepted by both loops.
 */
var MAX_AGE = 5.0
val MAX_SPD = 0.2
var MAX_HOR_STD = 0.1
var MAX_VER_STD = 0.5

/**
 * Position-type thresholds: index 0 is the minimum for acceptance, index 1 (Gen1 only) the minimum
 * for a weight above 1. Must be assigned before either loop reads it, which acquisitionGPS does.
 */
lateinit var POS_TYPE_TH: IntArray
var MAX_STD: Double = 0.0
var high_precision_mode = 1
var calResult = 0
/**
 * Per-run tally of quality faults keyed by "sol_stat", "diff_age", "svs", "hor_spd", "pos_type"
 * and "std"; cleared at the start of each loop and read by checkTimeout.
 */
var hashMap = HashMap<String, Int>()

/**
 * Sets the Gen1 thresholds: mode 1 gives types 32/48 and a 0.25 limit, mode 0 gives 17/32 and 1.0;
 * any other value stores the mode but leaves the previous thresholds in place.
 */
fun setHighPrecisionMode(recision_mode: Int) {
    high_precision_mode = recision_mode
    when(high_precision_mode) {
        0 -> {
            POS_TYPE_TH = intArrayOf(17, 32)
            MAX_STD = 1.0
        }
        1 -> {
            POS_TYPE_TH = intArrayOf(32, 48)
            MAX_STD = 0.25
        }
    }
}

/**
 * Chooses the loop by generation; Gen1 takes its precision mode from StaticObj.isHighAcc, Gen2
 * needs only the single type threshold 50. An unknown generation returns null without touching
 * calResult.
 */
suspend fun acquisitionGPS(): GPSSurvey? {
    val gen = StaticObj.getSurveyGen()
    if (gen == StaticObj.GEN1) {
        Log.e("SurveyGPSAcquisition", "currGen: Gen1")
        if (StaticObj.isHighAcc) {
            setHighPrecisionMode(1)
        } else {
            setHighPrecisionMode(0)
        }
        return acquisitionGen1GPS()
    } else if (gen == StaticObj.GEN2) {
        Log.e("SurveyGPSAcquisition", "currGen: Gen2")
        POS_TYPE_TH = intArrayOf(50)
        return acquisitionGen2GPS()
    } else {
        Log.e("SurveyGPSAcquisition", "currGen: unknown Gen")
        return null
    }
}

/**
 * Runs until the weighted average is complete (returns a GPSSurvey), Bluetooth or the device link
 * drops, or the timeout count reaches 1000 (returns null with calResult set).
 */
suspend fun acquisitionGen1GPS(): GPSSurvey? {
    val positionSub = positionChannel.openSubscription()
    val velocitySub = velocityChannel.openSubscription()
    try {
        survey_button = 1
        new_survey_flag = 1
        timeout_cnt = 0
        lat_survey = 0.0
        lon_survey = 0.0
        std_survey = 0.0
        step_sum = 0
        survey_status = 0

        calResult = 0
        hashMap.clear()

        var first = true
        var lat: Double
        var lon: Double
        var hgt: Double
        var lat_std: Double
        var lon_std: Double
        var hor_spd: Double
        var solution_status: Int
        var position_type: Int
        var diff_age: Double
        var svs: Int
        var solnSvs: Int
        var rssi: Double
        var maxDiffAge = 0.0
        var minDiffAge = 0.0
        var maxPosType = 0
        var minPosType = 0
        var maxRssi = 0.0
        var minRssi = 0.0

        while(true) {
            // Link checks run before each read, so a dropped connection is noticed only between
            // packets; read_dgps itself suspends until both channels deliver.
            if (!BleManager.getInstance().isBlueEnable) {
                calResult = 17
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_CAL_SOLN
                return null
            }

            if (!StaticObj.isConnSurveyDevice) {
                calResult = 15
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_CAL_BLE_DIFF
                return null
            }
            val packet = read_dgps(positionSub, velocitySub)
            lat = packet.lat
            lon = packet.lon
            hgt = packet.hgt
            lat_std = packet.lat_std
            lon_std = packet.lon_std
            hor_spd = packet.hor_spd
            solution_status = packet.solution_status
            position_type = packet.position_type
            diff_age = packet.diff_age
            svs = packet.svs
            solnSvs = packet.solnSvs
            // The signal strength is read from shared preferences on every sample, not from the
            // packet, so it reflects whatever value was last stored there.
            rssi = SharedPreferenceHelper.getSharePreference().getInt("rssi", 0).toDouble()

            // The ranges cover every sample read, accepted or not, and are returned with the
            // result.
            if (first) {
                maxDiffAge = diff_age
                minDiffAge = diff_age
                maxPosType = position_type
                minPosType = position_type
                maxRssi = rssi
                minRssi = rssi
                first = false
            } else {
                maxDiffAge = max(maxDiffAge, diff_age)
                minDiffAge = min(minDiffAge, diff_age)
                maxPosType = max(maxPosType, position_type)
                minPosType = min(minPosType, position_type)
                maxRssi = max(maxRssi, rssi)
                minRssi = min(minRssi, rssi)
            }

            // Only tallies faults into hashMap; a non-zero return would end the run with that
            // code.
            val result = checkGen1InCal(packet)
            if(result != 0) {
                calResult = result
                return null
            }

            Log.e("SurveyGPSAcquisition", "lat:" + lat + ",lon:" + lon + ",hgt:" + hgt + ",lat_std:" + lat_std + ",lon_std:" + lon_std + ",hor_spd:" + hor_spd + ",solution_status:" + solution_status + ",position_type:" + position_type + ",diff_age:" + diff_age + ",svs:" + svs + ",solnSv:" + solnSvs)

            // Acceptance gate for Gen1: fixed solution, type at least POS_TYPE_TH[0], fresh
            // correction and both deviations under MAX_STD. Samples failing it only add to
            // timeout_cnt.
            if (solution_status == 0 && position_type >= POS_TYPE_TH[0] && diff_age <= MAX_AGE && lat_std < MAX_STD && lon_std < MAX_STD
            ) {
                // Wraps the longitude difference into -180..180 so crossing the antimeridian does
                // not look like a huge jump, e.g. 179.9 to -179.9 gives -359.8, wrapped to 0.2.
                var delta_lon = lon - lon_last
                if (delta_lon > 180) {
                    delta_lon = delta_lon - 360
                } else if (delta_lon < -180) {
                    delta_lon = delta_lon + 360
                }

                var delta_lat = lat - lat_last
                if (delta_lat > 360) {
                    delta_lat = delta_lat - 360
                } else if (delta_lat < -360) {
                    delta_lat = delta_lat + 360
                }

                // Arc length east and north in metres: one degree of latitude is 2π * R / 360,
                // about 111319.5 m, so a change of 0.000001 degrees is about 0.11 m; east is
                // scaled by cos(latitude).
                val delta_m = R * 2.0 * PI * cos(PI * lat / 180.0) * (delta_lon / 360.0)
                val delta_n = R * 2.0 * PI * (delta_lat / 360.0)
                // Here only an exact match of all four values with the previous sample counts as a
                // repeat. It adds to timeout_cnt but neither adds to nor resets the average.
                if (lat == lat_last && lon == lon_last && hgt == hgt_last && hor_spd == hor_spd_last) {
                    // 要求在超时区间内，前后差分补偿出来的位置和速度不能重复
                    if (solution_status != 2) {
                        // 超时计数才增加
                        if (timeout_cnt < 1000) {
                            timeout_cnt += 1
                        }
                    }
                } else {
                    // The sample is averaged only if it moved less than MAX_STD metres in both
                    // directions since the last sample, the speed is under MAX_SPD and this run
                    // has not finished; otherwise the whole average restarts from zero.
                    if (abs(delta_n) < MAX_STD && abs(delta_m) < MAX_STD &&
                        hor_spd < MAX_SPD && new_survey_flag == 1
                    ) {
                        // 如果进入设置点状态，不能再更新了
                        // 设置状态等于以前是没设置状态，在范围内，停步，可以设置状态
                        // 设置扫描值
                        survey_status = 1
                        add_cnt = 1
                        // Better samples weigh more. In mode 1 (MAX_STD 0.25), type 48 or more
                        // with both deviations under 0.05 weighs 3, type 32 or more under 0.125
                        // weighs 2; in mode 0 the limits are 0.2 and 0.5 and types 48 and 32.
                        if (position_type >= POS_TYPE_TH[1]) {
                            if (position_type >= 48 && lat_std < (MAX_STD * 0.2) && lon_std < (MAX_STD * 0.2)) {
                                add_cnt = 3
                            } else if (lat_std < (MAX_STD * 0.5) && lon_std < (MAX_STD * 0.5)) {
                                add_cnt = 2
                            }
                        }
                        step_sum += add_cnt
                        // Weighted running mean: old * (step_sum - add_cnt) / step_sum + new *
                        // add_cnt / step_sum. E.g. first weight 3 gives the sample itself; a
                        // following weight 1 gives old * 3/4 + new * 1/4.
                        lat_survey = lat_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                lat * (add_cnt.toDouble() / step_sum.toDouble())
                        lon_survey = lon_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                lon * (add_cnt.toDouble() / step_sum.toDouble())
                        // Averages the horizontal deviation sqrt(lat_std² + lon_std²) with the
                        // same weights.
                        std_survey = std_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                Math.sqrt(lat_std * lat_std + lon_std * lon_std) *
                                (add_cnt.toDouble() / step_sum.toDouble())
                        // Clearing new_survey_flag makes the averaging condition false, and
                        // survey_status 2 makes this same iteration return.
                        if (step_sum >= MAX_SURVEY_PT) {
                            Log.e("SurveyGPSAcquisition","step_sum >= MAX_SURVEY_PT lat_survey:" + lat_survey + " lon_survey:" + lon_survey + " std_survey:" + std_survey)
                            survey_status = 2
                            new_survey_flag = 0
                        }
                    } else {
                        // Any accepted but moving or fast sample throws away all progress, so the
                        // receiver must stay still for the whole run.
                        Log.e("SurveyGPSAcquisition", "reset")
                        // 复位
                        survey_status = 0
                        lat_survey = 0.0
                        lon_survey = 0.0
                        std_survey = 0.0
                        step_sum = 0
                    }
                }
            } else {
                // 超时计数才增加
                if (timeout_cnt < 1000) {
                    timeout_cnt += 1
                }
            }

            // Updated for every sample, accepted or not, so the next movement delta is measured
            // from the latest reading.
            lat_last = lat
            lon_last = lon
            hgt_last = hgt
            hor_spd_last = hor_spd

            // The status is cleared before returning so a later reader of the shared var does not
            // see a stale completion.
            if (survey_status == 2) {
                survey_status = 0
                Log.e("SurveyGPSAcquisition","return lat_survey:" + lat_survey + " lon_survey:" + lon_survey + " std_survey:" + std_survey)
                return GPSSurvey(lat_survey, lon_survey, std_survey, maxDiffAge, minDiffAge, maxPosType, minPosType, maxRssi, minRssi)
            }

            // 若超出超时退出计时
            if (timeout_cnt >= 1000) {
                // checkTimeout reads the tallies gathered during this run to choose the error
                // code.
                calResult = checkTimeout()
                return null
            }
        }
    } finally {
        positionSub.cancel()
        velocitySub.cancel()
    }
}

/**
 * Same flow as the Gen1 loop but with a fixed type threshold, separate horizontal and vertical
 * limits, and height and vertical speed checked and averaged too; it returns the same way but
 * leaves ItemInfo untouched when the link drops.
 */
suspend fun acquisitionGen2GPS(): GPSSurvey? {
    val positionSub = positionChannel.openSubscription()
    val velocitySub = velocityChannel.openSubscription()
    try {
        survey_button = 1
        new_survey_flag = 1
        timeout_cnt = 0
        lat_survey = 0.0
        lon_survey = 0.0
        std_survey = 0.0
        step_sum = 0
        survey_status = 0

        calResult = 0
        hashMap.clear()

        var first = true
        var lat: Double
        var lon: Double
        var hgt: Double
        var lat_std: Double
        var lon_std: Double
        var hor_spd: Double
        var solution_status: Int
        var position_type: Int
        var diff_age: Double
        var svs: Int
        var solnSvs: Int
        var hgt_std: Double
        var up_spd: Double
        var rssi: Double

        var maxDiffAge = 0.0
        var minDiffAge = 0.0
        var maxPosType = 0
        var minPosType = 0
        var maxRssi = 0.0
        var minRssi = 0.0

        while(true) {
            if (!BleManager.getInstance().isBlueEnable) {
                calResult = 17
                return null
            }

            if (!StaticObj.isConnSurveyDevice) {
                calResult = 15
                return null
            }
            val packet = read_dgps(positionSub, velocitySub)
            lat = packet.lat
            lon = packet.lon
            hgt = packet.hgt
            lat_std = packet.lat_std
            lon_std = packet.lon_std
            hor_spd = packet.hor_spd
            solution_status = packet.solution_status
            position_type = packet.position_type
            diff_age = packet.diff_age
            svs = packet.svs
            solnSvs = packet.solnSvs
            hgt_std = packet.hgt_std
            up_spd = packet.up_spd
            rssi = SharedPreferenceHelper.getSharePreference().getInt("rssi", 0).toDouble()

            if (first) {
                maxDiffAge = diff_age
                minDiffAge = diff_age
                maxPosType = position_type
                minPosType = position_type
                maxRssi = rssi
                minRssi = rssi
                first = false
            } else {
                maxDiffAge = max(maxDiffAge, diff_age)
                minDiffAge = min(minDiffAge, diff_age)
                maxPosType = max(maxPosType, position_type)
                minPosType = min(minPosType, position_type)
                maxRssi = max(maxRssi, rssi)
                minRssi = min(minRssi, rssi)
            }

            val result = checkGen2InCal(packet)
            if(result != 0) {
                calResult = result
                return null
            }

            Log.e("SurveyGPSAcquisition", "lat:" + lat + ",lon:" + lon + ",hgt:" + hgt + ",lat_std:" + lat_std + ",lon_std:" + lon_std + ",hor_spd:" + hor_spd + ",solution_status:" + solution_status + ",position_type:" + position_type + ",diff_age:" + diff_age + ",svs:" + svs + ",solnSv:" + solnSvs + ",hgt_std:" + hgt_std + ",up_spd:" + up_spd)

            // Acceptance gate for Gen2: also requires an unfinished run, lat/lon deviation under
            // MAX_HOR_STD and height deviation under MAX_VER_STD.
            if (new_survey_flag == 1 && solution_status == 0 && position_type >= POS_TYPE_TH[0] && diff_age <= MAX_AGE
                && lat_std < MAX_HOR_STD && lon_std < MAX_HOR_STD && hgt_std < MAX_VER_STD
            ) {
                var delta_lon = lon - lon_last
                if (delta_lon > 180) {
                    delta_lon = delta_lon - 360
                } else if (delta_lon < -180) {
                    delta_lon = delta_lon + 360
                }

                var delta_lat = lat - lat_last
                if (delta_lat > 360) {
                    delta_lat = delta_lat - 360
                } else if (delta_lat < -360) {
                    delta_lat = delta_lat + 360
                }

                val delta_m = R * 2.0 * PI * cos(PI * lat / 180.0) * (delta_lon / 360.0)
                val delta_n = R * 2.0 * PI * (delta_lat / 360.0)
                // Height change in metres, checked against MAX_VER_STD alongside the horizontal
                // deltas.
                val delta_h = hgt - hgt_last
                if (lat == lat_last && lon == lon_last && hgt == hgt_last && hor_spd == hor_spd_last && up_spd == up_spd_last) {
                    // 要求在超时区间内，前后差分补偿出来的位置和速度不能重复
                    if (solution_status != 2) {
                        // 超时计数才增加
                        if (timeout_cnt < 1000) {
                            timeout_cnt += 1
                        }
                    }
                } else {
                    // With MAX_HOR_STD 0.1, a latitude change of 0.000001 degrees (about 0.11 m)
                    // already resets the average.
                    if (abs(delta_n) < MAX_HOR_STD && abs(delta_m) < MAX_HOR_STD && abs(delta_h) < MAX_VER_STD &&
                        hor_spd < MAX_SPD && abs(up_spd) < MAX_SPD && new_survey_flag == 1
                    ) {
                        // 如果进入设置点状态，不能再更新了
                        // 设置状态等于以前是没设置状态，在范围内，停步，可以设置状态
                        // 设置扫描值
                        survey_status = 1
                        add_cnt = 1
                        // Weight 3 when lat/lon deviations are under 0.02 and height deviation
                        // under 0.1; weight 2 under 0.05 and 0.25; otherwise 1. No position-type
                        // test here.
                        if (lat_std < (MAX_HOR_STD * 0.2) && lon_std < (MAX_HOR_STD * 0.2) && hgt_std < (MAX_VER_STD * 0.2)) {
                            add_cnt = 3
                        } else if (lat_std < (MAX_HOR_STD * 0.5) && lon_std < (MAX_HOR_STD * 0.5) && hgt_std < (MAX_VER_STD * 0.5)) {
                            add_cnt = 2
                        }
                        step_sum += add_cnt
                        lat_survey = lat_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                lat * (add_cnt.toDouble() / step_sum.toDouble())
                        lon_survey = lon_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                lon * (add_cnt.toDouble() / step_sum.toDouble())
                        std_survey = std_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                Math.sqrt(lat_std * lat_std + lon_std * lon_std) *
                                (add_cnt.toDouble() / step_sum.toDouble())
                        // Height and its deviation are averaged with the same weights and returned
                        // only in the Gen2 result.
                        hgt_survey = hgt_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                hgt * (add_cnt.toDouble() / step_sum.toDouble())
                        hgt_std_survey = hgt_std_survey *
                                ((step_sum.toDouble() - add_cnt) / step_sum.toDouble()) +
                                hgt_std * (add_cnt.toDouble() / step_sum.toDouble())
                        if (step_sum >= MAX_SURVEY_PT) {
                            Log.e("SurveyGPSAcquisition","step_sum >= MAX_SURVEY_PT lat_survey:" + lat_survey + " lon_survey:" + lon_survey + " std_survey:" + std_survey)
                            survey_status = 2
                            new_survey_flag = 0
                        }
                    } else {
                        Log.e("SurveyGPSAcquisition", "reset")
                        // 复位
                        survey_status = 0
                        lat_survey = 0.0
                        lon_survey = 0.0
                        std_survey = 0.0
                        hgt_survey = 0.0
                        hgt_std_survey = 0.0
                        step_sum = 0
                    }
                }
            } else {
                // 超时计数才增加
                if (timeout_cnt < 1000) {
                    timeout_cnt += 1
                }
            }

            lat_last = lat
            lon_last = lon
            hgt_last = hgt
            hor_spd_last = hor_spd
            up_spd_last = up_spd

            // Gen2 result carries the averaged height and height deviation after the Gen1 fields.
            if (survey_status == 2) {
                survey_status = 0
                Log.e("SurveyGPSAcquisition","return lat_survey:" + lat_survey + " lon_survey:" + lon_survey + " std_survey:" + std_survey + " hgt_survey:" + hgt_survey + " hgt_std_survey:" + hgt_std_survey)
                return GPSSurvey(lat_survey, lon_survey, std_survey, maxDiffAge, minDiffAge, maxPosType, minPosType, maxRssi, minRssi, hgt_survey, hgt_std_survey)
            }

            // 若超出超时退出计时
            if (timeout_cnt >= 1000) {
                calResult = checkTimeout()
                return null
            }
        }
    } finally {
        positionSub.cancel()
        velocitySub.cancel()
    }
}

/**
 * Adds one ItemInfo value per fault key seen at least once this run and stores the sum as
 * currentItemInfo; a "pos_type" tally adds nothing to the sum.
 */
fun checkTimeout():Int {
    var sum = 0L
    if(hashMap["diff_age"] != null) {
        sum += ItemInfo.ITEMINFO_TIMEOUT_DIFF
    }
    if(hashMap["svs"] !=null) {
        sum += ItemInfo.ITEMINFO_TIMEOUT_SVS
    }
    if(hashMap["std"] != null) {
        // The deviation fault uses a different ItemInfo value depending on StaticObj.isHighAcc.
        if(StaticObj.isHighAcc) {
            sum += ItemInfo.ITEMINFO_TIMEOUT_HIGH_STD
        } else if(!StaticObj.isHighAcc) {
            sum += ItemInfo.ITEMINFO_TIMEOUT_COMMON_STD
        }
    }
    if(hashMap["sol_stat"] != null) {
        sum += ItemInfo.ITEMINFO_CAL_SOLN
    }
    if(hashMap["hor_spd"] != null) {
        sum += ItemInfo.ITEMINFO_TIMEOUT_HOR_SPD
    }
    ItemInfo.currentItemInfo = sum
    // The returned code follows a fixed priority, not the counts: speed, then solution status,
    // satellites, deviation, then type or age. With no tally at all the keys are logged and 13 is
    // returned.
    return when {
        hashMap["hor_spd"] != null -> {
            23
        }
        hashMap["sol_stat"] != null -> {
            16
        }
        hashMap["svs"] != null -> {
            18
        }
        hashMap["std"] != null -> {
            12
        }
        hashMap["pos_type"] != null
            || hashMap["diff_age"] != null -> {
            21
        }
        else -> {
            Log.e("SurveyGPSAcquisition","checkTimeout hashMap keys:" + hashMap.keys + " values: " + hashMap.values)
            13
        }
    }
}

/**
 * Tallies each fault in this packet; thresholds follow StaticObj.isHighAcc and match the values
 * setHighPrecisionMode sets for that flag (type 32 and 0.25, or 17 and 1.0). Returns 0.
 */
fun checkGen1InCal(packet: GPSPacket): Int {
    // 检测解算状态，sol_stat == 1
    if(packet.solution_status == 1) {
        // Increments an existing count or starts it at 1.
        hashMap["sol_stat"] = hashMap["sol_stat"]?.plus(1) ?: 1
    }
    // 检测差分延迟个数，diff_age == 0 或 > 5
    if(packet.diff_age == 0.0 || packet.diff_age > 5) {
        // The upper bound here is the literal 5, not MAX_AGE, so changing MAX_AGE does not change
        // this tally.
        hashMap["diff_age"] = hashMap["diff_age"]?.plus(1) ?: 1
    }
    // 检测卫星个数，G+C个数<16，解算数<10
    if(packet.svs < 16 || packet.solnSvs < 10) {
        hashMap["svs"] = hashMap["svs"]?.plus(1) ?: 1
    }
    // 检测速度，hor_spd>0.2
    if(packet.hor_spd >= MAX_SPD) {
        hashMap["hor_spd"] = hashMap["hor_spd"]?.plus(1) ?: 1
    }
    // 检测定位模式
    // 检测精度，lat_std, lon_std
    if (StaticObj.isHighAcc) {
        // Position type and deviation are judged against the high-accuracy limits when the flag is
        // set, else the common ones.
        if(packet.position_type < 32) {
            hashMap["pos_type"] = hashMap["pos_type"]?.plus(1) ?: 1
        }
        if (packet.lat_std >= 0.25 || packet.lon_std >= 0.25) {
            hashMap["std"] = hashMap["std"]?.plus(1) ?: 1
        }
    } else if (!StaticObj.isHighAcc) {
        if(packet.position_type < 17) {
            hashMap["pos_type"] = hashMap["pos_type"]?.plus(1) ?: 1
        }
        if (packet.lat_std >= 1.0 || packet.lon_std >= 1.0) {
            hashMap["std"] = hashMap["std"]?.plus(1) ?: 1
        }
    }
    Log.e("SurveyGPSAcquisition","checkGen1InCal hashMap keys:" + hashMap.keys + " values: " + hashMap.values)
    return 0
}

/**
 * Gen2 tallies use fixed limits: at least 22 solution satellites, type 50, and the current
 * MAX_HOR_STD and MAX_VER_STD. Returns 0.
 */
fun checkGen2InCal(packet: GPSPacket): Int {
    // 检测解算状态，sol_stat == 1
    if(packet.solution_status == 1) {
        hashMap["sol_stat"] = hashMap["sol_stat"]?.plus(1) ?: 1
    }
    // 检测差分延迟个数，diff_age == 0 或 > 5
    if(packet.diff_age == 0.0 || packet.diff_age > 5) {
        hashMap["diff_age"] = hashMap["diff_age"]?.plus(1) ?: 1
    }
    // 检测卫星个数，解算数<22
    if(packet.solnSvs < 22) {
        hashMap["svs"] = hashMap["svs"]?.plus(1) ?: 1
    }
    // 检测速度，hor_spd>0.2
    if(packet.hor_spd >= MAX_SPD || abs(packet.up_spd) >= MAX_SPD) {
        // Vertical speed counts as movement too, by absolute value against MAX_SPD.
        hashMap["hor_spd"] = hashMap["hor_spd"]?.plus(1) ?: 1
    }
    // 检测定位模式
    if(packet.position_type < 50) {
        hashMap["pos_type"] = hashMap["pos_type"]?.plus(1) ?: 1
    }
    // 检测精度，lat_std, lon_std, hgt_std
    if (packet.lat_std >= MAX_HOR_STD || packet.lon_std >= MAX_HOR_STD || packet.hgt_std >= MAX_VER_STD) {
        // A packet failing any of the three deviation limits adds one to the same "std" count.
        hashMap["std"] = hashMap["std"]?.plus(1) ?: 1
    }
    Log.e("SurveyGPSAcquisition","checkGen2InCal hashMap keys:" + hashMap.keys + " values: " + hashMap.values)
    return 0
}

/**
 * Suspends until both subscriptions deliver one package, then merges them into a GPSPacket; the
 * shared coroutineScope means a failure or cancellation of either receive cancels the other and
 * propagates.
 */
suspend fun read_dgps(
    positionSub: ReceiveChannel<PositionPackage>,
    velocitySub: ReceiveChannel<VelocityPackage>) : GPSPacket = coroutineScope {

    // Both receives run concurrently, so neither channel blocks waiting on the other.
    val list :List<Any> = listOf(
        async { positionSub.receive() },
        async { velocitySub.receive() })
        .awaitAll()
    val pp : PositionPackage
    val vp : VelocityPackage
    // The packages are picked out by type and cast accordingly.
    if (list[0] is PositionPackage) {
        pp = list[0] as PositionPackage
        vp = list[1] as VelocityPackage
    } else {
        pp = list[1] as PositionPackage
        vp = list[0] as VelocityPackage
    }
    // The horizontal speed is copied into the position package before it is recorded, so the
    // record carries it.
    pp.hor_spd = vp.hor_spd
    StaticObj.record("SurveyGpsAcquisition",pp, 1)
    // Standard deviations and differential age are widened to Double; speeds come from the
    // velocity package, everything else from the position package.
    return@coroutineScope GPSPacket(pp.lat, pp.lon, pp.hgt, pp.lat_std.toDouble(), pp.lon_std.toDouble(),
        vp.hor_spd, pp.sol_stat, pp.pos_type, pp.diff_age.toDouble(), pp.svs, pp.solnSvs, pp.hgt_std, vp.up_spd)
}
