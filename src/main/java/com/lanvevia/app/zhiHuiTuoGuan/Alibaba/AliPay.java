package com.lanvevia.app.zhiHuiTuoGuan.Alibaba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayResultActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PayNotify;

import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 支付宝支付: started by PayActivity once PAY_START has answered. PayTask blocks, so it runs on its
 * own thread. PayActivity does not query the result after Alipay, so this reports it the way
 * WXPayEntryActivity does for WeChat: a paid answer (9000) is checked with PAY_RESULT, which also
 * carries Alipay's result, and PayResultActivity shows 2, -1 or -2.
 */
public class AliPay {
    private Context context;
    private OrderNo orderNo;
    private int MODE;
    /**
     * Handler() takes the Looper of the constructing thread, so AliPay must be created on the main
     * thread. Then show runs there and may start an activity.
     */
    private Handler handler = new Handler();
    /**
     * The default outcome is -1. It stays -1 when Alipay does not answer 9000, or when PAY_RESULT
     * answers without usable data.
     */
    private int pay_result = -1;
    private PayNotify payNotify;

    public AliPay(Context context, OrderNo orderNo, int MODE) {
        this.context = context;
        this.orderNo = orderNo;
        this.MODE = MODE;
        // Field initializers run before the constructor body, so pay and show already exist when
        // the thread starts.
        new Thread(pay).start();
    }

    private Runnable pay = new Runnable() {
        @Override
        public void run() {
            // PAY_START answers no signed order string, so the order is described by its own fields.
            String orderInfo = "out_trade_no=" + orderNo.getOut_trade_no()
                    + "&total_amount=" + new DecimalFormat("#0.00").format(orderNo.getTotal())
                    + "&subject=" + orderNo.getBody();
            // The cast means the context must be an Activity. This call blocks until the Alipay
            // screen returns.
            Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
            // 9000 支付成功; 6001 用户取消 and every other status count as not paid.
            if ("9000".equals(result.get("resultStatus"))) {
                getResult(result.get("result"));
            } else {
                handler.post(show);
            }
        }
    };

    private void getResult(String result) {
        OkHttp.postRequest(App.URL + App.ROUTE + App.PAY_RESULT, App.user.getAccess_token(), new FormBody.Builder()
                .add("pay_id", String.valueOf(orderNo.getPay_id()))
                .add("total", new DecimalFormat("#.00").format(orderNo.getTotal()))
                .add("alipay_result", result).build(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Data of one character or less is treated as no notice. The result then stays -1
                // and payNotify stays null.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    payNotify = JSON.parseObject(getData(), PayNotify.class);
                    pay_result = 2;
                }
                handler.post(show);
            }

            @Override
            public void onFail() {
                // -2 means the PAY_RESULT request itself failed, not that the payment failed.
                pay_result = -2;
                handler.post(show);
            }
        });
    }

    private Runnable show = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(context, PayResultActivity.class);
            intent.putExtra("payNotify", payNotify);
            intent.putExtra("MODE", MODE);
            intent.putExtra("PAY_STATUS", pay_result);
            context.startActivity(intent);
        }
    };
}
