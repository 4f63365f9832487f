package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

/**
 * Stand-in for the QQ SDK's Tencent client (QQ sign-in and share service). The QQ app that would
 * answer is absent here: every call answers its listener on the main thread with onCancel, as if
 * the user had backed out, unless a test's own call of {@link #setReply(Object)} sets a reply.
 */
public class Tencent {

    private static Object sReply;

    private final String mAppId;
    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
        mToken = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * The reply every later call gets: null = cancelled (the default), a {@link UiError} = error,
     * anything else = complete with that object as the response.
     */
    public static void setReply(Object reply) {
        sReply = reply;
    }

    /**
     * QQ sign-in: the reply (a JSONObject with openid, access_token, expires_in when set) goes
     * straight to the listener, as no QQ app hands it back through onActivityResult.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    private void answer(final IUiListener listener) {
        final Object reply = sReply;
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (reply == null) {
                    listener.onCancel();
                } else if (reply instanceof UiError) {
                    listener.onError((UiError) reply);
                } else {
                    listener.onComplete(reply);
                }
            }
        });
    }
}
