/*
 * Drives a map page that is rendered through a JS bridge. It reads the current position from
 * MapModelImp.mLatLng, fills NavigateJsApi templates with point JSON and passes the resulting
 * strings to the view. On load it fetches a saved path and draws it, looking up each point's photo
 * URL one after another before one ADD_PATH call. Recording starts with a start marker and a
 * repeating Timer that adds a marker whenever the position changes, and it ends with an upload of
 * mPointList; only a successful upload places the end marker and cancels the timer. Photos taken
 * or picked while recording are compressed off the main thread, uploaded, and stored as a point
 * that carries both the local path and the returned key.
 */
package com.galronix.app.survey.navigate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.BitmapCompressUtils
import com.galronix.app.crm.commlib.utils.FileUtil
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.NavigatePath
import com.galronix.app.survey.bean.UploadFile
import com.galronix.app.survey.jsapi.NavigateJsApi
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.modles.LoadDataCallBack2
import com.galronix.app.survey.modles.NavigateRepository
import com.galronix.app.survey.require.jsonbean.NavigatePoint
import com.galronix.app.survey.util.Const
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import base.BaseDialog
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * mRequire is passed to the path fetch and the path upload requests; the photo upload does not use
 * it.
 */
class PlotNavigatePresenter(
        val view: PlotNavigateContract.View,
        val mRequire: Require,
        val navigateRepository: NavigateRepository
) : PlotNavigateContract.Presenter {



    /**
     * Holds the last position read from MapModelImp.mLatLng; every method that uses it reads it
     * again first.
     */
    var mGeoPoint: LatLng? = null
    private var mRecordTimer: Timer? = null
    /**
     * Milliseconds, used as both the first delay and the repeat interval of the timer, e.g. 5
     * seconds chosen in configNavigate gives 5000.
     */
    private var recordPeriod: Int = PlotNavigateActivity.DEFAULT_PERIOD

    /**
     * Points recorded in this session, in order; each loadJsApi overload appends exactly one,
     * uploadPath serializes the whole list, and RecordTask compares the position with its last
     * element.
     */
    private val mPointList = ArrayList<LatLng>()
    var mNavigatePath: NavigatePath? = null
    /**
     * Target file for the camera capture; getPhotoResult reads it back for REQUEST_CAPTURE.
     */
    private var mPhotoFile: File? = null
    /**
     * Points parsed from the saved or just-uploaded path string; each loadPath replaces it, and
     * loadPathPoint fills in photoPath in place.
     */
    private var mOnlinePointList = ArrayList<LatLng>()

    /**
     * Set when recording starts and cleared only inside the success callback of the upload.
     */
    private var isRecordState = false
    init {
        start()
    }

    /**
     * Makes initLocation center the map on the first call only; later calls just refresh
     * mGeoPoint.
     */
    private var isLocationComplete = false
    override fun initLocation() {
        mGeoPoint = MapModelImp.mLatLng
        if (!isLocationComplete) {
            // Requires MapModelImp.mLatLng to be set already, because the !! throws on null.
            var str = String.format(NavigateJsApi.LOCATION_CENTER, mGeoPoint!!.toJson())
            view.loadJsApi(str)
            isLocationComplete = true
        }
    }



    /**
     * A non-empty saved path hides the record widgets, draws the path and offers to navigate
     * again; a failed request closes the page; the loading view is dismissed in both cases.
     */
    override fun initData() {
        navigateRepository.getNavigatePath(mRequire, view.lifecycleOwner, object : LoadDataCallBack2<BaseResponse<NavigatePath>>{

            override fun onSuccess(e: BaseResponse<NavigatePath>) {
                mNavigatePath = e.result
                if(null != mNavigatePath && !TextUtils.isEmpty(mNavigatePath!!.path)){
                    view.showRecordWidgets(false)

                    // loadPath is asynchronous, so the dialog appears before the photo lookups
                    // finish.
                    loadPath(mNavigatePath!!.path!!)
                    try {
                        view.showReNavigateDialog(object : BaseDialog.OnConfirmClickListener{
                            override fun onConfirm(v: View?): Boolean {
                                // This overload also appends the current position to mPointList,
                                // so after a reset the first stored point is the position at the
                                // moment of confirmation.
                                loadJsApi(NavigateJsApi.CLEAR_ALL_POINT)
                                view.loadJsApi(String.format(NavigateJsApi.LOCATION_CENTER, Const.latLng.toJson()))
                                view.showRecordWidgets(true)
                                return true
                            }

                        })
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }else{
                    view.showShortMessage(R.string.no_path)
                }
            }

            override fun onFailed(t: Throwable) {
                view.closePage()
                view.showShortMessage(RequestException.getMessage(t) ?: "")
            }

            override fun doFinally() {
                view.dismiss()
            }

        })
    }

    /**
     * A second tap does not stop recording right away; the flag flips back only after a successful
     * upload, so after a failed upload recording continues and the next tap tries again.
     */
    override fun onClickRecord() {
        if(!isRecordState) {
            isRecordState = true
            startRecord()
        }else {
            stopRecord()
        }
    }

    /**
     * The start marker's position becomes the first element of mPointList, before the timer
     * exists.
     */
    private fun startRecord() {
        view.setBtnNavigateRecordText(Const.STOP_RECORD)
        loadJsApi(NavigateJsApi.START_POSITION_MARKER)
        startTimerTask()
    }

    /**
     * Reads the position, stores a copy in mPointList and fills the template's placeholder with
     * that position's JSON.
     */
    private fun loadJsApi(api: String){
        mGeoPoint = MapModelImp.mLatLng
        mPointList.add(LatLng(mGeoPoint!!.latitude, mGeoPoint!!.longitude))
        view.loadJsApi(String.format(api, mGeoPoint!!.toJson()))
    }

    /**
     * The stored point carries the local photo path and the server key, and the template gets that
     * new point's local-photo JSON.
     */
    private fun loadJsApi(api: String, photoPath: String, netPhotoPath: String){
        mGeoPoint = MapModelImp.mLatLng
        mPointList.add(LatLng(mGeoPoint!!.latitude, mGeoPoint!!.longitude, photoPath, netPhotoPath))
        view.loadJsApi(String.format(api, mPointList[mPointList.size - 1].toLocalPhotoJson()))
    }

    private fun stopRecord() {
        uploadPath(object : End<Boolean> {
            override fun end(e: Boolean) {
                if(e){
                    isRecordState = false
                    view.setBtnNavigateRecordText(Const.START_RECORD)
                    // The end marker's point is appended after the upload, so it is not part of
                    // the path that was just sent.
                    loadJsApi(NavigateJsApi.END_POSITION_MARKER)
                    stopTimerTask()
                }
            }
        })
    }

    /**
     * Creates a new Timer on every start; with 5000 ms the first tick comes 5 s after start and
     * then every 5 s.
     */
    private fun startTimerTask() {
        mRecordTimer = Timer()
        mRecordTimer!!.schedule(RecordTask(), recordPeriod.toLong(), recordPeriod.toLong())
    }

    /**
     * Does nothing if recording never started; cancel stops future runs and purge drops the
     * cancelled tasks.
     */
    override fun stopTimerTask() {
        if (mRecordTimer != null) {
            mRecordTimer!!.cancel()
            mRecordTimer!!.purge()
        }
    }

    /**
     * run() is called on the Timer's own thread; the work is passed through RxUtils.setNetUIThread
     * and bound to the view's lifecycle.
     */
    internal inner class RecordTask : TimerTask() {
        override fun run() {
            Observable.just(true)
                    .bindToLifecycle(view.lifecycleOwner)
                    .compose(RxUtils.setNetUIThread())
                    .subscribe(Consumer {
                        mGeoPoint = MapModelImp.mLatLng
                        // only add a marker when the position has changed since the last recorded point
                        if(!mPointList[mPointList.size - 1].isEquale(mGeoPoint)){
                            loadJsApi(NavigateJsApi.CURRENT_POSITION_MARKER)
                        }
                    })
        }
    }

    /**
     * On failure only a message is shown and end is never called, so the caller's state stays the
     * same; loadPath redraws the map from the same string that was uploaded.
     */
    private fun uploadPath(end: End<Boolean>) {
        view.showLoding(R.string.uploading_path_data)
        val path = Const.pointListToPath(mPointList)
        navigateRepository.uploadPath(mRequire, path, view.lifecycleOwner, object : LoadDataCallBack2<BaseResponse<Any>>{
            override fun onSuccess(e: BaseResponse<Any>) {
                view.showShortMessage(R.string.upload_path_data_success)
                view.endUi()
                loadPath(path)
                end.end(true)
            }

            override fun onFailed(t: Throwable) {
                view.showShortMessage(RequestException.getMessage(t) ?: "")
            }

            override fun doFinally() {
                view.dismiss()
            }

        })
    }

    /**
     * Photo lookups run one after another: the callback for index e starts index e+1, and after
     * the last one the points are sent in a single ADD_PATH call.
     */
    private fun loadPath(strPoint: String) {
        mOnlinePointList = Const.pathToPointList(strPoint)
        // With an empty list, index 0 throws inside loadPathPoint, the error is ignored, doFinally
        // still reports 0, and ADD_PATH receives an empty JSON object.
        loadPathPoint(0, object : End<Int>{
            override fun end(e: Int) {
                if(e + 1 < mOnlinePointList.size){
                    loadPathPoint(e + 1, this)
                }else{
                    // Keys start at 1, e.g. three points give the keys "1", "2" and "3".
                    val data = HashMap<String, NavigatePoint>()

                    mOnlinePointList.forEachIndexed { index, latLng ->
                        data[(index + 1).toString()] = NavigatePoint(latLng)
                    }

                    val strPath = Gson().toJson(data)

                    var str = String.format(NavigateJsApi.ADD_PATH, strPath)
                    view.loadJsApi(str)
                }
            }
        })
    }

     /**
      * A point without a key throws, which skips the lookup; a failed request is ignored too, and
      * photoPath keeps its old value in both cases.
      */
     fun loadPathPoint(index: Int, end: End<Int>){
        Observable.just(index)
                .subscribeOn(Schedulers.io())
                .map {
                    mOnlinePointList[index]
                }
                .doOnNext{
                    if(TextUtils.isEmpty(it.key)){
                        throw NullPointerException()
                    }
                }
                .flatMap {
                    navigateRepository.getNavigatePicUrl(it.key!!)
                }
                .doOnNext(RxUtils.mayInterrupt())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally{
                    end.end(index)
                }
                .subscribe({
                    mOnlinePointList[index].photoPath = it.result.show_url
                },{

                })

    }

    override fun onBackPressed() {
        if(isRecordState){
            view.showCancellNavigateDialog()
        }else {
            view.closePage()
        }
    }

    /**
     * The dialog returns seconds; the new period only applies when startTimerTask runs next, and a
     * timer that is already running keeps its interval.
     */
    override fun configNavigate() {
        view.showConfigDialog(object : End<Int>{
            override fun end(e: Int) {
                recordPeriod = e * 1000
            }

        })
    }

    /**
     * Ignored unless recording; the camera branch asks for permissions first, the gallery branch
     * starts picking at once, and both results arrive through getPhotoResult.
     */
    override fun getPhoto(act: Activity, rxPermissions: RxPermissions) {
        if(!isRecordState)
            return

        view.showGetPhotoDialog(object : Const.GetPhotoListener{
            override fun takePhoto() {
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if(it)
                                // Qualified because the listener object has its own takePhoto
                                // method.
                                this@PlotNavigatePresenter.takePhoto(act)
                            else{
                                view.showShortMessage(R.string.pm_camera)
                            }
                        }
            }

            override fun pickPicture() {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                act.startActivityForResult(intent, PlotNavigateActivity.Companion.REQUEST_ALBUMS)
            }

        })
    }

    /**
     * Does nothing if no camera app can handle the intent.
     */
    private fun takePhoto(act: Activity) {
        var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(act.getPackageManager()) != null) {
            // 图片文件路径
            val picPath = FileUtil.getCacheDirectory(act, Environment.DIRECTORY_PICTURES)
            mPhotoFile = File(picPath, FileUtil.generateFileName("jpg"))

            // 用于描述即将操作的图片对象的URI
            val photoURI : Uri
            // 如果在Android6.0以上,使用FileProvider获取Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The authority must match a FileProvider declared in the manifest with the
                // package name plus ".provider".
                photoURI = FileProvider.getUriForFile(act, act.getPackageName()+".provider", mPhotoFile!!);
            } else {
                photoURI = Uri.fromFile(mPhotoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            act.startActivityForResult(intent, PlotNavigateActivity.Companion.REQUEST_CAPTURE);

        }
    }

    /**
     * Result codes other than the two photo requests are ignored.
     */
    override fun getPhotoResult(act: Activity, requestCode: Int, data: Intent?) {
        if(requestCode != PlotNavigateActivity.Companion.REQUEST_CAPTURE && requestCode != PlotNavigateActivity.Companion.REQUEST_ALBUMS){
            return
        }
        var imgPath: String? = null
        if(requestCode == PlotNavigateActivity.Companion.REQUEST_CAPTURE){
            // Depends on takePhoto having set mPhotoFile on this same presenter instance.
            imgPath = mPhotoFile!!.absolutePath
        }else if(requestCode == PlotNavigateActivity.Companion.REQUEST_ALBUMS){
           val uri = data!!.getData()!!
           if(!TextUtils.isEmpty(uri.authority)){
               // A null cursor ends the method without any message.
               val cursor = act.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null) ?: return
               try {
                   cursor.moveToFirst()
                   imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
               } finally {
                   cursor.close()
               }
           }
        }
        // An empty path, for example from a URI without an authority, does nothing.
        if(!TextUtils.isEmpty(imgPath)){
            compressImg(act, imgPath!!, object : End<File?> {
                override fun end(file: File?) {
                    if(file != null){
                        // Checked again because recording may have stopped while the image was
                        // being compressed.
                        if(isRecordState)
                            uploadNavigatePic(file)
                    }else{
                        view.showShortMessage(R.string.upload_pic_fail)
                    }

                }
            })
        }

    }

    /**
     * Writes a compressed copy to a new file in the cache pictures folder on the IO scheduler; any
     * error is delivered on the main thread as end(null), which the caller reports as a failed
     * upload.
     */
    private fun compressImg(act: Activity, imgPath: String, end: End<File?>) {
        Observable.just(imgPath)
                .bindToLifecycle(view.lifecycleOwner)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(object : Function<String, File> {
                    override fun apply(it: String): File {
                        val picPath = FileUtil.getCacheDirectory(act, Environment.DIRECTORY_PICTURES)
                        val outPath = File(picPath, FileUtil.generateFileName("jpg")).absolutePath
                        var strCompressedPath = BitmapCompressUtils.compressImg(imgPath, 480, 800, outPath, 1024L)
                        return File(strCompressedPath)
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer{
                            end.end(it)
                        },
                        Consumer{
                            end.end(null)
                        })
    }
    /**
     * The photo point is appended to mPointList only after a successful upload; a missing result
     * stores an empty key.
     */
    private fun uploadNavigatePic(file: File) {
        view.showLoding(R.string.uploading_pic)
        //文件上传对象
        navigateRepository.uploadNavigatePic(file, view.lifecycleOwner, object : LoadDataCallBack2<BaseResponse<UploadFile>>{
            override fun onSuccess(e: BaseResponse<UploadFile>) {
                loadJsApi(NavigateJsApi.ADD_PHOTO_MARKER, file.absolutePath, e.result?.ossKey ?: "")
                view.showShortMessage(R.string.upload_pic_success)
            }

            override fun onFailed(t: Throwable) {
                view.showShortMessage(R.string.upload_pic_fail)
            }

            override fun doFinally() {
                view.dismiss()
            }
        })
    }

    override fun start() {

    }

}
