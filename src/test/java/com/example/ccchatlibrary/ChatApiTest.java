/*
 * Runs ChatApi's two calls end to end against ChatCloudStub under Robolectric. Each test awaits
 * one AwaitedResult, then checks either the parsed value or the failure message, and, for the
 * token call, that the callback came on the main thread.
 */
package com.example.ccchatlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bokecc.sskt.base.bean.PicToken;
import com.example.chatcloud.ChatCloudStub;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

// The JDK serves the stand-in's TLS: with Conscrypt installed first, its handshake fails.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {

    /**
     * Runs once for the class. It sets the JVM properties every request here relies on (domain
     * URL, trust store, https proxy), so it must come before the first call.
     */
    @BeforeClass
    public static void startChatCloud() throws Exception {
        ChatCloudStub.start();
    }

    private static Context context() {
        // The application context supplies the main looper that results are posted to.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void getPicTokenGivesTokenForRoomAndUser() throws Exception {
        AwaitedResult<PicToken> result = new AwaitedResult<>();
        ChatApi.getPicToken(context(), "u1", "r1", result);
        PicToken token = result.await().value;
        assertNull(result.failure);
        assertTrue(result.onMainThread);
        assertEquals("u1", token.getAccessid());
        assertEquals("chatimg/r1/", token.getDir());
        assertFalse(token.getSignature().isEmpty());
    }

    @Test
    public void getPicTokenErrorStatusReachesOnFailure() throws Exception {
        AwaitedResult<PicToken> result = new AwaitedResult<>();
        // A null userid makes ChatCloudStub answer 400, so the failure text is the HTTP reason
        // phrase "Client Error", not the msg in the body.
        ChatApi.getPicToken(context(), null, "r1", result);
        assertNull(result.await().value);
        assertEquals("Client Error", result.failure);
    }

    @Test
    public void getChatViewInfoGivesMeta() throws Exception {
        AwaitedResult<JSONObject> result = new AwaitedResult<>();
        ChatApi.getChatViewInfo(context(), "u1", "r1", "s1", result);
        JSONObject meta = result.await().value;
        assertNull(result.failure);
        assertEquals("r1", meta.getString("roomid"));
        assertEquals("s1", meta.getString("key"));
    }

    @Test
    public void getChatViewInfoSuccessFalseReachesOnFailureWithServerMsg() throws Exception {
        AwaitedResult<JSONObject> result = new AwaitedResult<>();
        // An empty key still reaches the server, which answers 200 with success false; ChatApi
        // turns that into onFailure with the server's msg.
        ChatApi.getChatViewInfo(context(), "u1", "r1", "", result);
        assertNull(result.await().value);
        assertEquals("key is required", result.failure);
    }
}
