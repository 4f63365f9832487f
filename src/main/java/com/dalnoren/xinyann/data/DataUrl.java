package com.dalnoren.xinyann.data;

/**
 * 接口地址：BASE_URL 由 App 从字符串资源 base_url 读入
 */
public class DataUrl {

    public static String BASE_URL;

    /**
     * The path is appended as-is, with no separator added.
     */
    public static String getUrl(String path) {
        return BASE_URL + path;
    }
}
