/*
 * Receives one request's outcome: an error code and message, or the response text.
 */
package com.example.ccchatlibrary.net;

public interface OKHttpStatusListener {

    void onFailed(int code, String errorMsg);

    void onSuccessed(String success);
}
