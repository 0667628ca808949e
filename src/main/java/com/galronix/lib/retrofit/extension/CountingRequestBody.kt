/*
 * Wraps another RequestBody, passing its type and length through. Bytes are counted in writeTo by
 * a ForwardingSink placed between the delegate and the real sink.
 */
package com.galronix.lib.retrofit.extension

import com.galronix.lib.retrofit.extension.listeners.UploadListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * A request body that reports its upload progress to the listener as it is written.
 */
class CountingRequestBody(private val delegate: RequestBody, private val listener: UploadListener) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // The delegate's length; when it reports -1 for unknown, progress arrives with a total of
        // -1.
        val total = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            // Running count, e.g. writes of 8192 then 1808 bytes report 8192/10000 then
            // 10000/10000.
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onRequestProgress(written, total)
            }
        }
        val buffered = Okio.buffer(countingSink)
        delegate.writeTo(buffered)
        // Pushes bytes still held in this buffer through the counting sink, so the last report
        // reaches the full count.
        buffered.flush()
    }
}
