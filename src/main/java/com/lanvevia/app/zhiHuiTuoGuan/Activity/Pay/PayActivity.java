/*
 * Lets the user pick one of two payment channels, submit the order to the server, and check the
 * outcome before handing off to PayResultActivity. The pay button is enabled only while the
 * agreement box is ticked and a channel is chosen, and every selection change rechecks that in
 * isPay. A tap on pay posts a PayOrder, and the reply refreshes orderNo and triggers payThread,
 * which launches WXPay or AliPay and sets toPay. When the activity resumes after being marked
 * inactive, toPay makes onResume call getResult. getResult queries the result with orderNo's
 * pay_id and total and opens the result screen with a status code.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Alibaba.AliPay;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PayNotify;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PayOrder;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.lanvevia.app.zhiHuiTuoGuan.wxapi.WXPay;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;

public class PayActivity extends BasicActivity {

    private Context context = this;
    private TextView price_text, name, pay;
    private ImageView weixin, zhifubao;
    private LinearLayout select;
    private ImageView select_image;
    private String title;
    /**
     * Business type read from the MODE extra. It is sent as the order's type_id and passed on to
     * the SDK wrappers and the result screen.
     */
    private int MODE;
    /**
     * Current channel choice: 0 is none, 1 is the weixin icon and 2 is the zhifubao icon. setClick
     * starts it at 1.
     */
    private int type = 0;
    /**
     * Channel captured when the order is submitted, used to launch the matching SDK.
     */
    private int payType = 0;
    /**
     * Agreement checkbox state; the pay button stays disabled while it is false.
     */
    private boolean agree = true;
    private Handler handler = new Handler();
    private PayOrder payOrder;
    private OrderNo orderNo;

    /**
     * Set once an SDK has been launched. onResume queries the result only while it is true, and
     * to_pay clears it.
     */
    private boolean toPay = false;
    /**
     * Runs on the UI thread after the start request succeeds. Only the WXPay path clears isActive,
     * so the next onResume runs getResult even if onStop did not see the app leave the foreground.
     * The delayed sleep re-runs isPay four seconds later to restore the pay button, which the tap
     * had disabled.
     */
    private Runnable payThread = new Runnable() {
        @Override
        public void run() {
            toPay = true;
            if (payType == 1) {
                new WXPay(context, orderNo, MODE, to_pay);
                isActive = false;
            } else if (payType == 2) {
                new AliPay(context, orderNo, MODE);
            }
            handler.postDelayed(sleep, 4000);
        }
    };
    private Runnable sleep = new Runnable() {
        @Override
        public void run() {
            isPay();
        }
    };
    private String msg;
    /**
     * Shows the server's message for a rejected or failed start request, then restores the pay
     * button through isPay.
     */
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            new TipDialog(context, getResources().getString(R.string.dialog_tip), msg, null);
            isPay();
        }
    };
    /**
     * Counts the retries getResult makes after failed requests. Nothing resets it, so the
     * three-retry limit covers the activity's whole life.
     */
    private int count = 0;
    /**
     * Keeps the wait dialog from being shown again on each retry.
     */
    private boolean showDialog = false;
    /**
     * Status passed to PayResultActivity. It stays -1 unless getResult sets 2 (notify data
     * received) or -2 (requests kept failing).
     */
    private int pay_result = -1;
    /**
     * Dismisses the wait dialog and opens the result screen with the notify object, which stays
     * null unless the query returned data.
     */
    private Runnable pay_result_thread = new Runnable() {
        @Override
        public void run() {
            showDialog = false;
            hideWaitDialog();
            Intent result = new Intent();
            result.setClass(context, PayResultActivity.class);
            result.putExtra("payNotify", payNotify);
            result.putExtra("MODE", MODE);
            result.putExtra("PAY_STATUS", pay_result);
            context.startActivity(result);
        }
    };
    private PayNotify payNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        initSystemBar(true);
        Intent intent = getIntent();
        // orderNo must be present in the extras, since initData reads its total right away.
        MODE = intent.getIntExtra("MODE", 0);
        title = intent.getStringExtra("title");
        orderNo = (OrderNo) intent.getSerializableExtra("orderNo");
        init();
    }

    private void init(){
        initView();
        initData();
        setClick();
    }

    private void initView(){
        price_text = (TextView) findViewById(R.id.price);
        name = (TextView) findViewById(R.id.name);
        weixin = (ImageView) findViewById(R.id.weixin_select);
        zhifubao = (ImageView) findViewById(R.id.zhifubao_select);
        select = (LinearLayout) findViewById(R.id.select);
        select_image = (ImageView) findViewById(R.id.select_image);
        pay = (TextView) findViewById(R.id.pay);

        setTitle("支付");
        back();
    }

    private void initData(){
        // The pattern #0.00 keeps a leading zero and two decimals, so a total of 0.5 shows as
        // ￥0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        price_text.setText("￥" + df.format(orderNo.getTotal()));
        name.setText(title);
    }

    private void setClick(){
        // Preselects channel 1 before the listeners are attached. The isPay call at the end turns
        // that into an enabled button if agree is true.
        type = 1;
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already chosen icon clears the choice to type 0; otherwise this
                // channel becomes selected. The other icon is always reset to the unselected
                // image, so at most one channel is active.
                weixin.setClickable(false);
                if (type == 1){
                    type = 0;
                    weixin.setImageResource(R.mipmap.xuanzhong_da1);
                } else {
                    type = 1;
                    weixin.setImageResource(R.mipmap.xuanzhong_da);
                }
                zhifubao.setImageResource(R.mipmap.xuanzhong_da1);
                isPay();
                weixin.setClickable(true);
            }
        });
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhifubao.setClickable(false);
                if (type == 2){
                    type = 0;
                    zhifubao.setImageResource(R.mipmap.xuanzhong_da1);
                } else {
                    type = 2;
                    zhifubao.setImageResource(R.mipmap.xuanzhong_da);
                }
                weixin.setImageResource(R.mipmap.xuanzhong_da1);
                isPay();
                zhifubao.setClickable(true);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles agree and swaps the tick image to match.
                select.setClickable(false);
                if (agree){
                    select_image.setImageResource(R.mipmap.huise_gouxuan);
                    agree = !agree;
                } else {
                    select_image.setImageResource(R.mipmap.hongse_gouxuan);
                    agree = !agree;
                }
                isPay();
                select.setClickable(true);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request completes, when payThread's delayed
                // isPay or tip_dialog re-enables it. With no stored user_id it is simply
                // re-enabled and nothing is sent.
                v.setClickable(false);
                SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
                int user_id = preferences.getInt("user_id", -1);
                if (user_id == -1){
                    v.setClickable(true);
                } else {
                    payOrder = new PayOrder();
                    payOrder.setType_id(MODE);
                    // payType freezes the channel for payThread, so changing the selection while
                    // the request runs does not change which SDK launches. The server id is
                    // shifted by one: type 1 sends pay_type_id 2 and type 2 sends 3.
                    payType = type;
                    payOrder.setPay_type_id(type + 1);
                    payOrder.setBody(orderNo.getBody());
                    payOrder.setOut_trade_no(orderNo.getOut_trade_no());
                    payOrder.setTotal(orderNo.getTotal());
                    payOrder.setUser_id(user_id);
                    String json = JSON.toJSON(payOrder).toString();
                    OkHttp.postRequest(
                            App.URL + App.ROUTE + App.PAY_START,
                            App.user.getAccess_token(),
                            FormBody.create(MediaType.parse("application/json; charset=utf-8"), json),
                            new OkHttp.MyCallback() {

                                @Override
                                public void onSuccess() {
                                    if (getCode() == HttpURLConnection.HTTP_OK){
                                        // Server values replace the local order's trade number,
                                        // total and pay_id. getResult later sends pay_id and total
                                        // from here.
                                        OrderNo orderNo1 = JSON.parseObject(getData(), OrderNo.class);
                                        orderNo.setOut_trade_no(orderNo1.getOut_trade_no());
                                        orderNo.setTotal(orderNo1.getTotal());
                                        orderNo.setPay_id(orderNo1.getPay_id());
                                        // Posted to handler so the SDK launch runs on the UI
                                        // thread.
                                        handler.post(payThread);
                                    } else {
                                        msg = getMsg();
                                        handler.post(tip_dialog);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    msg = getMsg();
                                    handler.post(tip_dialog);
                                }
                            });
                }
            }
        });
        // Starts disabled; isPay then decides from agree and type.
        pay.setClickable(false);
        isPay();
    }

    /**
     * Pay is usable only when the agreement is ticked and a channel is selected. For example,
     * agree true with type 0 gives the gray, unclickable button.
     */
    private void isPay(){
        if (!agree || type == 0) {
            pay.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            pay.setClickable(false);
        } else {
            pay.setBackgroundResource(R.drawable.rounded_rectangle);
            pay.setClickable(true);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Reports result code 0 to the caller, then leaves the key to the default handling.
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getResult(){
        // Only the first call shows the wait dialog. Retries reuse it because showDialog stays
        // true until pay_result_thread runs.
        if (!showDialog) {
            showWaitDialog("页面正在跳转，请稍后");
        }
        showDialog = true;
        OkHttp.postRequest(
                App.URL + App.ROUTE + App.PAY_RESULT,
                App.user.getAccess_token(),
                new FormBody.Builder()
                        .add("pay_id", String.valueOf(orderNo.getPay_id()))
                        .add("total", String.valueOf(new DecimalFormat("#.00").format(orderNo.getTotal())))
                        .build(),
                new OkHttp.MyCallback() {

                    @Override
                    public void onSuccess() {
                        // Data longer than one character counts as a notify record. A 200 with
                        // empty or one-character data, or any other code, leaves pay_result
                        // unchanged (normally -1) and still opens the result screen.
                        if (getCode() == HttpURLConnection.HTTP_OK && getData() != null && getData().length() > 1){
                            payNotify = JSON.parseObject(getData(), PayNotify.class);
                            pay_result = 2;
                        }
                        handler.post(pay_result_thread);
                    }

                    @Override
                    public void onFail() {
                        // Makes up to three retries, so at most four requests are sent before
                        // status -2 is reported.
                        if (count < 3){
                            count++;
                            getResult();
                        } else {
                            pay_result = -2;
                            handler.post(pay_result_thread);
                        }
                    }
                });
    }

    /**
     * False while the activity is treated as away. onResume uses the change from false to true to
     * detect a return from the payment app.
     */
    private boolean isActive = false;

    @Override
    protected void onResume() {
        // The result query runs only on the first resume after isActive was cleared, and only
        // after an SDK launch.
        if (!isActive){
            isActive = true;
            if (toPay) getResult();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
            // Clears isActive only when the whole app has left the foreground, so moving to
            // another activity of this app does not trigger a result query on return.
            if (!isAppOnForeground()) {
                isActive = false;
            }
        super.onStop();
    }

    public boolean isAppOnForeground() {
        // Scans the running processes for this package with foreground importance. A null process
        // list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passed to WXPay. When WXPay calls wx(), toPay is cleared so the next onResume skips
     * getResult.
     */
    private ToPay to_pay = new ToPay() {
        @Override
        public void wx() {
            toPay = false;
        }
    };
    /**
     * Callback contract between this activity and WXPay.
     */
    public interface ToPay{
        void wx();
    }

}
