package com.lanvevia.app.zhiHuiTuoGuan.wxapi;

import android.content.Context;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the pay request to the WeChat app. The order, MODE and PayActivity's callback are
 * kept in statics, because WXPayEntryActivity, which WeChat starts with the answer, has no other
 * way to get them. Without a WeChat app nothing answers and the order stays unpaid.
 */
public class WXPay {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Each new WXPay overwrites these statics, so the entry activity only sees the latest order.
     */
    public static OrderNo orderNo;
    public static int MODE;
    public static PayActivity.ToPay to_pay;

    public WXPay(Context context, OrderNo orderNo, int MODE, PayActivity.ToPay to_pay) {
        WXPay.orderNo = orderNo;
        WXPay.MODE = MODE;
        WXPay.to_pay = to_pay;
        // false skips the app signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        // The app is registered before sendReq is called.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        // PAY_START answers only out_trade_no, total and pay_id, so the trade number stands for
        // the prepay id.
        req.prepayId = orderNo.getOut_trade_no();
        req.nonceStr = String.valueOf(orderNo.getPay_id());
        // Seconds since the epoch, as text.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        // sendReq returns at once. The result arrives later in WXPayEntryActivity.
        api.sendReq(req);
    }
}
