/*
 * Runs an Alipay order through the SDK's PayTask on a worker thread, then hands the result map
 * back through a Handler. The Handler shows a toast for the outcome and notifies the success
 * listener only when the status means success. Call flow: construct with an Activity, optionally
 * set the listener, then call payV2; the listener is read only when the result arrives.
 */
package com.dalnoren.xinyann.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalnoren.xinyann.data.Global;

import java.util.Map;

public class AliPayUtils {

    /**
     * Tags the message the worker posts, so handleMessage can pick out pay results.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Must be an Activity, because the worker casts it to one to build the PayTask; it is also
     * used for toasts.
     */
    Context mContext;

    public AliPayUtils(Context context) {
        mContext = context;
    }

    /**
     * 支付宝支付业务
     */
    public AliPayUtils payV2(final String orderInfo) {

        // A null or empty order string shows a toast and returns without starting a payment.
        if (TextUtils.isEmpty(orderInfo)) {
            Global.showToast("订单信息不能为空", mContext);
            return this;
        }

        // PayTask.payV2 blocks until payment ends, so it runs off the calling thread; the second
        // argument, true, asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("日志支付宝result", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting to mHandler moves result handling back to the thread that created this
                // object, where toasts can be shown.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // Returning this lets callers chain further calls, such as setOnPaySuccessListener.
        return this;
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status string decides which branch runs; resultInfo is read but not
                    // used further.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Runs only in the success branch; a missing listener is skipped.
                        if (onPaySuccessListener != null) {
                            onPaySuccessListener.onPaySuccessed();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * May be set after payV2 starts, because it is read only when the result message is handled.
     */
    private OnPaySuccessListener onPaySuccessListener;

    public void setOnPaySuccessListener(OnPaySuccessListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    public interface OnPaySuccessListener {
        void onPaySuccessed();
    }
}
