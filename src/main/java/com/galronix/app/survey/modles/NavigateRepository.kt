/*
 * Sends NavigateApi requests that fetch or upload a navigation path for a Require and upload a
 * picture, and reports the outcomes through LoadDataCallBack2. Each callback method builds an
 * RxJava chain bound to the given LifecycleOwner and subscribes at once, so it returns immediately
 * and results arrive later. Because doFinally sits upstream of the subscriber, it fires after
 * onSuccess or onFailed. getNavigatePicUrl instead returns the unsubscribed Observable.
 */
package com.galronix.app.survey.modles

import androidx.lifecycle.LifecycleOwner
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.api.NavigateApi
import com.galronix.app.survey.bean.NavigatePath
import com.galronix.app.survey.bean.NavigatePic
import com.galronix.app.survey.bean.UploadFile
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.TimeUnit

class NavigateRepository {

    fun getNavigatePath(
        mRequire: Require,
        lifecycleOwner: LifecycleOwner,
        loadDataCallBack2: LoadDataCallBack2<BaseResponse<NavigatePath>>
    ) {
        // Only mRequire.id is sent, and the subscription is not kept, so the request can only end
        // early through the lifecycle owner.
        RetrofitFactory.getInstance().getCrmService(NavigateApi::class.java)
            .getNavigatePath(
                mRequire.id
            )
            .bindToLifecycle(lifecycleOwner)
            .compose(RxUtils.setNetUIThread())
            .doFinally {
                loadDataCallBack2.doFinally()
            }
            .subscribe(object :
                BaseObserver<NavigatePath>() {
                override fun onSuccess(response: BaseResponse<NavigatePath>) {
                    loadDataCallBack2.onSuccess(response)
                }

                // The network-error flag from BaseObserver is dropped, so callers see only the
                // Throwable.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    loadDataCallBack2.onFailed(e)

                }
            })
    }


    /**
     * Nothing is sent until the caller subscribes, and no scheduler or lifecycle binding is
     * applied here, so the caller must add them.
     */
    fun getNavigatePicUrl(key: String): Observable<BaseResponse<NavigatePic>> =
        RetrofitFactory.getInstance().getCrmService(NavigateApi::class.java)
            .getNavigatePicUrl(key)


    fun uploadPath(
        mRequire: Require,
        path: String,
        lifecycleOwner: LifecycleOwner,
        loadDataCallBack2: LoadDataCallBack2<BaseResponse<Any>>
    ) {
        // Unlike getNavigatePath, each response passes through RxUtils.mayInterrupt before
        // setNetUIThread, and an exception thrown there is delivered to onFailed instead of
        // onSuccess.
        RetrofitFactory.getInstance().getCrmService(NavigateApi::class.java)
            .uploadNavigatePath(
                mRequire.id,
                path
            )
            .bindToLifecycle(lifecycleOwner)
            .doOnNext(RxUtils.mayInterrupt())
            .compose(RxUtils.setNetUIThread())
            .doFinally {
                loadDataCallBack2.doFinally()
            }
            .subscribe({
                loadDataCallBack2.onSuccess(it)
            }, {
                loadDataCallBack2.onFailed(it)
            })
    }


    fun uploadNavigatePic(
        file: File,
        lifecycleOwner: LifecycleOwner,
        loadDataCallBack: LoadDataCallBack2<BaseResponse<UploadFile>>
    ) {
        // Starting from just(file) and subscribing on the io scheduler keeps the multipart body
        // from being built on the caller's thread.
        Observable.just(file)
            .bindToLifecycle(lifecycleOwner)
            .subscribeOn(Schedulers.io())
            .map {
                // The part goes under the form field fileName, carrying the file's own name and
                // contents, for example photo.jpg.
                MultipartBody.Part.createFormData(
                    "fileName",
                    it.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), it)
                )
            }
            .flatMap {
                // Uses the manager service rather than the crm service, and if no response arrives
                // within 10 seconds, a TimeoutException reaches onFailed.
                RetrofitFactory.getInstance().getManagerService(NavigateApi::class.java)
                    .uploadFile(it,"pictures/ch")
                    .timeout(10L, TimeUnit.SECONDS)
            }
            .doOnNext {
                // the local picture is no longer needed once uploaded
                file.deleteOnExit()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on the main thread after onSuccess or onFailed, because observeOn comes
                // before it.
                loadDataCallBack.doFinally()
            }
            .subscribe({
                loadDataCallBack.onSuccess(it)
            }, {
                loadDataCallBack.onFailed(it)
            })
    }


}
