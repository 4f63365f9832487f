/*
 * Registers the app id string with the WeChat SDK each time this receiver gets a broadcast,
 * creating a new API object on every call.
 */
package com.dalnoren.xinyann.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

    }
}
