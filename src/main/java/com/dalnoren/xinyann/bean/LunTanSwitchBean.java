package com.dalnoren.xinyann.bean;

import java.io.Serializable;

/**
 * Serializable holder for a status string and a message.
 */
public class LunTanSwitchBean implements Serializable {

    public String status;
    public String msg;
}
