package com.alvenor.mlfapiao.wxapi.Bean;

/**
 * A WeChat user as /sns/userinfo answers it, read with Gson.
 */
public class WxUserBean {

    private String openid;
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }
}
