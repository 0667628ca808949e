/*
 * Callback that receives a file plus two Long values, transform and fileLen.
 */
package com.galronix.app.survey.file

import java.io.File

interface FileUploadProgressListener {

    fun onFileTransformProgress(file: File, transform: Long, fileLen: Long)

}
