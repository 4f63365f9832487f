package com.dalnoren.xinyann.retrofit.utils;

import com.dalnoren.xinyann.bean.BaseDataBean;

/**
 * Callbacks for requests whose body is parsed into a BaseDataBean.
 */
public interface BaseListener {
    /**
     * Called for HTTP 200; the bean may be null if the body was empty.
     */
    void onSuccess(BaseDataBean baseDataBean);
    /**
     * Called for any non-200 status; the bean is parsed from the error body and is null if that
     * body was empty.
     */
    void onFailure(BaseDataBean baseData);
    void onError(String string);
}
