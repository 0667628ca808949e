package com.galronix.lib.retrofit.extension.listeners

/**
 * Told how many bytes of a request body have been written so far, and of how many.
 */
interface UploadListener {
    fun onRequestProgress(progress: Long, total: Long)
}
