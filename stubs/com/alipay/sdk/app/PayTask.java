package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing service). No payment can be made here: every payV2 answers
 * unpaid (resultStatus 6001, the user left the payment), unless a test's own call of
 * {@link #setResultStatus(String)} sets another answer.
 */
public class PayTask {
    public static final String NOT_PAID = "6001";

    private static String sResultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /**
     * The resultStatus every later payV2 answers; null restores the unpaid answer.
     */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus == null ? NOT_PAID : resultStatus;
    }

    /**
     * Both arguments are ignored and no payment service is called, unlike Alipay's PayTask.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", NOT_PAID.equals(sResultStatus) ? "用户中途取消" : "");
        return result;
    }
}
