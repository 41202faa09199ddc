package com.example.ccchatlibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.ccchatlibrary.net.OKHttpStatusListener;

/**
 * Records what a ChatApi callback or an OKHttpStatusListener hears, and on which thread.
 */
@SuppressWarnings("unchecked")
public class AwaitedResult<T> implements ChatApi.ChatApiCallback<T>, OKHttpStatusListener {

    public T value;
    public String failure;
    public int code;
    public boolean onMainThread;
    private boolean heard;

    @Override
    public void onSuccess(T result) {
        value = result;
        heard();
    }

    @Override
    public void onFailure(String msg) {
        failure = msg;
        heard();
    }

    @Override
    public void onSuccessed(String success) {
        onSuccess((T) success);
    }

    @Override
    public void onFailed(int code, String errorMsg) {
        this.code = code;
        onFailure(errorMsg);
    }

    private void heard() {
        heard = true;
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    // The main looper is paused under Robolectric: run it until the callback has been heard.
    public AwaitedResult<T> await() throws InterruptedException {
        for (int i = 0; i < 1000 && !heard; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback within 10 s", heard);
        return this;
    }
}
