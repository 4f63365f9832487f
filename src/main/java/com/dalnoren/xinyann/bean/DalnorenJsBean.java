package com.dalnoren.xinyann.bean;

/**
 * Holds a protocol string, a callback name and an untyped payload.
 */
public class DalnorenJsBean {

   public String protocol;
   public String callback;
   public Object data;

}
