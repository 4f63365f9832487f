package com.dalnoren.xinyann.bean;

import java.io.Serializable;

/**
 * Serializable menu entry with a title and a return tag.
 */
public class ConfigMenuDataBean implements Serializable {

    public String title;
    public String returnTag;

}
