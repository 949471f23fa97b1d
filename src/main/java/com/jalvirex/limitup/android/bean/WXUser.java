package com.jalvirex.limitup.android.bean;

/**
 * The WeChat sns/userinfo reply, read by fastjson: the field names are the JSON keys.
 */
public class WXUser {

    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

}
