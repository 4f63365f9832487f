package com.dalnoren.xinyann.data;

/**
 * 全局常量：邀请码、版本更新信息
 */
public class Constants {

    //邀请码（唤醒链接携带）
    public static String INVITE_CODE = "";

    //版本更新：0 不更新，1 可选更新，2 强制更新
    public static String FORCE_UPDATE;
    /**
     * Each of these is null until the update information has been set.
     */
    public static String APK_URL;
    public static String NEW_VERSION;
    public static String UPDATE_DESC;
}
