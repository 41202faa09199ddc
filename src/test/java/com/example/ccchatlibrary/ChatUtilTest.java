/*
 * Unit tests for ChatUtil's parsers, built from small JSON fixtures. live() makes a live message
 * string with lower-case keys and a string role; history() makes a history item with camel-case
 * keys and a numeric role. Each test pins one rule: how role strings or numbers become user roles,
 * type 0 for text and 1 for images, how image bodies are extracted, and which inputs throw.
 */
package com.example.ccchatlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.exception.ApiException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatUtilTest {

    /**
     * Only userrole and msg vary. The id, name, avatar and time are fixed, so one joined string
     * can check them all.
     */
    private static String live(String role, String msg) throws JSONException {
        return new JSONObject().put("userid", "u1").put("username", "Ann").put("userrole", role)
                .put("useravatar", "a.png").put("msg", msg).put("time", "10:00").toString();
    }

    /**
     * Both role fields are set because the history parser reads the number for text items and the
     * userRole string for picture items.
     */
    private static JSONObject history(int role, String userRole, String content) throws JSONException {
        return new JSONObject().put("userId", "u2").put("userName", "Bob").put("userRole", userRole)
                .put("userAvatar", "b.png").put("role", role).put("content", content).put("time", "9:00");
    }

    /**
     * Checks the three fields most tests care about: numeric user role, message body and message
     * type.
     */
    private static void assertChat(ChatPublic chat, int role, String body, int type) {
        assertEquals(role, chat.getFrom().getUserRole());
        assertEquals(body, chat.getMsg().getMsg());
        assertEquals(type, chat.getMsg().getType());
    }

    @Test
    public void parseChatMsgReadsLiveTextMessage() throws JSONException {
        ChatPublic chat = ChatUtil.parseChatMsg(live("talker", "hello"));
        CCUser from = chat.getFrom();
        assertEquals("u1 Ann a.png 10:00", String.join(" ", from.getUserId(), from.getUserName(), from.getUserAvatar(),
                chat.getMsg().getTime()));
        // talker maps to role 1, and type 0 marks a text message.
        assertChat(chat, 1, "hello", 0);
    }

    @Test
    public void liveRoleStringsMapWithFallbackToTwo() throws JSONException {
        String[] roles = {"presenter", "talker", "assistant", "audience", "unknown"};
        // An unknown role string falls back to 2, the same as audience.
        int[] expected = {0, 1, 4, 2, 2};
        for (int i = 0; i < roles.length; i++) {
            assertEquals(roles[i], expected[i], ChatUtil.parseChatMsg(live(roles[i], "x")).getFrom().getUserRole());
        }
    }

    @Test
    public void parseChatImageMessageTakesContentOfNestedJson() throws JSONException {
        String msg = new JSONObject().put("content", "https://cdn/p.png").toString();
        assertChat(ChatUtil.parseChatImageMessage(live("presenter", msg)), 0, "https://cdn/p.png", 1);
        // An image message's msg must itself be JSON; plain text makes the parser throw
        // JSONException.
        assertThrows(JSONException.class, () -> ChatUtil.parseChatImageMessage(live("presenter", "not json")));
    }

    @Test
    public void parseChatImageMessageNewExtractsImgBodyOrNull() throws JSONException {
        assertChat(ChatUtil.parseChatImageMessageNew(live("talker", "[img_https://cdn/p.png]")), 1, "https://cdn/p.png", 1);
        // Without the closing bracket no URL is extracted: the body is null, yet the type is still
        // 1.
        assertChat(ChatUtil.parseChatImageMessageNew(live("talker", "[img_https://cdn/p.png")), 1, null, 1);
    }

    @Test
    public void parseChatMsgHistroyRoutesTextAndPictureItems() throws JSONException {
        JSONArray items = new JSONArray()
                .put(history(12, "presenter", "hello"))
                .put(history(10, "assistant", "[img_https://cdn/p.png]"))
                // "[img_https" in another field routes the item to the picture parser too.
                .put(history(10, "talker", "plain").put("userAvatar", "[img_https://cdn/a.png]"));
        // The first item is text, so its role comes from the number: 12 gives 2. The other two are
        // picture items, so their role comes from the userRole string: assistant gives 4 and
        // talker gives 1, even though both have role 10.
        List<ChatPublic> chats = ChatUtil.parseChatMsgHistroy(items).getChatHistoryData();
        assertEquals(3, chats.size());
        assertChat(chats.get(0), 2, "hello", 0);
        assertChat(chats.get(1), 4, "https://cdn/p.png", 1);
        // This item reaches the picture parser only because of its avatar; its plain content
        // yields a null body with type 1.
        assertChat(chats.get(2), 1, null, 1);
    }

    @Test
    public void historyTextRolesTenToFourteenMapToZeroToFour() throws JSONException {
        for (int role = 10; role <= 14; role++) {
            JSONArray items = new JSONArray().put(history(role, "presenter", "hi"));
            // The mapping is role - 10, so 14 gives 4.
            assertEquals(role - 10, ChatUtil.parseChatMsgHistroy(items).getChatHistoryData().get(0).getFrom().getUserRole());
        }
    }

    @Test
    public void parsePicTokenReadsEightFields() throws JSONException {
        JSONObject json = new JSONObject().put("accessid", "id").put("callback", "cb").put("dir", "d/")
                .put("expire", 1800).put("host", "h").put("policy", "p").put("signature", "s")
                .put("media_cdnurl", "m");
        // expire is put as the number 1800 but read back as the string "1800".
        PicToken t = ChatUtil.parsePicToken(json.toString());
        assertEquals("id cb d/ 1800 h p s m", String.join(" ", t.getAccessid(), t.getCallback(), t.getDir(),
                t.getExpire(), t.getHost(), t.getPolicy(), t.getSignature(), t.getnMediaCDNUrl()));
        json.remove("signature");
        // Dropping a single field, here signature, makes the whole parse throw.
        assertThrows(JSONException.class, () -> ChatUtil.parsePicToken(json.toString()));
    }

    @Test
    public void parseChatHistoryInfoGivesMetaOrThrowsServerMsg() throws Exception {
        // On success the parser returns datas.meta itself, so key is read straight from the
        // result.
        String ok = "{\"success\":true,\"msg\":\"\",\"datas\":{\"meta\":{\"key\":\"k1\"}}}";
        assertEquals("k1", ChatUtil.parseChatHistoryInfo(ok).getString("key"));
        ApiException e = assertThrows(ApiException.class,
                () -> ChatUtil.parseChatHistoryInfo("{\"success\":false,\"msg\":\"room closed\"}"));
        // success false becomes an ApiException whose message is the server's msg.
        assertEquals("room closed", e.getMessage());
    }

    @Test
    public void parseHistoryDataWritesAndReadsStartLiveTime() throws Exception {
        JSONObject json = new JSONObject().put("startLiveTime", "old");
        // The given time overwrites startLiveTime in the object passed in and is also returned, so
        // the method changes its argument.
        assertEquals("12:30", ChatUtil.parseHistoryData(json, "12:30"));
        assertEquals("12:30", json.getString("startLiveTime"));
    }

    private static void assertNamed(String parser, ThrowingRunnable parse) {
        // Checks only that the message contains the parser's name in "[ name ]" form, not the rest
        // of the text.
        assertTrue(assertThrows(JSONException.class, parse).getMessage().contains("[ " + parser + " ]"));
    }

    @Test
    public void emptyOrNullInputThrowsJSONExceptionNamingParser() {
        // Null and empty input both end in JSONException rather than NullPointerException; only
        // parseChatMsg is tried with null.
        assertNamed("parseChatMsg", () -> ChatUtil.parseChatMsg(null));
        assertNamed("parseChatImageMessage", () -> ChatUtil.parseChatImageMessage(""));
        assertNamed("parseChatImageMessageNew", () -> ChatUtil.parseChatImageMessageNew(""));
        assertNamed("parsePicToken", () -> ChatUtil.parsePicToken(""));
        assertNamed("parseChatHistoryInfo", () -> ChatUtil.parseChatHistoryInfo(""));
    }
}
