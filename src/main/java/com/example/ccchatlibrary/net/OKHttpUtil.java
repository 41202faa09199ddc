/*
 * Builds one OkHttp request from an OKHttpOptions and sends it asynchronously on a single shared
 * client, handing the outcome to an OKHttpStatusListener on the main thread of the given context.
 * A POST carries its params as a form or JSON body. Any other method is sent as OkHttp's default
 * GET, with the params added as query parameters. Failures with no HTTP status are reported with
 * NETWORK_ERROR, and non-2xx responses with their own code and reason phrase.
 */
package com.example.ccchatlibrary.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 描    述：按OKHttpOptions发出请求，结果在context的主线程回调
 */
public class OKHttpUtil {

    // A network error has no HTTP status; it is reported with this code.
    public static final int NETWORK_ERROR = -1;

    /**
     * The charset is given, so the JSON string is encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client serves every call, so all calls share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Static use only; the throwing constructor stops instantiation, even through reflection.
     */
    private OKHttpUtil() {
        throw new UnsupportedOperationException();
    }

    public static void accessNetwork(Context context, OKHttpOptions options,
                                     final OKHttpStatusListener listener) {
        // Captured before enqueuing so the OkHttp callback thread can pass results to the main
        // looper; the listener itself never runs on the network thread.
        final Handler handler = new Handler(context.getMainLooper());
        Map<String, String> params = options.getParams();
        Request.Builder request = new Request.Builder();

        if (options.getMethod() == OKHttpOptions.POST) {
            RequestBody body;
            // Any postType other than POST_FROM is sent as JSON.
            if (options.getPostType() == OKHttpOptions.POST_FROM) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                body = form.build();
            } else {
                // Null params still send a body, the empty object {}. Otherwise each value is
                // quoted as given, so {roomid: "r 1"} is sent as {"roomid":"r 1"}.
                String json = params == null ? "{}" : new JSONObject(params).toString();
                body = RequestBody.create(json, JSON);
            }
            // POST params go only in the body; the URL is used unchanged.
            request.url(options.getUrl()).post(body);
        } else {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL here, on the
            // caller's thread, before any callback.
            HttpUrl.Builder url = HttpUrl.get(options.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Values are percent-encoded, for example "r 1" becomes r%201.
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            request.url(url.build());
        }

        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The message can be null for some IOExceptions.
                handler.post(() -> listener.onFailed(NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read here, off the main thread, and try-with-resources closes it to
                // release the connection even for non-2xx answers.
                try (ResponseBody responseBody = response.body()) {
                    final String body = responseBody.string();
                    handler.post(() -> {
                        // isSuccessful means a status from 200 to 299; code and message are
                        // already in memory, so reading them on the main thread does no I/O.
                        if (response.isSuccessful()) {
                            listener.onSuccessed(body);
                        } else {
                            listener.onFailed(response.code(), response.message());
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body takes the same NETWORK_ERROR path as a
                    // connection failure.
                    onFailure(call, e);
                }
            }
        });
    }
}
