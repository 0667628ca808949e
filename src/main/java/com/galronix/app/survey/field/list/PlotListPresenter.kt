package com.galronix.app.survey.field.list

import base.BaseDialog
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.gs.lib.routeplan.croute.RoutePlan
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.CheckFieldNumResult
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.field.verify
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import dialog.PlotDialog
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Comparator

class PlotListPresenter {


    private object AddNewFieldErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }

    /**
     * Turns any failure of the limit check into Unit, so the chain still goes on to create the
     * field.
     */
    private object ModeErrorHandler : Function<Throwable, Unit> {
        override fun apply(t: Throwable) {
            if (!AndroidUtils.isNetworkAvailable(AppConfig.application)) {
                Observable.just(true)
            }
        }
    }

    inner class AddNewFieldConsumer : Consumer<Boolean> {
        override fun accept(aBoolean: Boolean?) {
            view.showPlotInfoDialog(FieldConfirmListener())
        }

        inner class FieldConfirmListener : FieldInfoDialog.OnField2ConfirmListener {
            override fun onConfirm(name: String?, cropType: String?, chType: Int, cropShapeType: CropShapeType?, landFormType: LandFormType?): Boolean {
                val fieldName = name
                val cType = cropType
                val cTypeId = chType
                val cropShape = cropShapeType
                val landForm = landFormType

                Observable.just(DataInfo.mode)
                        .flatMap(ModeMapper())
                        .lifecycle(view.getLifecycleOwner())
                        .applyScherdulers()
                        .observeOn(Schedulers.io())
                        .map { mapPoint ->
                            val mp = MapPoint()
                            // The polygon string is the JSON of a new, empty MapPoint; the item
                            // emitted from the mode check is not read here.
                            val polygonWkt = Gson().toJson(mp, mp.javaClass)
                            // A null name throws here, and that error reaches the empty error
                            // handler below, so the dialog stays open and no field is shown.
                            poltHelper.createField2(null, fieldName!!, cType, cTypeId, polygonWkt,
                                    null, null, null,
                                    cropShape, landForm, 0, null, null)

                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.showFieldInfo(it, mRequire!!)
                            view.dismissPlotInfoDialog()
                        }, {})

                return true

            }

            // In mode 0 the field limit of the requirement is checked online first
            inner class ModeMapper : Function<Int, ObservableSource<*>> {
                override fun apply(t: Int): ObservableSource<*> {
                    var ob: Observable<*> = Observable.just(true)
                    // Only mode 0 asks the server about the field limit; any other mode passes
                    // true straight on to field creation.
                    if (t == 0) {
                        ob = RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                                .checkReqFieldNum(mRequire!!.requirement_id, 0)
                                .applyScherdulers()
                                .map(CheckFieldNumMapper())
                                .onErrorReturn(ModeErrorHandler)
                    }
                    return ob
                }

                /**
                 * Only code "000000" is inspected. When allow_add is 0 the limit dialog is shown,
                 * but Unit is emitted in every case, so creation is not stopped here.
                 */
                inner class CheckFieldNumMapper : Function<BaseResponse<CheckFieldNumResult>, Unit> {
                    override fun apply(t: BaseResponse<CheckFieldNumResult>) {
                        if (t.code == "000000") {
                            val cfnResult = t.result
                            if (cfnResult.allow_add == 0) {
                                val msg = String.format(AppConfig.getString(R.string.field_num_out), cfnResult.upper_limit.toString())

                                view.showConfirmDialog(msg)
                            }

                        }

                    }
                }
            }

        }
    }


    private object CheckUploadMapper : Function<Field2, RoutePlan?> {
        override fun apply(t: Field2): RoutePlan? {
            return t.verify()
        }

    }


    private object CheckUploadErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }


    private object ClearNeedUpdate : Consumer<Field2> {
        override fun accept(t: Field2?) {
            t!!.isNeedUpdate = false
        }

    }

    private object StampUpdateTime : Consumer<Field2> {
        override fun accept(t: Field2?) {
            // Stored in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
            t!!.update_time = System.currentTimeMillis() / 1000
        }

    }


    /**
     * Result codes: 1 and 2 ask for confirmation (executing or finished), 3 warns about offline
     * work, 4 and 5 update the requirement without deleting, and any other value deletes at once.
     */
    inner class DeletePlotResult(private val field2: Field2, private val needTTS: Boolean) : PoltHelper.CheckFieldHasTaskResult {
        override fun onResult(result: Int) {
            if (result == 1 || result == 2) {
                var status = PlotDialog.STATE.EXECUTEING
                when (result) {
                    1 -> status = PlotDialog.STATE.EXECUTEING
                    2 -> status = PlotDialog.STATE.FINISHED
                }

                view.showDeletePlotDialog(BaseDialog.OnConfirmClickListener {
                    deletePoltSure(field2, needTTS)
                    false

                }, status)
            } else if (result == 3) {
                view.showConfirmDialog(R.string.offline_work_warn)
            } else if (result == 4) {
                view.ttsMessage(R.string.tts_require_freeze)
                view.showShortMessage(R.string.tts_require_freeze)
                // The freeze flag is set on the in-memory requirement and then saved through
                // updateRequire.
                mRequire!!.freeze = 1
                updateRequire()
            } else if (result == 5) {
                view.ttsMessage(R.string.tts_require_done)
                view.showShortMessage(R.string.tts_require_done)
                mRequire!!.requirement_state = Require.STATE_FINISHED
                updateRequire()
            } else {
                deletePoltSure(field2, needTTS)
            }

        }

    }


    var mRequire: Require? = null
    val mMapField2List = mutableListOf<Field2>()


    /**
     * Compares by id alone, so two fields with the same id count as equal whatever their other
     * data.
     */
    object DuplicateRemoveComparator : Comparator<Field2> {
        override fun compare(o1: Field2?, o2: Field2?): Int {
            return o1!!.id.compareTo(o2!!.id)
        }


    }


    /**
     * Arguments are swapped so newer fields sort first: update_time 200 comes before 100.
     */
    object UpdateTimeDescendingComparator : Comparator<Field2> {
        override fun compare(o1: Field2?, o2: Field2?): Int {
            return compareValues(o2!!.update_time, o1!!.update_time)
        }

    }


    private object AllFiledConsumer : Consumer<ArrayList<Field2>> {
        override fun accept(t: ArrayList<Field2>?) {

        }

    }

    private object AllFiledErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }


    /**
     * type is passed back unchanged to the view when the list has been rebuilt.
     */
    inner class LatLngFieldObserver(private val type: Int) : BaseObserver<ArrayList<Field2>>() {
        override fun onSuccess(t: BaseResponse<ArrayList<Field2>>) {
            val respList = t.result
            // A null result leaves the current list as it was and does not notify the view.
            if (null == respList) {

                return
            }


            Observable.just(respList)
                    .doOnNext {
                        // The list is rebuilt from scratch: every local mix field first, then each
                        // online field.
                        mMapField2List.clear()
                    }
                    .map { localFieldList ->
                        val repeatList = fieldRepository.mixFieldDataSourse.getLocalField(mRequire!!.id)
                        repeatList.forEach {
                            val srcField = Field2.createAsMixField(it)
                            srcField.convertJsData()
                            mMapField2List.add(srcField)
                        }
                        localFieldList.forEach {
                            val repeatMix = fieldRepository.mixFieldDataSourse.getOnlineMixField(mRequire!!.id, it.id)
                            // An online field is replaced by its local mix copy only when that
                            // copy still has isNeedUpdate set.
                            if (null == repeatMix || !repeatMix.isNeedUpdate) {
                                it.convertJsData()
                                mMapField2List.add(it)

                            } else {
                                val srcField = Field2.createAsMixField(repeatMix)
                                srcField.convertJsData()
                                mMapField2List.add(srcField)

                            }
                        }

                    }
                    .applyScherdulers()
                    .subscribe({
                        view.showGetLatLngPlotListSuccess(type)
                    }, {})


        }

        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            // Failures are only logged; the view is not told.
            Log.e("PlotList", "error:" + e?.message)

        }

    }
}
