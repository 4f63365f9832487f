/*
 * Serializable server reply that holds a code, two message fields, and untyped request and
 * response payloads.
 */
package com.dalnoren.xinyann.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BaseDataBean implements Serializable {

    public int code;//返回状态码
    public String message;//返回给用户的文字提示
    public String msg;//返回给用户的文字提示
    public Object other;
    /**
     * The keys and values are untyped, so readers must cast them.
     */
    public HashMap<Object, Object> request;
    public Object response;


}
