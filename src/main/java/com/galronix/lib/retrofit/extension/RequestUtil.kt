/*
 * Helpers for Retrofit requests: reading the server's return code from a failed HTTP call, and
 * wrapping a file, a string or a JSON object as an unnamed multipart part.
 */
package com.galronix.lib.retrofit.extension

import com.galronix.lib.retrofit.extension.bean.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

object RequestUtil {

    /**
     * Returns an empty string unless t is an HttpException with status 401 whose error body parses
     * as a BaseResponse with a non-null code; in that case it returns that code.
     */
    fun getErrorCode(t: Throwable): String {
        var code = ""
        if (t is HttpException) {
            val ex = t
            if (ex.code() == 401) {
                val response = ex.response()
                val errorBody = response!!.errorBody()
                val source = errorBody!!.source()
                try {
                    // Asking for Long.MAX_VALUE bytes makes the source read to the end. An
                    // IOException is only logged, and whatever was already buffered is then
                    // parsed.
                    source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val buffer = source.buffer()
                val contentType = errorBody.contentType()
                // Falls back to UTF-8 when there is no content type or it names no charset.
                var charset: Charset = contentType?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")

                // Reading from a clone leaves the buffered bytes in place, so the error body can
                // still be read elsewhere.
                var bufferClone = buffer.clone()
                val responseBodyString = bufferClone.readString(charset)
                // Malformed JSON gives null here, so the method returns an empty string.
                val respose = try {
                    Gson().fromJson(responseBodyString, BaseResponse::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                if (respose != null && respose.code != null) {
                    code = respose.code!!
                }
            }
        }
        return code
    }

    /**
     * 获取文件请求单体
     */
    fun getFileBody(file: File): MultipartBody.Part {
        var requestFileBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        return MultipartBody.Part.create(requestFileBody)
    }

    fun getStringBody(string: String): MultipartBody.Part {
        var requestStringBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), string)
        return MultipartBody.Part.create(requestStringBody)
    }

    /**
     * Works like getStringBody, but first serializes the JSONObject with toString.
     */
    fun formatJSONObject(json: JSONObject): MultipartBody.Part {
        var jsonObject: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return MultipartBody.Part.create(jsonObject)
    }
}
