/*
 * Turns the map page's field picks into a result for the caller. handleUsedFieldList stores the
 * listed fields and sends their ids to the page's JavaScript. A field is then chosen in one of two
 * ways: dealChoosedFieldInfo takes a JSON border from the page and matches it against the stored
 * list, or getRequireInfoAndGoToChooseField takes a field directly. Both ways end in
 * returnChosenField, which hands the field and its border points to the view through closePage.
 * The JSON way needs handleUsedFieldList to have run first.
 */
package com.galronix.app.survey.field.usedlist

import android.text.TextUtils
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapFieldInfo
import com.galronix.app.survey.jsapi.FieldJsApi
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UsedFieldsPresenter(val view: UsedFieldsContract.View,
                          var mCurrentRequire: Require) : UsedFieldsContract.Presenter{

    /**
     * Border points sent back to the view; each inner list is one point, and findField2 compares
     * only its first two strings.
     */
    private var mResponseBorderPointList: List<List<String>> = ArrayList()

    private var mLatLng: LatLng? = LatLng()
    private var mField2List: ArrayList<Field2>? = null
    /**
     * Set by either way of choosing; returnChosenField does nothing while it is null.
     */
    private var mChosenField2: Field2? = null


    init {
        start()
    }

    override fun start() {
        mLatLng = MapModelImp.mLatLng
    }


    override fun dealChoosedFieldInfo(data: String) {
        Log.e(UsedFieldsActivity.TAG, "data->$data")
        // The JSON has three levels, a list of borders each made of points, and only the first
        // border is used.
        val list = Gson().fromJson<List<List<List<String>>>>(data,
                object : TypeToken<List<List<List<String>>>>() {

                }.type)
        // 找出对应的strand
        if (!Util.isEmpty(list)) {
            mResponseBorderPointList = list[0]
            // Becomes null when no stored field matches, and then nothing is returned;
            // mField2List!! throws if no list was stored first.
            mChosenField2 = findField2()
        }
        // Runs even when the parsed list is empty, so an earlier choice and border are returned
        // again.
        returnChosenField()
    }

    override fun getRequireInfoAndGoToChooseField(field: Field2) {
        mChosenField2 = field
        // Copied before returnChosenField trims the field's own border, so the bean can still
        // carry the closing point, e.g. four points where the field keeps three.
        mResponseBorderPointList = ArrayList(field.mapPoint.borderPoint)
        returnChosenField()
    }

    private fun returnChosenField() {
        if (mChosenField2 != null) {
            // drop the closing point of the chosen field's border
            val point = mChosenField2!!.mapPoint.borderPoint as ArrayList<List<String>>
            // This removes the point from the field's own border list, and only while the border
            // still ends on its first point.
            if (point.size > 1 && point.first() == point.last()) {
                // A border [a, b, c, a] loses its trailing a and becomes [a, b, c]; a single-point
                // border is left alone.
                point.removeAt(point.size - 1)
            }
            val bean = UsedFieldResponseDataBean(mResponseBorderPointList)
            view.closePage(bean, mChosenField2!!)
        }
    }

    // the field whose first border point matches one of the returned points
    private fun findField2(): Field2? =
            mField2List!!
                    .firstOrNull {
                        var data: List<String>
                        var find = false
                        // Only each field's first border point is tried; an empty border, or a
                        // point with fewer than two strings, throws here or in the comparison
                        // below.
                        data = it.mapPoint.borderPoint[0]
                        for (strand in mResponseBorderPointList) {
                            if (TextUtils.equals(data[0], strand[0]) && TextUtils.equals(data[1], strand[1])) {
                                find = true
                                break
                            }
                        }
                        return@firstOrNull find
                    }


    override fun handleUsedFieldList(field2List: List<Field2>, isLoadMore: Boolean) {
        // The page is sent this list alone (chooseFieldList replaces its choice), so findField2
        // searches the same fields.
        mField2List = ArrayList(field2List)
        // 处理点地块的js发送url
        val observable = Observable.create<String> {
            // Serialisation runs on the computation thread set below, and the result is formatted
            // into FieldJsApi.CHOOSE_FIELD_LIST on the main thread.
            val point = Gson().toJson(field2List
                    .map{isntance ->  with(MapFieldInfo()) {
                        // Fields in mode 2 are keyed by localIndex, e.g. localIndex 7 gives
                        // field_id "7"; all other fields are keyed by id.
                        if (isntance.mode == 2) {
                            this.field_id = isntance.localIndex.toString()
                        } else {
                            this.field_id = isntance.id
                        }
                        this
                    }  }.toList())
            it.onNext(point)
        }
        // bindToLifecycle disposes the subscription at the matching lifecycle event of the view's
        // owner.
        observable
                .bindToLifecycle(view.lifecycleOwner)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String> {
                    override fun accept(t: String) {
                        view.loadJsUrl(String.format(FieldJsApi.CHOOSE_FIELD_LIST, t))
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {

                    }

                })

    }



}
