/*
 * Shows the outcome of a payment check and routes the user onward, driven by the PAY_STATUS extra.
 * The value 2 means a confirmed payment, -2 means the result query kept failing, and -1 covers
 * everything else, including an absent extra. setData picks texts, icons and colours for the
 * status, and the click handlers and back key choose the next screen from PAY_STATUS and MODE. The
 * toolbar back button and the hardware back key share the same routing.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.NutritiousMealActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.MyOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PayNotify;
import com.lanvevia.app.zhiHuiTuoGuan.R;

public class PayResultActivity extends BasicActivity {

    private Intent intent;
    private Context context = this;
    private RelativeLayout back;
    private LinearLayout tips, safe, background;
    private TextView pay_text;
    private ImageView pay_status;
    private TextView home, pay_result;
    /**
     * PAY_STATUS defaults to -1 and MODE to 0 when the extras are missing.
     */
    private int PAY_STATUS, MODE;
    /**
     * Null unless PayActivity's result query returned data.
     */
    private PayNotify payNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_result);
        initSystemBar(true);
        intent = getIntent();
        PAY_STATUS = intent.getIntExtra("PAY_STATUS", -1);
        MODE = intent.getIntExtra("MODE", 0);
        payNotify = (PayNotify) intent.getSerializableExtra("payNotify");
        init();
    }

    private void init(){
        initView();
        setData();
        setClick();
    }

    private void initView(){
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.setClickable(false);
                Intent intent = new Intent();
                // On status -1 the user goes back to PayActivity; otherwise MODE selects the
                // screen the order came from, with 2 and 3 sharing one. SINGLE_TOP with CLEAR_TOP
                // brings an existing instance forward and drops the activities above it.
                if (PAY_STATUS != -1) {
                    switch (MODE) {
                        case 1:
                            intent.setClass(context, NutritiousMealActivity.class);
                            break;
                        case 2:
                            intent.setClass(context, TrusteeshipActivity.class);
                            break;
                        case 3:
                            intent.setClass(context, TrusteeshipActivity.class);
                            break;
                        case 11:
                            intent.setClass(context, SchoolHelpActivity.class);
                            break;
                    }
                } else {
                    intent.setClass(context, PayActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        tips = (LinearLayout) findViewById(R.id.tips);
        safe = (LinearLayout) findViewById(R.id.safe);
        background = (LinearLayout) findViewById(R.id.background);
        pay_text = (TextView) findViewById(R.id.pay_text);
        pay_status = (ImageView) findViewById(R.id.pay_status);
        home = (TextView) findViewById(R.id.home);
        pay_result = (TextView) findViewById(R.id.pay_result);
    }

    private void setData(){
        // Any other status value leaves the layout's own texts and images in place.
        switch (PAY_STATUS){
            case 2:
                safe.setVisibility(View.VISIBLE);
                tips.setVisibility(View.GONE);
                home.setText("返回首页");
                background.setBackgroundResource(R.color.colorOrderRed);
                pay_text.setText("支付成功");
                pay_status.setBackgroundResource(R.mipmap.zhifuchenggong);
                pay_result.setText("查看订单");
                break;
            case -2:
                safe.setVisibility(View.GONE);
                tips.setVisibility(View.VISIBLE);
                home.setText("刷新订单");
                background.setBackgroundResource(R.color.colorLine);
                pay_text.setText("订单状态异常");
                pay_status.setBackgroundResource(R.mipmap.wangluoyicahng);
                pay_result.setText("查看订单");
                break;
            case -1:
                safe.setVisibility(View.VISIBLE);
                tips.setVisibility(View.GONE);
                home.setText("返回首页");
                background.setBackgroundResource(R.color.colorLine);
                pay_text.setText("支付失败");
                pay_status.setBackgroundResource(R.mipmap.zhifushibai);
                pay_result.setText("重新支付");
                break;
        }
    }

    private void setClick(){
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For -2 the home button is labelled for refreshing the order, but the tap does
                // nothing. Every other status returns to MainActivity.
                if (PAY_STATUS != -2) {
                    home.setClickable(false);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        pay_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 2 and -2 open the order list. Status -1 goes back to PayActivity for
                // another attempt, reusing the existing instance through the flags.
                pay_result.setClickable(false);
                Intent intent = new Intent();
                switch (PAY_STATUS){
                    case 2:
                    case -2:
                        intent.setClass(context, MyOrderActivity.class);
                        // payNotify is set only on a successful result query, so for -2 the order
                        // list opens without a type filter. MODE is the tab: 1 已付款, 0 全部.
                        if (payNotify != null) {
                            intent.putExtra("type", payNotify.getType_id());
                        }
                        intent.putExtra("MODE", PAY_STATUS == 2 ? 1 : 0);
                        startActivity(intent);
                        finish();
                        break;
                    case -1:
                        intent.setClass(context, PayActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 监听手机硬件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar back button's routing, then returns true to consume the key so the
        // default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent();
            if (PAY_STATUS != -1) {
                switch (MODE) {
                    case 1:
                        intent.setClass(context, NutritiousMealActivity.class);
                        break;
                    case 2:
                        intent.setClass(context, TrusteeshipActivity.class);
                        break;
                    case 3:
                        intent.setClass(context, TrusteeshipActivity.class);
                        break;
                    case 11:
                        intent.setClass(context, SchoolHelpActivity.class);
                        break;
                }
            } else {
                intent.setClass(context, PayActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
