/*
 * Issues the chat library's two HTTP GET requests and turns their raw text responses into typed
 * results for a ChatApiCallback. Each method builds a query map and an OKHttpOptions, hands them
 * to OKHttpUtil.accessNetwork, and in the status listener passes network failures straight through
 * while parsing successes with ChatUtil. Parse errors are reported through onFailure with the
 * exception message, so a caller sees a single failure path for transport and format problems
 * alike. A null callback makes either call still send the request and discard the outcome.
 */
package com.example.ccchatlibrary;

import android.content.Context;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.exception.ApiException;
import com.example.ccchatlibrary.net.OKHttpOptions;
import com.example.ccchatlibrary.net.OKHttpStatusListener;
import com.example.ccchatlibrary.net.OKHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused", "ConstantConditions"})
final class ChatApi {

    // Package-private result sink for the requests below, separate from the public CCChatCallBack.
    interface ChatApiCallback<Result> {
        void onSuccess(Result result);

        void onFailure(String msg);
    }


    static void getPicToken(Context context, final String userid, String roomid,
                            final ChatApiCallback<PicToken> callBack) {


        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("userid", userid);
        // The fixed type value asks the token endpoint for credentials meant for chat images.
        params.put("type", "chatimg");

        // The URL is the CCAtlasClient singleton's domain URL with api/oss/token appended
        // directly, with no separator added.
        OKHttpOptions options = new OKHttpOptions.OKHttpOptionsBuilder()
                .method(OKHttpOptions.GET)
                .url(CCAtlasClient.getInstance().getDomainUrl() + "api/oss/token")
                .params(params)
                .build();

        OKHttpUtil.accessNetwork(context, options, new OKHttpStatusListener() {
            @Override
            public void onFailed(int code, String errorMsg) {

                if (callBack != null) {
                    callBack.onFailure(errorMsg);
                }


            }

            @Override
            public void onSuccessed(String success) {

                // Parsing runs only when a callback exists; a token body missing any required
                // field ends in onFailure with the JSON error message.
                try {
                    if (callBack != null) {
                        callBack.onSuccess(ChatUtil.parsePicToken(success));
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onFailure(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 获取聊天历史
     */
    static void getChatViewInfo(Context context, final String userid, String roomid, String sessionid,
                                final ChatApiCallback<JSONObject> callBack) {

        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("userid", userid);
        // The session id travels under the query name key.
        params.put("key", sessionid);

        OKHttpOptions options = new OKHttpOptions.OKHttpOptionsBuilder()
                .method(OKHttpOptions.GET)
                .url("https://view.chatcloud.example/api/view/info")
                .params(params)
                .build();

        OKHttpUtil.accessNetwork(context, options, new OKHttpStatusListener() {
            @Override
            public void onFailed(int code, String errorMsg) {

                if (callBack != null) {
                    callBack.onFailure(errorMsg);
                }

            }

            @Override
            public void onSuccessed(String success) {


                // Unlike the token request, parsing happens before the null check; a body whose
                // success flag is false arrives here as an ApiException carrying the server's msg.
                try {
                    JSONObject object = ChatUtil.parseChatHistoryInfo(success);
                    if (callBack != null) {
                        callBack.onSuccess(object);
                    }
                } catch (JSONException | ApiException e) {
                    if (callBack != null) {
                        callBack.onFailure(e.getMessage());
                    }

                }

            }
        });
    }

}
