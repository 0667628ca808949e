/*
 * Uploads local files as multipart requests and reports progress in bytes. uploadFiles sends files
 * one at a time through uploadFile, which builds a counting part with fileToProgressMutiBodyPart
 * and suspends until the service answers. Progress passes from the body's UploadListener to a
 * per-file listener and then, in uploadFiles, into one overall percentage.
 */
package com.galronix.app.survey.file

import android.content.Context

import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.lib.retrofit.extension.CountingRequestBody
import com.galronix.lib.retrofit.extension.bean.BaseResponse
import com.galronix.lib.retrofit.extension.listeners.UploadListener

import io.reactivex.BackpressureStrategy

import java.io.File

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.reactive.asFlow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传多个文件
 */
suspend fun uploadFiles(
    context: Context, list: List<File>,
    listener: FilesUploadProgressListener
) {
    // The sum of all file lengths is the denominator for overall progress; an empty list gives 0
    // and nothing is uploaded.
    val uploadLen = list.map { it.length() }.sum()//总大小
    if (list.isEmpty()) {
    } else if (list.size == 1) {
        // With one file, the overall percentage is that file's own, computed in Float so that a
        // zero length does not throw.
        uploadFile(context, list[0], object : FileUploadProgressListener {
            override fun onFileTransformProgress(file: File, transform: Long, fileLen: Long) {
                listener.onFileTransform(
                    file = file, fileSize = fileLen, transform = transform,
                    totalProgress = (transform * 100f / fileLen).toInt(),
                    total = uploadLen
                )
            }

        }).chekcCode()

    } else {
        // 每个文件已传输的大小
        val ls = LongArray(list.size)
        // Each uploadFile call suspends until its response arrives, so the files go strictly in
        // sequence.
        for (i in list.indices) {
            uploadFile(context, list[i], object : FileUploadProgressListener {
                override fun onFileTransformProgress(file: File, transform: Long, fileLen: Long) {
                    ls[i] = transform
                    // The latest count for each file is summed: for 100- and 300-byte files, with
                    // the first done and 150 bytes of the second sent, 250 * 100 / 400 gives 62.
                    val progress = ls.sum()
                    listener.onFileTransform(
                        file = file, fileSize = fileLen, transform = transform,
                        totalProgress = (progress * 100f / uploadLen).toInt(),
                        total = uploadLen
                    )
                }
            }).chekcCode()
        }
    }


}

suspend fun uploadFile(
    context: Context, file: File,
    listener: FileUploadProgressListener
): BaseResponse<UploadFileResponse> {
    val storagePath = MultipartBody.Part.createFormData(
        "storagePath",
        "chLog"
    )
    val service = RetrofitFactory.instance.getFileService(FileService::class.java)
    // The Rx stream is turned into a Flow, and first() suspends for its first item; an error or an
    // empty stream throws here.
    val uploadFileResult = service.uploadFile(
        fileToProgressMutiBodyPart(file, listener), storagePath
    ).toFlowable(BackpressureStrategy.BUFFER).asFlow().first()
    uploadFileResult.chekcCode()
    return uploadFileResult
}

/**
 * 获取带进度的MutilBodyPart
 */
fun fileToProgressMutiBodyPart(
    file: File,
    listener: FileUploadProgressListener
): MultipartBody.Part {
    // Wraps the file body in CountingRequestBody so that its progress callbacks are passed on with
    // this file attached.
    return MultipartBody.Part.createFormData(
        "fileName", file.name,
        CountingRequestBody(
            RequestBody.create(MediaType.parse("multipart/form-data"), file),
            object : UploadListener {
                override fun onRequestProgress(progress: Long, total: Long) {
                    listener.onFileTransformProgress(
                        file = file,
                        transform = progress,
                        fileLen = total
                    )
                }
            }

        )
    )
}
