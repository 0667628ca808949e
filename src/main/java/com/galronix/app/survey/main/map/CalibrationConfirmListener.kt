/*
 * Dialog confirm handler that applies calibration offsets to a field's hand-drawn route and
 * border, then saves and redraws them. It parses the calibration pairs from param and the route
 * from mapModel.mField2. Each route point and border vertex has subtracted from it the offsets of
 * the pair whose unshifted route point is nearest. The shifted route and border are written back
 * into mField2, persisted through MixFieldDataSourse, and redrawn through showField2 and
 * addHandPaintRoute on the main thread.
 */
package com.galronix.app.survey.main.map

import android.view.View

import base.BaseDialog

import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.bean.HandPaintInfo
import com.galronix.app.survey.bean.HandPath
import com.galronix.app.survey.main.bean.CalibrationPair
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.Log

import io.reactivex.android.schedulers.AndroidSchedulers

class CalibrationConfirmListener(
    private val mapModel: MapModelImp,
    private val param:String
) : BaseDialog.OnConfirmClickListener {

    /**
     * Returns true in every case, whether the route is missing, empty or any step throws.
     */
    override fun onConfirm(v: View?): Boolean {
        val dd = mapModel.mField2.handDrawnRouteJson
        // A null route JSON skips all work; an empty string passes here but is stopped by the
        // isNotEmpty check.
        if (dd != null) {
            try {
                // Each pair's idx must index into the route path and its offsets must be non-null,
                // or the loops below throw and the catch ends the method before any field data is
                // written.
                val calibrationPairs= Gson().fromJson<List<CalibrationPair>>(param, object : TypeToken<List<CalibrationPair>?>() {}.type)
                val msg = Gson().toJson(calibrationPairs)
                Log.e("addBorderPoint", "javascript:addCalibrationPoint('$msg')")

                if (dd.isNotEmpty()) {
                    var d1 = 0.0
                    var d2 = 0.0
                    var min = Double.MAX_VALUE
                    val handPaintInfo = Gson().fromJson<HandPaintInfo>(dd, HandPaintInfo::class.java)
                    // Only the first route in the list is calibrated; an empty list throws and
                    // lands in the catch.
                    val handPaintRoute = handPaintInfo.list[0]
                    val handPath = Gson().fromJson<HandPath>(handPaintRoute.pathJson, HandPath::class.java)
                    val list = handPath.path
                    // Unshifted copy of the path, so every distance is measured to the original targets.
                    val origin = Gson().fromJson<HandPath>(handPaintRoute.pathJson, HandPath::class.java).path
                    // shift every point by the offset of the nearest calibration point
                    for (point in list) {
                        // Reset per point so each point picks its own nearest pair. Example: pairs
                        // with idx 0 and 5, the point 3 from origin[0] and 10 from origin[5]; pair
                        // 0 wins, and with latOffset 0.0001 a lat of 30.0003 becomes 30.0002. With
                        // no pairs, min stays at MAX_VALUE and both offsets stay 0, so the point
                        // is unchanged.
                        min = Double.MAX_VALUE
                        d1 = 0.0
                        d2 = 0.0
                        // The strict comparison keeps the earlier pair when two are equally near.
                        for (pair in calibrationPairs) {
                            val target = origin[pair.idx]
                            val now = PositionUtil.getDistance(
                                point.latlng!!.lng!!, point.latlng!!.lat!!,
                                target!!.latlng!!.lng!!, target!!.latlng!!.lat!!
                            )
                            if (now < min) {
                                min = now
                                d2 = pair.latOffset!!
                                d1 = pair.lngOffset!!
                            }
                        }
                        point.latlng?.lat = point.latlng?.lat!! - d2
                        point.latlng?.lng = point.latlng?.lng!! - d1
                    }
                    // Serialised after the loop, so pathJson holds the shifted points and mm
                    // embeds that updated route inside the whole HandPaintInfo.
                    val dp = Gson().toJson(handPath)
                    handPaintRoute.pathJson = dp
                    val mm = Gson().toJson(handPaintInfo)

                    // Each border entry needs at least three strings, the first two parsed as
                    // doubles (a parse failure goes to the catch) and the third copied as is; the
                    // nearest pair is chosen as for route points.
                    val newBorder = ArrayList<List<String>>()
                    for (b in mapModel.mField2.mapPoint!!.borderPoint) {
                        val lo = b[0].toDouble()
                        val la = b[1].toDouble()
                        min = Double.MAX_VALUE
                        d1 = 0.0
                        d2 = 0.0
                        for (pair in calibrationPairs) {
                            val target = origin[pair.idx]
                            val now = PositionUtil.getDistance(
                                la, lo,
                                target!!.latlng!!.lng!!, target!!.latlng!!.lat!!
                            )
                            if (now < min) {
                                min = now
                                d2 = pair.latOffset!!
                                d1 = pair.lngOffset!!
                            }
                        }
                        val llist = ArrayList<String>()
                        llist.add(lo.minus(d2).toString())
                        llist.add(la.minus(d1).toString())
                        llist.add(b[2])
                        newBorder.add(llist)
                    }
                    val newBarrier = ArrayList<List<List<String>>>()

                    for (barrierLine in mapModel.mField2.mapPoint!!.barrierPoint) {
                        val bb = ArrayList<List<String>>()
                        newBarrier.add(bb)
                        for (b in barrierLine) {
                            val lo = b[0].toDouble()
                            val la = b[1].toDouble()
                            min = Double.MAX_VALUE
                            d1 = 0.0
                            d2 = 0.0
                            for (pair in calibrationPairs) {
                                val target = origin[pair.idx]
                                val now = PositionUtil.getDistance(
                                        la, lo,
                                        target!!.latlng!!.lng!!, target!!.latlng!!.lat!!
                                )
                                if (now < min) {
                                    min = now
                                    d2 = pair.latOffset!!
                                    d1 = pair.lngOffset!!
                                }
                            }
                            val llist = ArrayList<String>()
                            llist.add(lo.minus(d2).toString())
                            llist.add(la.minus(d1).toString())
                            llist.add(b[2])
                            bb.add(llist)
                        }
                    }

                    // Assigned only after every border vertex was processed, so an earlier failure
                    // leaves the stored route untouched.
                    mapModel.mField2.handDrawnRouteJson = mm

                    Log.i(KtBaseFragment.TAG, "save filex : ${mapModel.mField2.handDrawnRouteJson} ")
                    mapModel.mField2.mapPoint!!.borderPoint = newBorder

                    mapModel.mField2.isNeedUpdate = true

                    // Serialised after borderPoint is replaced, and toMixField is built after
                    // setAllPointJson, so both the JSON and the database update see the shifted
                    // border.
                    val pointJson = Gson().toJson(mapModel.mField2.mapPoint)
                    mapModel.mField2.setAllPointJson(pointJson, true)
                    MixFieldDataSourse.getInstance()
                        .updateMixFieldSpot(mapModel.mField2.toMixField())

                    // The redraw runs on the thread named main: directly when already there,
                    // otherwise posted with scheduleDirect, in which case onConfirm returns before
                    // it runs.
                    val th = Thread.currentThread()
                    if ("main" == th.name) {
                        mapModel.showField2(mapModel.mRequire, mapModel.mField2)
                        mapModel.addHandPaintRoute(handPaintRoute.sprayMode, handPaintRoute.pathJson)
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            mapModel.showField2(mapModel.mRequire, mapModel.mField2)
                            mapModel.addHandPaintRoute(handPaintRoute.sprayMode, handPaintRoute.pathJson)
                        }
                    }
                }
            } catch (e: Exception) {
                // Parse, index, null and persistence failures are only logged here.
                Log.e(KtBaseFragment.TAG, "show hand paint ex:$e")
            }
        }
        return true
    }

}
