package com.dalnoren.xinyann.bean;

import java.io.Serializable;

/**
 * Serializable holder for coordinates, a city code, an address and a return tag, all as strings.
 */
public class JsCallBackDataBean implements Serializable {

    public String lat;
    public String lng;
    public String citycode;
    public String address;
    public String returnTag;

}
