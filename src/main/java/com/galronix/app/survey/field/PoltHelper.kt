/*
 * Checks whether a field is tied to a task and copies a field into a new locally stored field
 * under the current requirement, all on behalf of MainActivity. The checkFieldHasTask callback
 * returns an isUsed code, and editNewField turns that code into a warning dialog. After the
 * warning, InputDialog2 collects a name, crop, shape and landform, and copyEditNewField receives
 * them. copyEditNewField checks the name on the main thread, then builds and saves the copy on an
 * io thread through createField2, and finally refreshes the plot list. setmRequire must be called
 * before any copy, and setmField2List before hasSameNameField, because both values are
 * dereferenced with !!.
 */
package com.galronix.app.survey.field

import android.app.Dialog
import android.text.TextUtils
import android.widget.EditText

import base.BaseDialog

import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.EndException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.IndexUtil
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.lifecycle
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

import dialog.CommonDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import rallatia.Tip

class PoltHelper(var mMainActivity: MainActivity){

    /**
     * The requirement every new copy is attached to; createField2 reads its id and contract_id
     * with !!, so it must be set first.
     */
    private var mRequire : Require?= null
    /**
     * Read only by hasSameNameField.
     */
    private var mField2List : List<Field2>?= null
    /**
     * The naming dialog currently open; it is kept as a field so copyEditNewField can show it
     * again when the entered name is empty.
     */
    var inputFiledName : Dialog?= null

    fun setmRequire(mRequire: Require) {
        this.mRequire = mRequire
    }

    fun setmField2List(mField2List: List<Field2>) {
        this.mField2List = mField2List
    }

    private var poltexecutetype : POLTEXECUTETYPE

    fun setPoltexecutetype(poltexecutetype: POLTEXECUTETYPE) {
        this.poltexecutetype = poltexecutetype
    }

    init {
        poltexecutetype = POLTEXECUTETYPE.NONE
    }

    /**
     * Receives the field's isUsed code; 0 means no task was found or the field is local, and
     * editNewField maps 1, 2 and 3 to its warning texts.
     */
    interface CheckFieldHasTaskResult {
        fun onResult(isUsed : Int)
    }

    /**
     * Local fields answer 0 at once, without a loading tip or any lookup; every other path shows
     * the tip and dismisses it on both success and error before calling back.
     */
    fun checkFieldHasTask(field2: Field2, checkFieldHasTaskResult : CheckFieldHasTaskResult ) {
        Log.i("field_task_cache", "field - > ${field2.isLocalField} - ${field2.offlineFlag}  - ${field2.isUsed()} ")
        if (field2.isLocalField) {
            checkFieldHasTaskResult.onResult(0)
        } else {
            Tip.showLoading(
                mMainActivity,
                R.string.field_checkFieldHasTask
            )
            // offlineFlag 0: ask the server; 1: read the cached state from the local database
            when (field2.offlineFlag) {
                0 -> {
                    mMainActivity.mDisposable.add(
                        RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                            .checkFieldHasTask(field2.id)
                            .lifecycle(mMainActivity)
                            .doOnNext { response ->
                            if (response.result == null) {
                                // A missing server result counts as "no task".
                                response.result = 0
                            }
                            field2.setIsUsed(response.result)
                            val mixField = UserDataBase.getInatance().mixFieldDao
                                .getMixField(field2.id, field2.localIndex)
                            // A local usage flag overrides a server 0: if the server says 0 and
                            // the cached row has userd 1, isUsed ends as 1.
                            if ((mixField != null) && (mixField.userd == 1)) {
                                if ((response.result != null) && (response.result == 0)) {
                                    field2.setIsUsed(mixField.userd)
                                }
                            }
                            // Saves the merged state back to the local store, so a later lookup
                            // sees the same usage.
                            MixFieldDataSourse.getInstance().saveMixField(field2.toMixField())
                        }.compose(RxUtils.setNetUIThread<BaseResponse<Int>>())
                            .doOnNext(RxUtils.mayInterrupt())
                            .subscribe({
                                Tip.dismiss()
                                checkFieldHasTaskResult.onResult(field2.isUsed())
                            }, {
                                Tip.dismiss()
                                // On error, reports whatever isUsed field2 holds, which may
                                // already have been updated in doOnNext.
                                checkFieldHasTaskResult.onResult(field2.isUsed())
                            })
                    )
                }
                1 -> {
                    mMainActivity.mDisposable.add(
                        Observable.just(field2)
                            .map {
                                // This check must come before the toInt below, because "-" is not
                                // a number.
                                if (it.id == "-") {
                                    //自定义地块不需要验证
                                    return@map 0
                                }
                                // Negative ids are matched by requirement and localIndex alone;
                                // other ids also need the field id. An id that is not numeric
                                // fails here and goes to the error branch.
                                val result: MixField?
                                result = if (it.id.toInt() < 0) {
                                    //由工单创建的自定义地块
                                    UserDataBase.getInatance().mixFieldDao
                                        .getMixFieldByRequireLocalIndex(it.requireId, it.localIndex)
                                } else {
                                    UserDataBase.getInatance().mixFieldDao
                                        .getMixField(it.requireId, it.localIndex, it.id)
                                }
                                // With no cached row the result is 0, and field2 is left
                                // unchanged.
                                if (result == null) {
                                    return@map 0
                                } else {
                                    // Copies the server field id and usage from the cached row
                                    // onto field2, so the caller sees them.
                                    field2.setField_id(result.fieldId)
                                    field2.setIsUsed(result.userd)
                                    return@map result.userd
                                }
                            }.lifecycle(mMainActivity).compose(RxUtils.setNetUIThread<Int>())
                            .subscribe({
                                Tip.dismiss()
                                checkFieldHasTaskResult.onResult(it)
                            }, {
                                Tip.dismiss()
                                // Falls back to field2's current usage, for example when the id
                                // could not be parsed.
                                checkFieldHasTaskResult.onResult(field2.isUsed())
                            })
                    )
                }
            }
        }
    }

