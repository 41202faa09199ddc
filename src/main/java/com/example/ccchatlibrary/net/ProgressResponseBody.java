/*
 * Wraps a ResponseBody so that reading it reports download progress. source() builds a buffered
 * counting source over the wrapped body and keeps it. Every reader of the body, such as string(),
 * goes through that source, so the counts add up across reads.
 */
package com.example.ccchatlibrary.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载用：通过source()读取被包装的ResponseBody时报告已读的字节数
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so a second source() call returns the same source and keeps the
        // running total instead of restarting at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() gives -1 once the body is exhausted, which marks the end.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called on every read, including the last one. done is true only on the -1
                    // read, so a 20000-byte body reports 20000 with done true exactly once.
                    // contentLength() can be -1 when the length is unknown.
                    progressListener.onProgress(totalBytesRead, contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
