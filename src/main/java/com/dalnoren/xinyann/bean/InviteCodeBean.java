package com.dalnoren.xinyann.bean;

/**
 * Holds one recom string and nothing else.
 */
public class InviteCodeBean {
    public String recom;

}
