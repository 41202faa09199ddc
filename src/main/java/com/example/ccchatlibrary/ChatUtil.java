/*
 * Parses chat JSON from the server and the live channel into the shared bean types: ChatPublic
 * messages pairing a CCUser sender with a ChatMsg, the image upload PicToken, and the meta block
 * of a chat history view. String inputs first pass checkJson, which rejects null or empty text and
 * logs the raw JSON; then each required key is read with getString or getInt, so an absent key
 * throws JSONException to the caller. Text messages get ChatMsg type 0 and image messages type 1
 * carrying the extracted resource. Sender roles become the integers 0 to 4, from either a numeric
 * role code or a role name.
 */
package com.example.ccchatlibrary;

import android.text.TextUtils;

import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.exception.ApiException;
import com.bokecc.sskt.base.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class ChatUtil {
    // Log tag used by checkJson.
    private static final String TAG = ChatUtil.class.getSimpleName();

    // Static helpers only; the constructor throws so the class cannot be instantiated, even
    // through reflection.
    private ChatUtil() {
        throw new UnsupportedOperationException();
    }

    // Null or empty input throws JSONException naming the calling method, so callers get a
    // readable message rather than a parse error on empty text.
    private static void checkJson(String method, String json, boolean isLog) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("[ " + method + " ] json data is empty");
        }
        if (isLog) {
            LogUtil.i(TAG, json);
        }
    }

    /**
     * 【解析获取服务端时间】
     *
     * @param json
     * @param time
     * @return
     * @throws JSONException
     * @throws ApiException
     */
    public static String parseHistoryData(JSONObject json, String time) throws JSONException, ApiException {


        // The given time is written into the caller's object under startLiveTime, replacing any
        // value already there, and the same key is read back as a string; a null time removes the
        // key, so the read then throws JSONException.
        json.put("startLiveTime", time);
        return json.getString("startLiveTime");
    }

    /**
     * 【解析聊天历史记录】
     *
     * @param arrayJson
     * @return
     * @throws JSONException
     */
    public static ChatMsgHistory parseChatMsgHistroy(JSONArray arrayJson) throws JSONException {

        ChatMsgHistory mChatMsgHistory = null;
        ChatPublic chatPublic = null;

        ArrayList<ChatPublic> chatPublicList = new ArrayList<>();

        // Items are converted in array order and one malformed item throws, aborting the whole
        // history; an empty array yields a history holding an empty list.
        for (int i = 0; i < arrayJson.length(); i++) {

            // 判断是否是图片历史聊天消息
            if (arrayJson.getJSONObject(i).toString().contains("[img_https")) {
                // Detection is a substring test on the item's whole serialized JSON, so [img_https
                // appearing in any field sends the item down the picture path.
                chatPublic = parseHistoryPicItem(arrayJson.getJSONObject(i));
            } else {
                chatPublic = parseHistoryItem(arrayJson.getJSONObject(i));
            }

            chatPublicList.add(chatPublic);
        }

        mChatMsgHistory = new ChatMsgHistory();
        mChatMsgHistory.setChatHistoryData(chatPublicList);


        return mChatMsgHistory;
    }

    /**
     * 【解析聊天历史记录{文本}】
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    private static ChatPublic parseHistoryItem(JSONObject obj) throws JSONException {
        // 接收聊天对象的数据类型
        String userId = obj.getString("userId");
        String userName = obj.getString("userName");
        String userRole = obj.getString("userRole");
        String userAvatar = obj.getString("userAvatar");
        int mRole = obj.getInt("role");
        String msg = obj.getString("content");
        String time = obj.getString("time");

        CCUser from = new CCUser();
        from.setUserId(userId);
        from.setUserName(userName);


        // Numeric role codes from text history: 10 maps to 0, 11 to 1, 12 to 2, 13 to 3 and 14 to
        // 4; any other code leaves the role unset on the CCUser.
        if (mRole == 10) {
            // 老师角色
            from.setUserRole(0);
        } else if (mRole == 11) {
            // 发言助手角色
            from.setUserRole(1);
        } else if (mRole == 12) {
            // 学生角色
            from.setUserRole(2);
        } else if (mRole == 13) {
            // 旁听角色
            from.setUserRole(3);
        } else if (mRole == 14) {
            // 辅导老师角色
            from.setUserRole(4);
        }

        from.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();

        chatMsg.setMsg(msg);
        chatMsg.setTime(time);
        // Type 0 marks a plain text message.
        chatMsg.setType(0);

        ChatPublic chatPublic = new ChatPublic();

        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(from);

        return chatPublic;
    }


    /**
     * 【解析聊天历史记录{文本 ------ 分享图片}】
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    private static ChatPublic parseHistoryPicItem(JSONObject obj) throws JSONException {
        // 接收聊天对象的数据类型
        String userId = obj.getString("userId");
        String userName = obj.getString("userName");
        String userRole = obj.getString("userRole");
        String userAvatar = obj.getString("userAvatar");
        int mRole = obj.getInt("role");
        String msg = obj.getString("content");

        // Content shaped like [img_...] has its prefix and closing bracket stripped; content in
        // any other shape gives a null resource.
        String mResourceId = transformPicMsg(msg);

        String time = obj.getString("time");

        CCUser from = new CCUser();
        from.setUserId(userId);
        from.setUserName(userName);

        // Picture history maps roles by name rather than by the numeric code used for text
        // history: presenter to 0, talker to 1, assistant to 4, and every other name, unknown ones
        // included, to 2.
        if (userRole.equals("presenter")) {
            // 老师角色
            from.setUserRole(0);
        } else if (userRole.equals("talker")) {
            // 发言助手角色
            from.setUserRole(1);
        } else if (userRole.equals("assistant")) {
            // 辅导老师角色
            from.setUserRole(4);
        } else {
            // 学生角色
            from.setUserRole(2);
        }

        from.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();

        chatMsg.setMsg(mResourceId);
        chatMsg.setTime(time);
        // Type 1 marks an image message whose text is the resource string.
        chatMsg.setType(1);

        ChatPublic chatPublic = new ChatPublic();

        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(from);

        return chatPublic;

    }

    /**
     * 解析聊天信息文本
     */
    public static ChatPublic parseChatMsg(String json) throws JSONException {
        // Live messages use lowercase keys such as userid and useravatar, unlike the camelCase
        // keys of history items.
        checkJson("parseChatMsg", json, true);

        JSONObject obj = new JSONObject(json);

        // 接收聊天对象的数据类型
        String userId = obj.getString("userid");
        String userName = obj.getString("username");
        String userRole = obj.getString("userrole");
        String userAvatar = obj.getString("useravatar");
        String msg = obj.getString("msg");
        String time = obj.getString("time");

        CCUser from = new CCUser();
        from.setUserId(userId);
        from.setUserName(userName);

        // Same name mapping as picture history, so role 3 is never produced by live text messages.
        if (userRole.equals("presenter")) {
            // 老师角色
            from.setUserRole(0);
        } else if (userRole.equals("talker")) {
            // 发言助手角色
            from.setUserRole(1);
        } else if (userRole.equals("assistant")) {
            // 辅导老师角色
            from.setUserRole(4);
        } else {
            // 学生角色
            from.setUserRole(2);
        }

        from.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();

        chatMsg.setMsg(msg);
        chatMsg.setTime(time);
        chatMsg.setType(0);

        ChatPublic chatPublic = new ChatPublic();

        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(from);

        return chatPublic;
    }

    /**
     * 解析聊天信息图片
     */
    public static ChatPublic parseChatImageMessage(String json) throws JSONException {
        checkJson("parseChatImageMessage", json, true);

        JSONObject obj = new JSONObject(json);

        // 接收聊天对象的数据类型
        String userId = obj.getString("userid");
        String userName = obj.getString("username");
        String userRole = obj.getString("userrole");
        String userAvatar = obj.getString("useravatar");
        String time = obj.getString("time");

        // Here msg is itself JSON text; it is parsed a second time and its content field becomes
        // the resource, so a msg that is not an object's JSON text throws JSONException.
        JSONObject mImage = new JSONObject(obj.getString("msg"));

        String mResourceId = mImage.getString("content");

        CCUser from = new CCUser();
        from.setUserId(userId);
        from.setUserName(userName);

        if (userRole.equals("presenter")) {
            // 老师角色
            from.setUserRole(0);
        } else if (userRole.equals("talker")) {
            // 发言助手角色
            from.setUserRole(1);
        } else if (userRole.equals("assistant")) {
            // 辅导老师角色
            from.setUserRole(4);
        } else {
            // 学生角色
            from.setUserRole(2);
        }

        from.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();

        chatMsg.setMsg(mResourceId);
        chatMsg.setTime(time);
        chatMsg.setType(1);

        ChatPublic chatPublic = new ChatPublic();

        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(from);

        return chatPublic;
    }

    /**
     * 解析聊天信息图片{新}
     */
    public static ChatPublic parseChatImageMessageNew(String json) throws JSONException {
        checkJson("parseChatImageMessageNew", json, true);

        JSONObject obj = new JSONObject(json);

        // 接收聊天对象的数据类型
        String userId = obj.getString("userid");
        String userName = obj.getString("username");
        String userRole = obj.getString("userrole");
        String userAvatar = obj.getString("useravatar");
        String time = obj.getString("time");

        // The newer image format carries the picture inline in msg as [img_...] instead of as
        // nested JSON, and transformPicMsg extracts it.
        String msg = obj.getString("msg");

        // 从聊天消息中提取图片地址
        String mResourceId = transformPicMsg(msg);
        CCUser from = new CCUser();
        from.setUserId(userId);
        from.setUserName(userName);

        if (userRole.equals("presenter")) {
            // 老师角色
            from.setUserRole(0);
        } else if (userRole.equals("talker")) {
            // 发言助手角色
            from.setUserRole(1);
        } else if (userRole.equals("assistant")) {
            // 辅导老师角色
            from.setUserRole(4);
        } else {
            // 学生角色
            from.setUserRole(2);
        }

        from.setUserAvatar(userAvatar);

        ChatMsg chatMsg = new ChatMsg();

        chatMsg.setMsg(mResourceId);
        chatMsg.setTime(time);
        chatMsg.setType(1);

        ChatPublic chatPublic = new ChatPublic();

        chatPublic.setMsg(chatMsg);
        chatPublic.setFrom(from);

        return chatPublic;

    }

    /**
     * 分享图片聊天消息
     */
    private static String transformPicMsg(String msg) {
        // Worked example: for [img_abc] the prefix length is 5 and the string length 9, so
        // substring(5, 8) returns abc. Input lacking either the prefix or the trailing bracket
        // returns null, and a null msg throws NullPointerException.
        String url = null;
        if (msg.startsWith("[img_") && msg.endsWith("]")) {
            url = msg.substring("[img_".length(), msg.length() - 1);
        }
        return url;
    }

    /**
     * 获取Token
     */
    public static PicToken parsePicToken(String json) throws JSONException {

        checkJson("parsePicToken", json, true);

        JSONObject tokenObj = new JSONObject(json);
        // All eight keys are required; getString throws on any absent one and returns non-string
        // values in string form, so a numeric expire still comes back as text.
        String mAccessid = tokenObj.getString("accessid");
        String mCallback = tokenObj.getString("callback");
        String mDir = tokenObj.getString("dir");
        String mExpire = tokenObj.getString("expire");
        String mHost = tokenObj.getString("host");
        String mPolicy = tokenObj.getString("policy");
        String mSignature = tokenObj.getString("signature");
        String mMediaCDNUrl = tokenObj.getString("media_cdnurl");

        PicToken picToken = new PicToken();

        picToken.setAccessid(mAccessid);
        picToken.setCallback(mCallback);
        picToken.setDir(mDir);
        picToken.setExpire(mExpire);
        picToken.setHost(mHost);
        picToken.setPolicy(mPolicy);
        picToken.setSignature(mSignature);
        picToken.setnMediaCDNUrl(mMediaCDNUrl);

        return picToken;
    }

    /**
     * 获取聊天信息
     */
    public static JSONObject parseChatHistoryInfo(String json) throws JSONException, ApiException {
        checkJson("parseChatHistoryInfo", json, true);

        JSONObject historyJsonObject = new JSONObject(json);

        // Both success and msg are required even when the call succeeded; with success false the
        // server's msg becomes the ApiException message.
        boolean isSuccess = historyJsonObject.getBoolean("success");
        String msg = historyJsonObject.getString("msg");

        if (isSuccess) {
            // Example: {success:true, msg:ok, datas:{meta:{...}}} returns just the inner meta
            // object, and everything else in datas is dropped.
            JSONObject datasObject = historyJsonObject.getJSONObject("datas");
            return datasObject.getJSONObject("meta");
        } else {
            throw new ApiException(msg);
        }

    }

}
