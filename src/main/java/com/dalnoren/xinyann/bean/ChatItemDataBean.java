/*
 * Serializable chat-list row. Identity rests on chatid alone, so hash-based collections merge rows
 * that share a chatid.
 */
package com.dalnoren.xinyann.bean;

import java.io.Serializable;

public class ChatItemDataBean implements Serializable {
    public String chatid;
    public String skillid;
    public String lasttime;
    public String id;
    /**
     * Counts and flags are kept as strings and start as "0", not null.
     */
    public String unreadcount = "0";
    public String isTop = "0";
    public String name;
    public String updatetime;
    public String lastcontent;
    public String avatar;

    public String groupOwnerId;
    public String propositionId;
    public String kind;
    public String pairdate;


    @Override
    public boolean equals(Object obj) {
        // A null or non-ChatItemDataBean argument falls back to Object.equals, which returns false
        // for those.
        if (obj == null || !(obj instanceof ChatItemDataBean)) return super.equals(obj);
        ChatItemDataBean insData = (ChatItemDataBean) obj;
        // Equality rests only on chatid (two null chatids are equal); hashCode matches it.
        return this.chatid == null ? insData.chatid == null : this.chatid.equals(insData.chatid);
    }

    @Override
    public int hashCode() {
        return chatid == null ? 0 : chatid.hashCode();
    }
}
