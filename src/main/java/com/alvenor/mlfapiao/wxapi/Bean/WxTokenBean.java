package com.alvenor.mlfapiao.wxapi.Bean;

/**
 * WeChat's access-token answer, read with Gson. The same shape serves the app token
 * (/cgi-bin/token) and the sign-in token (/sns/oauth2/access_token, which also carries openid).
 */
public class WxTokenBean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
