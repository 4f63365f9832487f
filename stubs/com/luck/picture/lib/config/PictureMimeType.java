package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType: which kind of media the gallery offers.
 */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
