/*
 * Presents the user's requirement list and runs a bulk upload of survey plots. The list is fetched
 * through the repository; on failure it falls back to offline requirements from the local DAO, and
 * saveLocalRequire replaces the cached copy. A bulk upload goes confirm dialog, then verifyAllPlot
 * (which resets the counters and builds a queue), then uploadAllField, then MyUploadSingleEnd,
 * which sends one field at a time until the queue is empty and then reports the counts. Fields
 * whose requireId matches a requirement in finishedRequireList are left out, so that list only
 * takes effect once a state "4" load has finished.
 */
package com.galronix.app.survey.require

import android.text.TextUtils
import android.view.View
import base.BaseDialog
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.modles.LoadDataCallBack2
import com.galronix.app.survey.modles.RequireRepository
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.LinkedList

class MyRequireListPresenter(private val view: MyRequireListContract.View, private val requireRepository: RequireRepository, private val fieldRepository: FieldRepository, private val utils: Util) : MyRequireListContract.Presenter {

    override val mRequireList = ArrayList<Require>()
    /**
     * Snapshot of the requirements of state "4", refreshed in doFinally of getMyRequireList and
     * read only by isFieldBelongFinishedRequle.
     */
    private val finishedRequireList = ArrayList<Require>()

    /**
     * These counters are shared by one bulk upload: verifyAllPlot resets them, and
     * MyUploadSingleEnd adds to them as each field finishes.
     */
    var uploadSuccessCount = 0
    var uploadFailedCount = 0
    var uploadIllegalCount = 0

    init {
        start()
    }

    override fun start() {

    }

    override fun getMyRequireList(page: Int, pageSize: Int, searchKey: String?, sortKey: String?, sortType: String?, requirementState: String) {
        requireRepository.getMyRequireList(page, pageSize, searchKey, sortKey, sortType, Const.latLng, requirementState, view.lifecycleOwner, object : LoadDataCallBack2<BaseResponse<ArrayList<Require>>> {
            override fun onFailed(throwable: Throwable) {
                // A failed request still shows data: the error is shown, then getRequiresFromLocal
                // delivers offline requirements through the same view callback.
                view.showShortMessage(RequestException.getMessage(throwable) ?: "")
                getRequiresFromLocal()
            }

            override fun onSuccess(response: BaseResponse<ArrayList<Require>>) {
                view.getMyRequireListSuccess(response.result?:ArrayList())
            }

            override fun doFinally() {
                // doFinally runs after onSuccess or onFailed, so the snapshot copies whatever
                // mRequireList holds at that point.
                if ("4" == requirementState) {
                    finishedRequireList.clear()
                    finishedRequireList.addAll(mRequireList)
                }
                view.getMyRequireListFinally()
            }
        })
    }

    private fun getRequiresFromLocal() {
        // While the view is in filter mode, nothing is loaded locally, so the view gets only the
        // error message.
        if (!view.isInFilter()) {
            Observable.just(1).bindToLifecycle(view.lifecycleOwner).map {
                val requires = requireRepository.requireInfoDao.getAllRequires(view.getRequirementState(), Require.OFFLINE_REQUIRE, 0)
                // Requires with work type 0 first, the rest newest first
                val briefList = requires?.filter { it.work_type == 0 }
                val landList = requires?.filter { it.work_type != 0 }?.sortedByDescending { it.create_at }
                val result = ArrayList<Require>()
                briefList?.let {
                    result.addAll(it)
                }
                landList?.let {
                    result.addAll(it)
                }
                result
            }.compose(RxUtils.setNetUIThread()).subscribe(Consumer<ArrayList<Require>> {
                view.getMyRequireListSuccess(it)
            }, Consumer<Throwable> {
                it.message?.let { it1 ->
                    view.showShortMessage(it1)
                }
            })
        }
    }

    override fun saveLocalRequire(requirementState: String, mRequireList: ArrayList<Require>) {
        if (!view.isInFilter()) {
            Observable.just(1).bindToLifecycle(view.lifecycleOwner).
                    map {
                        val requireInfoDao = requireRepository.requireInfoDao
                        // The cache is replaced per state: earlier MY_REQUIRE rows for this
                        // requirementState are deleted before the new list is inserted, so rows
                        // that left the server list do not linger.
                        val requires = requireInfoDao.getAllRequires(requirementState, Require.MY_REQUIRE, 0)
                        if (requires?.isNotEmpty() == true) {
                            requireInfoDao.deleteRequires(*requires)
                        }
                        // The parameter mRequireList shadows the property of the same name; each
                        // of its items is tagged MY_REQUIRE, which lets the next save find and
                        // delete it.
                        mRequireList.forEach { it.from_page = Require.MY_REQUIRE }
                        requireInfoDao.insertRequire(*mRequireList.toTypedArray())
                    }?.compose(RxUtils.setNetUIThread())?.subscribe(Consumer<LongArray> {}, Consumer<Throwable> {})
        }
    }

