/*
 * Stand-in for the OpenInstall SDK's saved wake-up (com.fm.openinstall.b.a): the link it came by.
 */
package com.fm.openinstall.b;

public class a {

    private final String link;

    public a(String link) {
        this.link = link;
    }

    public String a() {
        return link;
    }
}
