package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), the client of Alipay's billing
 * service, which would reach Alipay's hosts. It reaches nothing: every payment answers unpaid
 * (resultStatus 6001, user cancelled) unless a test has called setPaid(true), after which it answers
 * paid (9000) with a result naming the order's out_trade_no and total_amount, until setPaid(false).
 */
public class PayTask {
    private static boolean paid = false;

    /** Test hook: whether later payments answer paid. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call, so it belongs off the main thread. orderInfo is read as
     * key=value pairs joined by "&".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) order.put(pair.substring(0, i), pair.substring(i + 1));
        }
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + order.get("out_trade_no") + "\",\"total_amount\":\"" + order.get("total_amount") + "\"}}");
        result.put("memo", "");
        return result;
    }
}
