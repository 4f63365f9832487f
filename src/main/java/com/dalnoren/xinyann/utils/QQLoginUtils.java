/*
 * Runs QQ login as two chained asynchronous steps that fill one shared QQLoginReturnBean. login()
 * opens authorization. Its onComplete copies openid, access_token and expires_in into the bean and
 * onto the Tencent instance, then calls getUserInfo. getUserInfo adds the nickname and avatar URL
 * and passes the bean to complete. Each error, cancel or missing token key shows a toast and ends
 * in complete(null). The listener must be set before a callback arrives, and the context must be
 * an Activity.
 */
package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.content.Context;

import com.dalnoren.xinyann.bean.QQLoginReturnBean;
import com.dalnoren.xinyann.data.Global;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录：先授权拿到 openid 和 access_token，再取昵称和头像；
 * 取消或失败时回调 null
 */
public class QQLoginUtils {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private Context mContext;
    private Tencent mTencent;
    private QQLoginCompleteListener mListener;
    /**
     * This object reuses the bean for every login, so a later login overwrites its fields. The
     * listener receives this same instance.
     */
    private QQLoginReturnBean mReturnBean = new QQLoginReturnBean();

    public QQLoginUtils(Context context) {
        mContext = context;
        mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    public QQLoginUtils login() {
        // The cast requires mContext to be an Activity; "all" is the requested scope.
        mTencent.login((Activity) mContext, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // getString throws JSONException when a key is missing, which leads to the
                    // failure branch below.
                    JSONObject json = (JSONObject) response;
                    mReturnBean.openid = json.getString("openid");
                    mReturnBean.access_token = json.getString("access_token");
                    mReturnBean.expires_in = json.getString("expires_in");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.showToast("登录失败", mContext);
                    complete(null);
                    return;
                }
                // Storing the token on the Tencent instance lets getQQToken in getUserInfo carry
                // it.
                mTencent.setOpenId(mReturnBean.openid);
                mTencent.setAccessToken(mReturnBean.access_token, mReturnBean.expires_in);
                getUserInfo();
            }

            @Override
            public void onError(UiError e) {
                Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
                complete(null);
            }

            @Override
            public void onCancel() {
                Global.showToast("用户取消", mContext);
                complete(null);
            }
        });
        return this;
    }

    /**
     * 取QQ昵称和头像
     */
    private void getUserInfo() {
        new UserInfo(mContext, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // optString returns "" for a missing key, so a reply without these fields still
                // completes with empty strings.
                mReturnBean.nickName = json.optString("nickname");
                mReturnBean.avatarUrl = json.optString("figureurl_qq_2");
                complete(mReturnBean);
            }

            @Override
            public void onError(UiError e) {
                Global.showToast(e.errorMessage + "-" + e.errorCode, mContext);
                complete(null);
            }

            @Override
            public void onCancel() {
                Global.showToast("用户取消", mContext);
                complete(null);
            }
        });
    }

    private void complete(QQLoginReturnBean bean) {
        // With no listener set, the result is dropped.
        if (mListener != null) {
            mListener.logincomplete(bean);
        }
    }

    public void setQQLoginCompleteListener(QQLoginCompleteListener listener) {
        mListener = listener;
    }

    public interface QQLoginCompleteListener {
        void logincomplete(QQLoginReturnBean qqLoginReturnBean);
    }
}
