/*
 * Shows what a client app does with the library against ChatCloudStub, printing each result
 * instead of asserting it. It fetches an upload token, then a session's view info, then parses
 * live messages and a history array into ChatPublic objects. The token's media CDN URL is used to
 * build the image messages, so the token call must finish first.
 */
package com.example.ccchatlibrary;

import android.content.Context;

import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.PicToken;
import com.example.chatcloud.ChatCloudStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * What an app using the library does, against the chat-cloud stand-in:
 * mvn -q test -Dtest=ChatExample
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    /**
     * Prints one parsed message as "what: name (role N), type T, time: body". The role and type
     * are the numbers the parsers produced, for example role 0 for presenter and type 1 for
     * images.
     */
    private static void print(String what, ChatPublic chat) {
        System.out.println(what + ": " + chat.getFrom().getUserName() + " (role " + chat.getFrom().getUserRole()
                + "), type " + chat.getMsg().getType() + ", " + chat.getMsg().getTime() + ": " + chat.getMsg().getMsg());
    }

    @Test
    public void run() throws Exception {
        // Started here, not in a @BeforeClass, so the example runs alone. Each start() opens new
        // servers and repoints the JVM properties.
        ChatCloudStub.start();
        Context context = RuntimeEnvironment.getApplication();

        AwaitedResult<PicToken> token = new AwaitedResult<>();
        ChatApi.getPicToken(context, "u1001", "room42", token);
        PicToken picToken = token.await().value;
        System.out.println("pic token (accessid, callback, dir, expire, host, policy, signature, media_cdnurl): "
                + String.join(", ", picToken.getAccessid(), picToken.getCallback(), picToken.getDir(),
                        picToken.getExpire(), picToken.getHost(), picToken.getPolicy(), picToken.getSignature(),
                        picToken.getnMediaCDNUrl()));

        AwaitedResult<JSONObject> info = new AwaitedResult<>();
        ChatApi.getChatViewInfo(context, "u1001", "room42", "session7", info);
        System.out.println("view info meta: " + info.await().value);

        // One live object is reused. Each put("msg", ...) replaces the previous body, so the three
        // prints differ only in msg and in the parser used.
        JSONObject live = new JSONObject().put("userid", "u1001").put("username", "Lin")
                .put("userrole", "presenter").put("useravatar", "lin.png").put("time", "10:02");
        print("live text", ChatUtil.parseChatMsg(live.put("msg", "Good morning").toString()));
        // This parser reads msg as nested JSON and takes its content field as the image URL.
        print("live image", ChatUtil.parseChatImageMessage(live.put("msg",
                new JSONObject().put("content", picToken.getnMediaCDNUrl() + "a.png").toString()).toString()));
        // The newer image format wraps the URL as [img_...], and the parser keeps the text between
        // the prefix and the closing bracket.
        print("live image (new)", ChatUtil.parseChatImageMessageNew(live.put("msg",
                "[img_" + picToken.getnMediaCDNUrl() + "b.png]").toString()));

        // History items use camel-case keys and a numeric role. As ChatUtilTest pins, text items
        // map roles 10 to 14 to user roles 0 to 4, and an item containing [img_https goes to the
        // picture parser.
        JSONArray history = new JSONArray()
                .put(new JSONObject().put("userId", "u2002").put("userName", "Wu").put("userRole", "talker")
                        .put("userAvatar", "wu.png").put("role", 11).put("content", "Hello").put("time", "09:58"))
                .put(new JSONObject().put("userId", "u1001").put("userName", "Lin").put("userRole", "presenter")
                        .put("userAvatar", "lin.png").put("role", 10).put("time", "09:59")
                        .put("content", "[img_https://cdn.chatcloud.example/c.png]"));
        for (ChatPublic chat : ChatUtil.parseChatMsgHistroy(history).getChatHistoryData()) {
            print("history", chat);
        }
    }
}
