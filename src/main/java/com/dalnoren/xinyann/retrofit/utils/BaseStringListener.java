/*
 * Callbacks that get raw response text or an exception message as strings.
 */
package com.dalnoren.xinyann.retrofit.utils;

public interface BaseStringListener {
    void onSuccess(String str);
    void onFailure(String str);
    void onError(String str);
}
