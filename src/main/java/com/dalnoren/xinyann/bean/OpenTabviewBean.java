package com.dalnoren.xinyann.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds a title, a callback tag and a list of untyped maps.
 */
public class OpenTabviewBean {

    public String title;
    public String callbackTag;
    public ArrayList<Map< String, Object >> content;

}
