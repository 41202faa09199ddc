package com.example.ccchatlibrary;

/**
 * 回调类
 */
public interface CCChatCallBack<Result> {

    /**
     * 成功
     */
    void onSuccess(Result result);

    /**
     * 失败
     */
    void onFailure(String msg);
}
