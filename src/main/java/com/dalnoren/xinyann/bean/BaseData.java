/*
 * Serializable server reply with a status code, user message and loose payload.
 */
package com.dalnoren.xinyann.bean;

import java.io.Serializable;

public class BaseData implements Serializable {

    public int code;//返回状态码
    public String message;//返回给用户的文字提示
    public Object other;
}
