/*
 * Finds the survey log files whose suffix ends in "log", deletes the ones older than seven days,
 * and on request packs the rest into zip archives of bounded size and uploads them.
 * checkToUploadGsLog first uploads any non-empty "log.zip" archives left in the temp folder, then
 * zips the current logs with getAndZipLogFile and uploads those. Each archive goes through
 * uploadFile, which posts it, reports the returned key and size, and then deletes the archive. Raw
 * logs are deleted once they are zipped, so an archive whose upload fails stays on disk and is
 * picked up by the next run.
 */
package com.galronix.app.survey.main.log

import android.widget.Toast
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.FileUtil
import com.galronix.app.util.ZipUtil
import com.galronix.app.util.extensions.lifecycle
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rallatia.Tip

/**
 * 日志文件清理、压缩与上传工具类
 */
object LogFileUtil {

    val gsLogFileFilter: (File) -> Boolean = { file: File -> isGsLogFile(file) }
    val SURVEY_FILE_TYPE = 2
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used for day flooring and the seven-day age
     * limit.
     */
    val dataTime = 86400000

    /**
     * An error carrying exactly this message is shown as an "empty log" toast instead of an upload
     * failure.
     */
    val FILE_LENGTH_IS_ZERO = "file length is 0"
    @Volatile
    var isGsLogFileUploading = false

    /**
     * Each call makes a new empty archive in the temp folder, creating the folder first if needed;
     * the name ends in "log.zip", which is the pattern the next upload run scans for.
     */
    val gsZipFileGenerate: () -> File = {
        val logPathFile = File(LogConfig.SURVEY_LOG_TMP_PATH)
        if (!logPathFile.exists()) {
            logPathFile.mkdirs()
        }
        File(logPathFile, "tmp_${LogConfig.tmpLogFormat.format(System.currentTimeMillis())}log.zip").apply {
            createNewFile()
        }
    }


    fun checkToRemoveGsLog() {
        val logFolder = File(LogConfig.SURVEY_LOG_PATH)
        // If the folder can't be listed, for example because it doesn't exist, the method returns
        // without deleting anything.
        var logList: List<File> = logFolder.listFiles()?.filter {
            isGsLogFile(it)
        } ?: return
        logList = logList.filter {
            try {
                val filename = FileUtil.getFileWithoutSuffix(it)
                // The text after the first underscore is taken as the timestamp, so "prefix_stamp"
                // is parsed as "stamp"; a name with no underscore is parsed whole.
                var startIndex = filename.indexOf("_")
                var fileName = filename
                if (startIndex != -1) {
                    fileName = filename.substring(startIndex + 1, filename.length)
                }
                val fileTime = LogConfig.logFileFormat.parse(fileName).time

                // 超过 7 天的日志需要删除
                val dayTime = System.currentTimeMillis() / dataTime * dataTime
                // The current time is floored to a day boundary. A file dated eight days before
                // that boundary gives a difference of 8 × dataTime, which is more than 7 ×
                // dataTime, so it is deleted; a file dated exactly seven days before it is kept.
                dayTime - fileTime > dataTime * 7
            } catch (throwable: Throwable) {
                // A name that fails to parse keeps its file.
                throwable.printStackTrace()
                false
            }
        }
        logList.forEach { it.delete() }
    }


