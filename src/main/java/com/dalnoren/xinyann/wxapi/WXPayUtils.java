/*
 * Builds a WeChat pay request from order fields supplied by the caller, sends it through the SDK,
 * and lets callers wait for the success broadcast from WXPayEntryActivity. A caller constructs it
 * with the field map, may attach a completion listener, then calls sendPayReq. The receiver sits
 * in a static slot, so only one pending order is watched at a time. decodeXml turns a flat XML
 * reply into a key/value map.
 */
package com.dalnoren.xinyann.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class WXPayUtils {
    Context mContext = null;
    PayReq req;
    private String APP_ID = "";
    final IWXAPI msgApi;
    /**
     * Copies the keys partnerid, prepayid, package, noncestr, timestamp and sign into the request.
     * A missing key leaves that field null, since Map.get returns null. The app id comes from the
     * constant, not from the map.
     */
    public WXPayUtils(Context context, Map<String,String> map) {
        mContext = context;
        APP_ID = "YOUR_WECHAT_APP_ID";
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp(APP_ID);

        req = new PayReq();
        String partnerid = map.get("partnerid");
        String prepayid = map.get("prepayid");
        String packageValue = map.get("package");
        String noncestr = map.get("noncestr");
        String timestamp = map.get("timestamp");
        String sign = map.get("sign");

        req.appId = APP_ID;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }

    public void sendPayReq() {
        msgApi.registerApp(APP_ID);
        msgApi.sendReq(req);
    }

    /** 当前订单的paycomplete接收者：新的支付替换之前未完成的 */
    private static BroadcastReceiver sPayReceiver;

    /**
     * 监听WXPayEntryActivity支付成功后发出的paycomplete广播
     */
    public WXPayUtils setOnPayCompleteListener(final OnPayCompleteListener onPayCompleteListener) {
        // The application context is used for both register and unregister, so the receiver
        // outlives the caller's activity. Both calls must use that same context.
        final Context app = mContext.getApplicationContext();
        if (sPayReceiver != null) {
            app.unregisterReceiver(sPayReceiver);
        }
        sPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself and clears the slot before calling back, so it fires
                // once. A later call therefore does not try to unregister it again, which would
                // throw IllegalArgumentException.
                app.unregisterReceiver(this);
                sPayReceiver = null;
                // The status is always ERR_OK because the broadcast is sent only on success.
                onPayCompleteListener.payComplete(BaseResp.ErrCode.ERR_OK);
            }
        };
        IntentFilter filter = new IntentFilter("paycomplete");
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(sPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(sPayReceiver, filter);
        }
        return this;
    }

    public interface OnPayCompleteListener {
        void payComplete(int status);
    }

    public void genPayReq() {
    }

    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    private long genTimeStamp() {
        // Gives seconds rather than milliseconds, e.g. 1700000000123 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    public Map<String,String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                // getName is null for text events, which does no harm because only START_TAG uses
                // it.
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // The root xml element is skipped, and every other start tag stores its
                        // text. nextText moves the parser to the matching end tag, so a child
                        // element containing further elements makes it throw. For
                        // <xml><a>1</a><b>2</b></xml> the result is {a=1, b=2}, and a repeated tag
                        // keeps its last value.
                        if(!"xml".equals(nodeName)){
                            xml.put(nodeName,parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;

                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            Log.e("orion",e.toString());
        }
        return null;
    }
}
