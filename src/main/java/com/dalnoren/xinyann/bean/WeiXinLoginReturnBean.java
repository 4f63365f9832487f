package com.dalnoren.xinyann.bean;

import java.io.Serializable;

/**
 * Serializable holder for WeChat login results; every field, including sex, is a string.
 */
public class WeiXinLoginReturnBean implements Serializable {

    public String openid;
    public String nickname;
    public String sex;
    public String access_token;
    public String headimgurl;
    public String code;

}
