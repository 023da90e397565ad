/*
 * Handles the WeChat payment callback, checks a successful payment with the server, then opens the
 * payment result screen. The SDK passes the response to onResp through handleIntent, called from
 * both onCreate and onNewIntent. Non-zero codes go straight to pay_result_thread, while code 0
 * runs getResult, which posts the order's pay id, prepay id and total and retries failed requests.
 * Every path ends in pay_result_thread on the handler, which hands payNotify, WXPay.MODE and
 * pay_result to PayResultActivity and finishes this activity. Order data comes from WXPay's static
 * fields, so they must hold the current order before the callback arrives.
 */
package com.lanvevia.app.zhiHuiTuoGuan.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayResultActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PayNotify;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import okhttp3.FormBody;

public class WXPayEntryActivity extends BasicActivity implements IWXAPIEventHandler {
    private Context context = this;
    private Handler handler = new Handler();

    private static final String TAG = "WXPayEntryActivity";

    // 支付结果
    private int pay_result = -1;
    /**
     * Counts retries after failed check requests; getResult stops retrying once it reaches 3, so
     * at most four requests are sent.
     */
    private int count = 0;
    /**
     * Set once the wait dialog is shown, so retries don't open it again; cleared when the result
     * screen is launched.
     */
    private boolean showDialog = false;
    private PayNotify payNotify;
    private String prepayId;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent() current, and handleIntent sends the new callback to onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPay.to_pay.wx();
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case -2:
                    handler.post(pay_result_thread);
                    break;
                case -1:
                    handler.post(pay_result_thread);
                    break;
                case 0:
                    // WeChat's answer names the paid order by the prepay id WXPay sent.
                    prepayId = ((PayResp) resp).prepayId;
                    getResult();
                    break;
                default:
                    handler.post(pay_result_thread);
                    break;
            }
        }
    }

    private void getResult() {
        if (!showDialog)
            showWaitDialog("正在校验支付结果，请稍后");
        showDialog = true;
        // The total is sent with two decimals: 12.5 becomes "12.50", and 0.5 becomes ".50" because
        // the integer digit in "#.00" is optional.
        OkHttp.postRequest(App.URL + App.ROUTE + App.PAY_RESULT, App.user.getAccess_token(), new FormBody.Builder()
                .add("pay_id", String.valueOf(WXPay.orderNo.getPay_id()))
                .add("prepay_id", String.valueOf(prepayId))
                .add("total", String.valueOf(new DecimalFormat("#.00").format(WXPay.orderNo.getTotal()))).build(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // A non-200 code, or data of one character or less, leaves pay_result at -1 and
                // payNotify unset for the result screen.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    payNotify = JSON.parseObject(getData(), PayNotify.class);
                    pay_result = 2;//支付成功
                }
                handler.post(pay_result_thread);
            }

            @Override
            public void onFail() {
                // Trace: the first failure at count 0 sends a retry with count 1, and a failure
                // seen at count 3 sets pay_result to -2.
                if (count < 3) {
                    count ++;
                    getResult();
                } else {
                    pay_result = -2;
                    handler.post(pay_result_thread);
                }
            }
        });
    }

    // 线程：用于更新支付结果
    private Runnable pay_result_thread = new Runnable() {
        @Override
        public void run() {
            showDialog = false;
            hideWaitDialog();
            Intent intent = new Intent();
            intent.setClass(context, PayResultActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a PayResultActivity already in the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("payNotify", payNotify);
            intent.putExtra("MODE", WXPay.MODE);
            intent.putExtra("PAY_STATUS", pay_result);
            context.startActivity(intent);
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to TrusteeshipActivity, clearing the activities above it, rather than to the
        // previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context, TrusteeshipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
