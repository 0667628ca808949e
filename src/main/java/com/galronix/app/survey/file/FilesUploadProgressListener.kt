package com.galronix.app.survey.file

import java.io.File

/**
 * Reports the current file's bytes alongside the percent across all files.
 */
interface FilesUploadProgressListener {
    /**
     * @param file 正在传输的文件
     * @param fileSize  当前传输文件大小
     * @param transform 当前文件已传输大小
     * @param totalProgress 传输进度(百分比)
     * @param total 文件总大小
     */
    fun onFileTransform(file:File,fileSize:Long,transform:Long, totalProgress :Int, total:Long)
}
