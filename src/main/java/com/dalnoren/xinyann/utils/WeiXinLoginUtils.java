/*
 * Starts WeChat login and waits for the outcome as a broadcast. login() registers mReceiver for
 * the success and failure actions, then sends a SendAuth request with scope snsapi_userinfo. On
 * the first broadcast the receiver unregisters itself. On success it passes the "weixindata" extra
 * to the complete listener; otherwise it calls the failure listener. Set the listeners before the
 * reply arrives; if a listener is missing, that outcome is dropped.
 */
package com.dalnoren.xinyann.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalnoren.xinyann.bean.WeiXinLoginReturnBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：发出 SendAuth.Req，微信的回复由 WXEntryActivity 以 weixin_login_success /
 * weixin_login_failure 广播送回这里
 */
public class WeiXinLoginUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private Context mContext;
    private IWXAPI mApi;
    private WXLoginCompleteListener mCompleteListener;
    private WXLoginFailureListener mFailureListener;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 一次登录只收一次回复
            mContext.unregisterReceiver(this);
            if ("weixin_login_success".equals(intent.getAction())) {
                if (mCompleteListener != null) {
                    mCompleteListener.logincomplete((WeiXinLoginReturnBean) intent.getSerializableExtra("weixindata"));
                }
            } else if (mFailureListener != null) {
                mFailureListener.loginfailure();
            }
        }
    };

    public WeiXinLoginUtils(Context context) {
        mContext = context;
        // The third argument turns on the SDK's signature check.
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public WeiXinLoginUtils login() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin_login_success");
        filter.addAction("weixin_login_failure");
        // From API 33, RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state in its response, so the reply can be matched to this request.
        req.state = "xinyann_wx_login";
        mApi.sendReq(req);
        return this;
    }

    public WeiXinLoginUtils setWXLoginCompleteListener(WXLoginCompleteListener listener) {
        mCompleteListener = listener;
        return this;
    }

    public void setWXLoginFailureListener(WXLoginFailureListener listener) {
        mFailureListener = listener;
    }

    public interface WXLoginCompleteListener {
        void logincomplete(WeiXinLoginReturnBean weiXinLoginReturnBean);
    }

    public interface WXLoginFailureListener {
        void loginfailure();
    }
}
