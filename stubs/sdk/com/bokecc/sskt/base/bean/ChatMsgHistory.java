// Stand-in for the SDK com.bokecc.sskt.base, which is not to be had here: only what this library calls.
package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

public class ChatMsgHistory {

    private ArrayList<ChatPublic> chatHistoryData;

    public ArrayList<ChatPublic> getChatHistoryData() {
        return chatHistoryData;
    }

    public void setChatHistoryData(ArrayList<ChatPublic> chatHistoryData) {
        this.chatHistoryData = chatHistoryData;
    }
}
