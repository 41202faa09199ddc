/*
 * Wraps a RequestBody so that writing it reports upload progress. contentType and contentLength
 * pass straight through. writeTo streams the wrapped body through a counting sink, which calls the
 * ProgressListener after each chunk reaches the real sink.
 */
package com.example.ccchatlibrary.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传用：写出被包装的RequestBody时报告已写的字节数
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. If it is -1 (unknown length), done never becomes true, because
        // bytesWritten starts at 0 and only grows.
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        requestBody.writeTo(progressSink);
        // Flushing pushes the last buffered bytes through write, so the final call with done true
        // happens before writeTo returns.
        progressSink.flush();
    }
}
