package com.example.ccchatlibrary.net;

/**
 * Reports the bytes done so far, the total (the body's contentLength) and whether it is done.
 */
public interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
