package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ SDK's profile call (QQ sign-in service). The QQ server is absent: a token
 * without openid or access token gets an error, as the service would refuse it; otherwise the
 * listener gets onCancel unless a test's own call of {@link #setReply(Object)} sets the profile
 * reply (a JSONObject with nickname, figureurl_qq_2, ...), a UiError, or null for cancel.
 */
public class UserInfo {

    private static Object sReply;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public static void setReply(Object reply) {
        sReply = reply;
    }

    public void getUserInfo(final IUiListener listener) {
        final Object reply = sReply;
        final boolean signedIn = mToken != null && !TextUtils.isEmpty(mToken.getOpenId())
                && !TextUtils.isEmpty(mToken.getAccessToken());
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(new UiError(100030, "openid or access_token is empty"));
                } else if (reply == null) {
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