    interface EditNewFieldCancell {
        fun cancell()
    }

    /**
     * Warns that the field already has a task and offers to edit it as a new copy; editInvoke runs
     * after a cancel or a confirmed name.
     */
    fun editNewField(field2: Field2, fields: ArrayList<Field2>,  editInvoke : () -> Unit) {
        // Shared by both dialogs. It removes the online record of a used field that needs an
        // update, and doFinally calls editInvoke even if that removal fails.
        val cancelListener = BaseDialog.OnCancelClickListener {
            Observable.just(true).doOnNext {
                if (field2.isUsed() > 0 && field2.isNeedUpdate
                ) {
                    MixFieldDataSourse.getInstance().deleteOnlneField(field2.requireId, field2.id)
                }
            }.lifecycle(mMainActivity)
                .compose(RxUtils.setNetUIThread<Boolean>())
                .doFinally {
                    editInvoke()
                }.subscribe()
        }
        // Codes 1, 2 and 3 select the has-task, task-ended and cached messages.
        val tipId = when (field2.isUsed()) {
            1 -> {
                R.string.field_task_has
            }
            2 -> {
                R.string.field_task_end
            }
            3 -> {
                R.string.field_task_cache
            }
            else -> {
                0
            }
        }
        CommonDialog.newBuilder(mMainActivity)
            .setMessage(mMainActivity.getString(tipId) + ","
                    + mMainActivity.getString(R.string.field_edit_new))
            .setOnConfirmClickListener { v ->
                inputFiledName = InputDialog2.newBuilder(
                    mMainActivity,
                    field2.cropShapeType,
                    field2.landform,
                    field2.crop_type
                )
                    .setTitle(R.string.field_set_name)
                    .setOnConfirmClickListener { v ->
                        val newFiledName = v.findViewById<EditText>(R.id.ev_plot_name).text.toString()
                        // Writes the chosen crop onto the original field2, so the copy reads it
                        // from there.
                        field2.crop_type = v.getTag(R.id.tag_crops) as String
                        copyEditNewField(
                            newFiledName, field2, inputFiledName, v.getTag(R.id.tag_cropshapetype)
                                    as CropShapeType, v.getTag(R.id.tag_landformtype) as LandFormType,fields
                        )
                        // Runs as soon as copyEditNewField returns, before the asynchronous copy
                        // and save have finished.
                        editInvoke()
                        true
                    }
                    .setOnCancelClickListener(cancelListener)
                    .build()
                inputFiledName!!.show()
                false
            }
            .setOnCancelClickListener(cancelListener)
            .build().show()
    }

    /**
     * The same naming flow as editNewField, but with no task warning, no cancel cleanup and no
     * editInvoke.
     */
    fun copyField(field2: Field2, fields: ArrayList<Field2>) {
        inputFiledName = InputDialog2.newBuilder(
            mMainActivity,
            field2.cropShapeType,
            field2.landform, field2.crop_type
        )
            .setTitle(R.string.field_set_name)
            .setOnConfirmClickListener { v ->
                val newFiledName = v.findViewById<EditText>(R.id.ev_plot_name).text.toString()
                field2.crop_type = v.getTag(R.id.tag_crops) as String
                copyEditNewField(
                    newFiledName, field2, inputFiledName, v.getTag(R.id.tag_cropshapetype)
                            as CropShapeType, v.getTag(R.id.tag_landformtype) as LandFormType,fields
                )
                true
            }
            .build()
        inputFiledName?.show()
    }

