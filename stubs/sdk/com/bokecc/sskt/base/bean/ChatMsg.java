// Stand-in for the SDK com.bokecc.sskt.base, which is not to be had here: only what this library calls.
package com.bokecc.sskt.base.bean;

public class ChatMsg {

    private String msg;
    private String time;
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
