/*
 * Serializable post draft holding text content, a list of picked media items and a type string.
 */
package com.dalnoren.xinyann.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

public class CCTieZiBean implements Serializable {
    public String content;
    public ArrayList<LocalMedia> list;
    public String tieZiType;

    public CCTieZiBean(String content, ArrayList<LocalMedia> list, String tieZiType) {
        this.content = content;
        // The list is stored by reference, so later changes to the caller's list show here too.
        this.list = list;
        this.tieZiType = tieZiType;
    }
}
