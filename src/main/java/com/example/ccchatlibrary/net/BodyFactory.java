/*
 * Wraps an OkHttp request or response body so upload or download progress is reported to a
 * ProgressListener; both overloads reject a null body or listener before wrapping.
 */
package com.example.ccchatlibrary.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 描    述：获取携带进度的RequestBody
 */
@SuppressWarnings("unused")
public class BodyFactory {

    private BodyFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws a bare NullPointerException before any wrapper is built, so a wrapper is never
     * created around a null delegate or listener.
     */
    private static void checkNotNull(Object body, ProgressListener listener) {
        if (body == null || listener == null) {
            throw new NullPointerException();
        }
    }

    //获取带进度的RequestBody，用于上传
    public static RequestBody getBodyWithProgress(RequestBody body, ProgressListener listener) {
        checkNotNull(body, listener);
        return new ProgressRequestBody(body, listener);
    }

    //获取带进度的ResponseBody，用于下载
    public static ResponseBody getBodyWithProgress(ResponseBody body, ProgressListener listener) {
        checkNotNull(body, listener);
        return new ProgressResponseBody(body, listener);
    }
}