    fun copyEditNewField(
        newFiledName: String,
        field2: Field2,
        inputFiledName: Dialog?,
        cropShapeType: CropShapeType,
        landFormType: LandFormType,fields: ArrayList<Field2>
    ) {
        mMainActivity.mDisposable.add(
                Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // A non-empty name clears the drawn areas of every field before the copy
                        // is made. An empty name shows a toast, reopens the dialog and throws
                        // EndException, which stops the chain; the empty error handler then
                        // swallows it.
                        if (!TextUtils.isEmpty(newFiledName)) {
                            mMainActivity.mainViewModel.clearAllField2Area()
                        } else {
                            ToastUtils.showShort(R.string.field_name_empty)
                            inputFiledName!!.show()
                            throw EndException()
                        }

                    }
                    .observeOn(Schedulers.io())
                    .map {
                        // Leaving landform "2" for another landform drops the slope. The border
                        // area becomes area × getCosValue(slope), rounded half-up to two places;
                        // for example, area 100 with a factor 0.5 becomes "50.00".
                        if (TextUtils.equals("2", field2.landform?.landform_id)
                            && !TextUtils.equals("2", landFormType.landform_id)
                        ) {
                            val degree = field2.slope
                            val area = field2.mapPoint.borderArea.toDouble()
                            field2.slope = 0
                            field2.slopeRate = 0
                            field2.mapPoint.borderArea =
                                (BigDecimal(area * Util.getCosValue(degree.toDouble())).setScale(2
                                , BigDecimal.ROUND_HALF_UP)).toString()
                        }
                        // The path is serialised after the area change, so the copy stores the
                        // adjusted area. field2 itself is also changed.
                        val json = Gson().toJson(field2.mapPoint)
                        val f = createField2(
                            field2,
                            newFiledName,
                            field2.crop_type,
                            field2.ch_type,
                            json,
                            field2.field_area,
                            field2.correct_number,
                            field2.barrierError,
                            cropShapeType,
                            landFormType,
                            field2.isCombinePoly,
                            field2.comPolyJson,
                            null
                        )
                        // After the copy is saved, the original's online record is removed when it
                        // was used and needs an update.
                        if (field2.isUsed() > 0 && field2.isNeedUpdate) {
                            MixFieldDataSourse.getInstance().deleteOnlneField(field2.requireId, field2.id)
                        }
                        f
                    }
                    .lifecycle(mMainActivity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only success refreshes the list; every error, EndException included, is
                    // ignored.
                    mMainActivity.mainViewModel.refreshPlotList()
                }, {
                })
        )
    }

    /**
     * The match is exact and case-sensitive, so a field with a null name never matches. It throws
     * if setmField2List was never called.
     */
    fun hasSameNameField(newName: String): Boolean {
        mField2List!!.forEach {
            if (TextUtils.equals(it.name, newName)) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a new MixField under mRequire with a fresh localIndex from IndexUtil and fixed
     * values: mode 2, unlocked, unshared and offlineFlag 0. Values the origin does not carry fall
     * back to -1 or 0.
     */
    fun createField2(
        origin : Field2?,
        name: String,
        cropType: String?,
        chType: Int,
        pathJson: String,
        fieldArea: String?,
        correctNumber: String?,
        barrierError: String?,
        cropShapeType: CropShapeType?,
        landFormType: LandFormType?,
        isComPoly: Int,
        comPolyJson: String?,
        fatherId: String?
    ): Field2 {
        val id = mRequire!!.id
        val fieldToMixField = MixField(
            id,
            IndexUtil.generateLocalIndex(mRequire!!.id),
            mRequire!!.contract_id,
            name,
            pathJson
        )
        fieldToMixField.cropType = cropType
        fieldToMixField.chType = chType
        fieldToMixField.correctValue = correctNumber
        fieldToMixField.barrierError = barrierError
        fieldToMixField.fieldArea = fieldArea
        fieldToMixField.mode = 2
        fieldToMixField.source = origin?.source ?: -1
        fieldToMixField.lock = 0
        fieldToMixField.shareState = 0
        fieldToMixField.type_id = cropShapeType?.type_id
        fieldToMixField.type_name = cropShapeType?.type_name
        fieldToMixField.type_value = cropShapeType?.value
        fieldToMixField.landform_id = landFormType?.landform_id
        fieldToMixField.landform_name = landFormType?.landform_name
        fieldToMixField.landform_value = landFormType?.value
        fieldToMixField.comPolyJson = comPolyJson
        fieldToMixField.combinePoly = isComPoly
        fieldToMixField.handDrawnRouteJson = origin?.handDrawnRouteJson
        // Placeholder origin ids are not kept as a parent: origin "57" gives fatherId "57", while
        // "-", "-1" or no origin gives null.
        fieldToMixField.fatherId = if((origin == null) || (origin.id == "-") || (origin.id == "-1"))
            null else origin.id
        fieldToMixField.slope = (origin?.slope ?: 0)
        fieldToMixField.slopeRate = (origin?.slopeRate ?: 0)
        fieldToMixField.offlineFlag = 0
        fieldToMixField.paramJson = origin?.paramJson
        // The returned Field2 is built from the same row that is saved below.
        val f = Field2.createAsMixField(fieldToMixField)
        val map = HashMap<String, String>()
        map.put("chType", chType.toString())
        // Saves synchronously; copyEditNewField calls this method on the io scheduler.
        fieldToMixField?.let { MixFieldDataSourse.getInstance().saveMixField(it) }
        return f

    }


    /**
     * Execution modes stored through setPoltexecutetype; the mode starts as NONE in init.
     */
    enum class POLTEXECUTETYPE {
        NONE,UPLOAD,EDIT,UPDATEBACK
    }
}
