/*
 * Tests OKHttpUtil.accessNetwork against a local MockWebServer. post() queues an "ok" answer,
 * sends two params that need escaping in a POST of the given type, and awaits the main-thread
 * callback; the tests then inspect the recorded request. A third test targets a server that has
 * already been shut down, to reach the network error path.
 */
package com.example.ccchatlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ccchatlibrary.AwaitedResult;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void shutdown() throws Exception {
        server.shutdown();
    }

    private AwaitedResult<String> post(int postType) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // "r 1" and "u&1" hold a space and an ampersand, so the encoding each body type applies is
        // visible.
        OKHttpOptions options = new OKHttpOptions.OKHttpOptionsBuilder()
                .url(server.url("/send").toString())
                .method(OKHttpOptions.POST)
                .postType(postType)
                .param("roomid", "r 1")
                .param("userid", "u&1")
                .build();
        AwaitedResult<String> result = new AwaitedResult<>();
        OKHttpUtil.accessNetwork(RuntimeEnvironment.getApplication(), options, result);
        return result.await();
    }

    @Test
    public void postJsonSendsParamsAsJsonObject() throws Exception {
        AwaitedResult<String> result = post(OKHttpOptions.POST_JSON);
        assertEquals("ok", result.value);
        assertTrue(result.onMainThread);
        // The callback has already come back, so takeRequest returns a request the server has
        // received without waiting.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // JSON carries the values unescaped.
        assertEquals("r 1", body.getString("roomid"));
        assertEquals("u&1", body.getString("userid"));
    }

    @Test
    public void postFormSendsParamsAsForm() throws Exception {
        assertEquals("ok", post(OKHttpOptions.POST_FROM).value);
        RecordedRequest request = server.takeRequest();
        // An exact match: the form body adds no charset to its content type.
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        String body = request.getBody().readUtf8();
        // Form encoding turns the space into %20 and the ampersand into %26.
        assertTrue(body, body.contains("roomid=r%201") && body.contains("userid=u%261"));
    }

    @Test
    public void networkErrorReachesOnFailed() throws Exception {
        // Starting and then shutting down leaves a URL whose port no longer accepts connections.
        // The call fails before any response and is reported as NETWORK_ERROR.
        server.start();
        String url = server.url("/gone").toString();
        server.shutdown();
        AwaitedResult<String> result = new AwaitedResult<>();
        OKHttpUtil.accessNetwork(RuntimeEnvironment.getApplication(),
                new OKHttpOptions.OKHttpOptionsBuilder().url(url).method(OKHttpOptions.GET).build(), result);
        result.await();
        assertEquals(OKHttpUtil.NETWORK_ERROR, result.code);
        assertTrue(result.onMainThread);
    }
}
