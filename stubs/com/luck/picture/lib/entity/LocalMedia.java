package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's LocalMedia: one chosen picture or video. The platform picker
 * neither crops nor compresses, so cut / compressed stay false and only the path is set.
 */
public class LocalMedia {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