    override fun uploadAllPlot() {
        view.showConfirmUploadallDialog(object : BaseDialog.OnConfirmClickListener {
            override fun onConfirm(view: View?): Boolean {

                Observable.just(true).bindToLifecycle(this@MyRequireListPresenter.view.lifecycleOwner).map {
                    verifyAllPlot()
                }.compose(RxUtils.setNetUIThread()).subscribe(Consumer<LinkedList<Field2>> {
                    // An empty queue can still mean fields exist: if every field failed
                    // verification, the count dialog shows zero successes and the invalid fields
                    // as failures.
                    if (Util.isEmpty(it)) {
                        if (uploadIllegalCount > 0) {
                            this@MyRequireListPresenter.view.showUploadCountDialog(uploadSuccessCount, uploadFailedCount + uploadIllegalCount)
                        } else {
                            this@MyRequireListPresenter.view.showLongMessage(R.string.no_local_field)
                        }
                    } else {
                        uploadAllField(it)
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    Log.e("MyRequireListActivity", it.message)
                })
                return true
            }
        })
    }

    internal fun verifyAllPlot(): LinkedList<Field2> {
        uploadSuccessCount = 0
        uploadFailedCount = 0
        uploadIllegalCount = 0

        val queue = LinkedList<Field2>()
        val localFieldList = fieldRepository.mixFieldDataSourse.getLocalField()
        //去掉已完结的任务的地块
        val localFields = localFieldList.map { Field2.createAsMixField(it) }.filter { !isFieldBelongFinishedRequle(it) }
        val onlinelFieldList = fieldRepository.mixFieldDataSourse.getOnlinelField(true)
        //去掉已完结的任务的地块
        val onlinelFields = onlinelFieldList.map { Field2.createAsMixField(it).apply { isNeedUpdate = true }.apply { setField_id(it.fieldId) }.apply { mode = 1 } }.filter { !isFieldBelongFinishedRequle(it) }
        localFields.forEach {
            if (utils.verifyPlot(it)) {
                // push adds at the head, so polling runs in reverse order: local A, B and online
                // C, all valid, upload as C, B, A.
                queue.push(it)
            }
        }
        onlinelFields.forEach {
            if (utils.verifyPlot(it)) {
                queue.push(it)
            }
        }
        // Fields that fail verification are counted here; for example 3 fields of which 2 are
        // queued give 1.
        uploadIllegalCount = localFields.size + onlinelFields.size - queue.size
        return queue
    }

    fun getRequire(reqId: String): Require? {
        return mRequireList.firstOrNull { reqId == it.requirement_id }
    }

    /**
     * The caller must pass a non-empty queue, because the polled head goes straight into
     * uploadSingleField as a non-null Field2.
     */
    internal fun uploadAllField(field2List: LinkedList<Field2>) {
        // An open progress dialog is closed first so that one fresh dialog tracks this run.
        view.closeLoadingProgressDialog()
        view.showLoadingProgressDialog()
        val field2 = field2List.poll()
        uploadSingleField(field2, MyUploadSingleEnd(field2List))
    }

    private inner class MyUploadSingleEnd(internal var field2List: LinkedList<Field2>) : End<Boolean> {

        override fun end(success: Boolean) {

            // The next field is taken before the count is updated; null means the one just
            // finished was the last.
            val field2 = field2List.poll()
            if (success) {
                uploadSuccessCount++
            } else {
                uploadFailedCount++
            }
            // Progress is the position of the field now starting: after 2 successes and 1 failure
            // it is 4.
            val totalProgress = uploadSuccessCount + uploadFailedCount + 1
            view.updateLoadingProgressDialog(totalProgress)
            if (field2 != null) {
                uploadSingleField(field2, this)
            } else {
                view.closeLoadingProgressDialog()
                if (uploadSuccessCount > 0) {
                    // The list is searched again only when at least one upload succeeded.
                    view.search()
                }
                view.showUploadCountDialog(uploadSuccessCount, uploadFailedCount + uploadIllegalCount)
            }
        }
    }

    fun uploadSingleField(field: Field2, uploadSingleEnd: End<Boolean>) {
        fieldRepository.checkFieldHasTask(field, object : End<Int> {
            override fun end(integer: Int?) {
                // A null result or any nonzero value from checkFieldHasTask counts as a failure
                // without uploading, and the chain goes on through uploadSingleEnd.
                if (integer == null || integer != 0) {
                    uploadSingleEnd.end(false)
                    return
                }
                fieldRepository.uploadSingleField(field, uploadSingleEnd, view.lifecycleOwner)
            }
        }, view.lifecycleOwner)
    }

    private fun isFieldBelongFinishedRequle(field: Field2): Boolean {
        finishedRequireList.forEach {
            // TextUtils.equals accepts null on either side, so a field with no requireId matches
            // only a finished requirement whose id is also null.
            if (TextUtils.equals(field.requireId, it.requirement_id)) {
                return true
            }
        }
        return false
    }
}
