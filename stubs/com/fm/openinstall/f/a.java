/*
 * Stand-in for the OpenInstall SDK's intent keys (com.fm.openinstall.f.a): the extra that marks an
 * intent started by a link, and its two values.
 */
package com.fm.openinstall.f;

public class a {

    public static final String a = "openinstall_from";
    public static final String b = "wakeup";
    public static final String c = "schema";
}
