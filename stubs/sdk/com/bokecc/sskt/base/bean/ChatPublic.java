// Stand-in for the SDK com.bokecc.sskt.base, which is not to be had here: only what this library calls.
package com.bokecc.sskt.base.bean;

public class ChatPublic {

    private ChatMsg msg;
    private CCUser from;

    public ChatMsg getMsg() {
        return msg;
    }

    public void setMsg(ChatMsg msg) {
        this.msg = msg;
    }

    public CCUser getFrom() {
        return from;
    }

    public void setFrom(CCUser from) {
        this.from = from;
    }
}
