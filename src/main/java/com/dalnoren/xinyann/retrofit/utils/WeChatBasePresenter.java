/*
 * Calls WeChat's API at api.weixin.qq.com and passes back the raw reply text rather than a parsed
 * bean. A caller gets a new instance from getInstance and may call progressShow and
 * addRequestParams before one of the two fetch methods. Both fetch methods post the form map
 * through callRequest, which hands resolveResponse's string to a BaseStringListener. Requests get
 * only a user-agent header added.
 */
package com.dalnoren.xinyann.retrofit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.dalnoren.xinyann.view.MyProgressDialog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WeChatBasePresenter {

    /**
     * Overwritten by every getInstance call.
     */
    private static WeChatBasePresenter mInstance;
    protected HashMap<String, String> mQuestParam;
    MyProgressDialog mProgress;
    ProgressDialog mUploadProgress;
    /**
     * Static and shared by all instances; each constructor overwrites it.
     */
    private static Context mContext;
    private Retrofit mRetrofit;
    private APIUrlInterface mRetrointerface;
    private boolean isShowProgress = false;    //是否显示dialog



    public WeChatBasePresenter(Context context){
        mContext = context;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                String ua = System.getProperty("http.agent");
                Request.Builder builder = originalRequest.newBuilder()
                        .header("user-agent", ua + ";DalnorenAppAndroid");
                // The app's own token stays with the app's server; WeChat's API gets none of it.

                Request request = builder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient okHttpClient = builder.build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mRetrointerface = mRetrofit.create(APIUrlInterface.class);

    }




    /**
     * Builds a new presenter on each call.
     */
    public static WeChatBasePresenter getInstance(Context context, String url){
        mContext = context;
        mInstance = new WeChatBasePresenter(context);
        return mInstance;
    }


    /**
     * Unlike MyBasePresenter, this shows the dialog without checking the network, so it closes
     * only when callRequest gets a reply or a failure.
     */
    public WeChatBasePresenter progressShow(boolean showprogress, String text){
        isShowProgress = showprogress;
        if(isShowProgress){
            mProgress = MyProgressDialog.show(mContext, text,false, false);
        }
        return this;
    }

    public WeChatBasePresenter addRequestParams(HashMap<String, String> requestParams){
        mQuestParam = requestParams;
        if(mQuestParam == null){
            mQuestParam = new HashMap<String, String>();
        }
        mQuestParam.put("device","Android");
        return this;
    }

    /**
     * Enqueues without a network check: status 200 goes to onSuccess and any other status to
     * onFailure, each with resolveResponse's text. A transport failure goes to onError with the
     * throwable's text, and the dialog is cancelled after the listener runs.
     */
    private void callRequest(Call<String> call, final BaseStringListener listener){

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call , retrofit2.Response<String> response) {

                if(response.code() == 200){
                    listener.onSuccess(resolveResponse(response));
                }else{
                    listener.onFailure(resolveResponse(response));
                }

                if(isShowProgress && mProgress !=null){
                    mProgress.cancel();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                listener.onError(t.toString());
                if(isShowProgress && mProgress !=null){
                    mProgress.cancel();
                }
            }
        });

    }


    /**
     * Returns the body for 200 and the error body for 400, 404 and 500. Any other status, such as
     * 401 or 502, or a failed read, gives an empty string.
     */
    public String resolveResponse(retrofit2.Response<String> response) {
        String jsonString = "";
        int code = response.code();
        if(code == 200){
            jsonString = response.body();
        }else if(code == 400 || code == 404){
            ResponseBody body = response.errorBody();
            try {
                jsonString = body.string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(code == 500){
            ResponseBody body = response.errorBody();
            try {
                jsonString = body.string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the status: the body carries WeChat's access token and the user's profile.
        Log.e("response", code + "");
        return jsonString;
    }




    /**
     * Both fetch methods post the same form map and differ only in the URL the caller passes; an
     * absolute URL replaces the base URL.
     */
    public void getWeChatAccessToken(String url, BaseStringListener listener){
        callRequest(mRetrointerface.postNetData(url, mQuestParam), listener);
    }

    public void getWeChatPersionInfo(String url, BaseStringListener listener){
        callRequest(mRetrointerface.postNetData(url, mQuestParam), listener);
    }
}
