/*
 * Chainable setup of a progress dialog and request parameters, plus turning a string response into
 * a BaseDataBean.
 */
package com.dalnoren.xinyann.retrofit.utils;

import com.dalnoren.xinyann.bean.BaseDataBean;

import java.util.HashMap;

import retrofit2.Response;

public interface PresenterInterface {
    MyBasePresenter progressShow(boolean showProgress, String text);
    MyBasePresenter addRequestParams(HashMap<String,String> params);
    BaseDataBean resolveResponse(Response<String> response);
}
