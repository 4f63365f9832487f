package com.dalnoren.xinyann.bean;

import java.io.Serializable;

/**
 * Serializable holder for QQ login results: profile fields, token, expiry and openid, all strings.
 */
public class QQLoginReturnBean implements Serializable {

    public String nickName;
    public String access_token;
    public String expires_in;
    public String avatarUrl;
    public String openid;

}
