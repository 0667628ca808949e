/*
 * Wraps a file, a string or a JSONObject's text as a multipart part with no part headers. The
 * string and JSON builders use the same UTF-8 JSON media type, so formatJSONObject matches
 * getStringBody(jsonObject.toString()).
 */
package com.galronix.app.crm.commlib.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestUtils {

    public static MultipartBody.Part getFileBody(File file) {
        // The part's own content type is multipart/form-data, not the file's type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.create(requestBody);
    }

    public static MultipartBody.Part getStringBody(String s) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        return MultipartBody.Part.create(requestBody);
    }

    public static MultipartBody.Part formatJSONObject(JSONObject jsonObject) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject
                .toString());
        return MultipartBody.Part.create(body);
    }
}
