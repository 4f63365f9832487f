package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's session token (see com.tencent.tauth.Tencent): the openid and access
 * token that a sign-in handed back, which the profile call (com.tencent.connect.UserInfo) needs.
 */
public class QQToken {
    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is dropped here, unlike the real token.
        mAccessToken = accessToken;
    }
}
