/*
 * Serializable holder for a title and two team strings, all set through the constructor.
 */
package com.dalnoren.xinyann.bean;

import java.io.Serializable;

public class CCJingCaiBean implements Serializable {

    public String title;
    public String team_a;
    public String team_b;

    public CCJingCaiBean(String title, String team_a, String team_b) {
        this.title = title;
        this.team_a = team_a;
        this.team_b = team_b;
    }
}