    /**
     * 检查并上传所有 GS 日志
     */
    fun checkToUploadGsLog(mActivity: KtBaseActivity) {
        // A second call made while a run is in progress returns at once; the flag is cleared in
        // doFinally.
        if (!isGsLogFileUploading) {
            isGsLogFileUploading = true
        } else {
            return
        }

        Tip.showLoading(mActivity, R.string.in_the_upload)
        Observable.just(File(LogConfig.SURVEY_LOG_TMP_PATH))
                .flatMap {
                    // Stage one retries archives left by earlier runs, skipping empty files.
                    if (it.exists()) {
                        uploadZipFiles(
                                it.listFiles()?.filter { it.name.endsWith("log.zip") }
                                        ?.filter { it.isFile && it.length() > 0 }, SURVEY_FILE_TYPE)
                    } else {
                        Observable.just(true)
                    }
                }
                .flatMap {
                    // Stage two zips the current logs. When there are none, the pair is null and
                    // uploadZipFiles emits true, so takeLast(1) still delivers one success.
                    val pair = getAndZipLogFile(File(LogConfig.SURVEY_LOG_PATH), gsLogFileFilter, gsZipFileGenerate)
                    uploadZipFiles(pair?.second, SURVEY_FILE_TYPE)
                }
                .map { true }
                .takeLast(1)
                .lifecycle(mActivity)
                .compose(RxUtils.setNetUIThread())
                .doFinally {
                    // doFinally runs on success, on error and on disposal through lifecycle, so
                    // the flag and the loading tip are reset in every case.
                    isGsLogFileUploading = false
                    Tip.dismiss()
                }
                .subscribe({
                    Toast.makeText(mActivity, R.string.log_update_success, Toast.LENGTH_LONG).show()
                    EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.UPLOAD_LOG, null, "true")

                }, {
                    if (FILE_LENGTH_IS_ZERO == it.message) {
                        Toast.makeText(mActivity, R.string.log_empty, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(mActivity, R.string.log_update_faild, Toast.LENGTH_LONG).show()
                        EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.UPLOAD_LOG, null, "false")
                    }
                })
    }

    /**
     * A null or empty list emits true without uploading. Several files are uploaded one after
     * another with concatArrayDelayError, so a failure still lets the later files be tried, and
     * the error is raised after all of them have run.
     */
    private fun uploadZipFiles(logZipFiles: List<File>?, fileType: Int): Observable<Boolean> {
        return logZipFiles
                ?.filter { it.length() > 0 }
                ?.let { files ->
                    if (files.isEmpty()) {
                        Observable.just(true)
                    } else if (files.size == 1) {
                        uploadFile(files[0], fileType)
                    } else {
                        Observable.concatArrayDelayError(
                                *Array(files.size) {
                                    uploadFile(files[it], fileType)
                                }
                        ).map { true }
                    }
                } ?: Observable.just(true)
    }

    private fun uploadFile(file: File, fileType: Int): Observable<Boolean> {
        val storagePath = MultipartBody.Part.createFormData("storagePath", "chLog")
        // The file is uploaded first; its ossKey and fileSize are then reported together with the
        // file type and device IMEI. The local archive is deleted only after the report emits.
        return RetrofitFactory.instance.getFileService(FileService::class.java).uploadFile(fileToMultiBodyPart(file), storagePath)
                .flatMap {
                    RetrofitFactory.instance.getControllerService(FileService::class.java).reportOSSFile(
                            fileType.toString(),
                            AndroidUtil.getImei(App.instance!!),
                            it.result!!.ossKey,
                            file.name,
                            it.result!!.fileSize
                    )
                }
                .doOnNext { file.delete() }
                .map { true }
    }

    /**
     * Returns null when the folder can't be listed or holds no matching logs; otherwise returns
     * the raw logs and the archives made from them.
     */
    private fun getAndZipLogFile(logFolder: File, logFilter: (File) -> Boolean, zipFileGenerate: () -> File): Pair<List<File>, List<File>>? {
        logFolder.listFiles() ?: return null
        val rawLogs = logFolder.listFiles().filter { logFilter.invoke(it) }
        if (rawLogs.isEmpty()) {
            return null
        }
        val zipFiles = ArrayList<File>()// 按 maxFileLength 将日志分组压缩

        val tmpFiles = ArrayList<File>()
        var tmpSize = 0L
        rawLogs.forEach {
            // Files are grouped up to maxFileLength. With files of 30, 30 and 60 MB, the first two
            // go to separate archives because 60 MB exceeds the limit, and the 60 MB file is
            // zipped alone by the check below.
            if (tmpSize + it.length() > maxFileLength && tmpFiles.isNotEmpty()) {
                val zipFile = zipFileGenerate.invoke()
                ZipUtil.zipFiles(tmpFiles, zipFile)
                zipFiles.add(zipFile)
                tmpFiles.clear()
                tmpSize = 0

            }
            tmpFiles.add(it)
            tmpSize += it.length()
            if (tmpSize > maxFileLength) {
                val zipFile = zipFileGenerate.invoke()
                ZipUtil.zipFiles(tmpFiles, zipFile)
                zipFiles.add(zipFile)
                tmpFiles.clear()
                tmpSize = 0
            }
        }

        if (tmpFiles.isNotEmpty()) {
            val zipFile = zipFileGenerate.invoke()
            ZipUtil.zipFiles(tmpFiles, zipFile)
            zipFiles.add(zipFile)
        }

        // Raw logs are deleted only after every group has been zipped.
        rawLogs.forEach { it.delete() }
        return Pair(rawLogs, zipFiles)
    }

    /**
     * 50 MiB, which is 52,428,800 bytes.
     */
    val maxFileLength = 50 * 1024 * 1024

    private fun isGsLogFile(logFile: File): Boolean {
        if (logFile.isFile) {
            try {
                val fileSuffix = FileUtil.getFileSuffix(logFile)
                // Any suffix ending in "log" matches, so both "log" and "xlog" count.
                return fileSuffix?.endsWith("log") ?: false
            } catch (e: Exception) {
                // A failure while reading the suffix is logged, and the file is treated as not
                // being a log.
                Log.e("LogFile", ExceptionUtil.getTrace(e))
            }
        }
        return false
    }

    /**
     * 将文件列表转为 MultipartBody.Part 列表
     */
    private fun fileToMultiBodyParts(files: List<File>): List<MultipartBody.Part> {
        // Each file becomes a part under the form field "file".
        val list = ArrayList<MultipartBody.Part>()
        for (file in files) {
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            list.add(part)
        }
        return list
    }

    /**
     * 将文件转为 MultipartBody.Part
     */
    fun fileToMultiBodyPart(file: File): MultipartBody.Part {
        // A single file is sent under the form field "fileName"; uploadFile uses this part.
        val bodyFile = MultipartBody.Part.createFormData("fileName", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        return bodyFile
    }

}
