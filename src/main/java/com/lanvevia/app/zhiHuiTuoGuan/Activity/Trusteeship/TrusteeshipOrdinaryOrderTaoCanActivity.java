/*
 * Confirms an order chosen on an earlier screen and submits it, then hands the created order to
 * the payment screen. The intent supplies an Ordinary, an optional Cateringlist, a type and a
 * total; a fragment collects the student's name, grade, class and remark and pushes each value
 * back into this activity's fields through the Update callbacks. Tapping sign_up validates those
 * fields, builds a PostOrdinary and shows a confirmation dialog, whose button posts the JSON with
 * OkHttp. The response is handed to the handler as the success or tip_dialog runnable, and the
 * clickable state of sign_up serves as the guard against repeated submission throughout.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostOrdinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryOrderTaocanFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnOrdinarySelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CheckInformationDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrusteeshipOrdinaryOrderTaoCanActivity extends BasicActivity {
    /**
     * Captured at construction so the inner listeners and dialogs can use the activity as their
     * Context.
     */
    private Context context = this;
    private Ordinary ordinary;
    private Cateringlist cateringlist;
    /**
     * Taken from ordinary.getWeeks(); the week listener adds to and removes from this same list
     * object.
     */
    private List<Week> choice;
    private PostOrdinary postOrdinary;
    private boolean select_class = false;
    private String name = "";
    private String remarks = "";
    private String grades = "";
    private String classes = "";
    private SharedPreferences sharedPreferences;
    private CheckInformationDialog checkInformationDialog;
    /**
     * Shown as the price; defaults to 0 when the intent has no "price" extra, which displays
     * "0.00元".
     */
    private Double total;
    /**
     * Defaults to -1 when missing; it is passed to the fragment and sent as quality_type_id.
     */
    private int type;
    private int number;
    private float price;
    private OrderNo orderNo;

    private TextView number_text;
    private TextView price_text;
    private TextView sign_up;

    private TrusteeshipOrdinaryOrderTaocanFragment trusteeshipOrdinaryOrderFragment;
    private String msg;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_place_order);
        initSystemBar(true);
        Intent intent = getIntent();
        ordinary = (Ordinary) intent.getSerializableExtra("choice");
        cateringlist = (Cateringlist) intent.getSerializableExtra("cateringlist");
        type = intent.getIntExtra("type", -1);
        // ordinary must be present in the intent, since initData and initFragment call its methods
        // without a null check.
        total = intent.getDoubleExtra("price", 0);
        init();
    }

    /**
     * Order matters: updateView inside initData needs the views found by initView, and setClick
     * runs last so its final disable wins over the enable done in initData.
     */
    private void init() {
        initView();
        initData();
        initFragment();
        setClick();
    }

    private void initView() {
        number_text = findViewById(R.id.number);
        price_text = findViewById(R.id.price);
        sign_up = findViewById(R.id.sign_up);

        setTitle("确认订单");
        back();
    }

    private void initData() {
        choice = ordinary.getWeeks();
        updateView();
        sharedPreferences = getSharedPreferences("student", MODE_PRIVATE);
        checkInformationDialog = new CheckInformationDialog(context).setTitle("学生信息确认");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is the point where sign_up first becomes clickable
        // again after setClick disabled it.
        updateView();
    }

    private void initFragment() {
        // The fragment receives the three callbacks and reports week selection, class completion
        // and each typed field through them.
        trusteeshipOrdinaryOrderFragment= new TrusteeshipOrdinaryOrderTaocanFragment(cateringlist,ordinary, type, ordinary.getPrice(), onOrdinarySelectListener, selectClass, update);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.payment_fragment, trusteeshipOrdinaryOrderFragment);
        transaction.show(trusteeshipOrdinaryOrderFragment);
        transaction.commit();
    }

    private void setClick() {
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot start another submission; each failed
                // check below turns it back on.
                sign_up.setClickable(false);
                if (name.trim().length() < 1) {
                    Tip("姓名不能为空");
                    sign_up.setClickable(true);
                } else if (grades.length() < 1) {
                    Tip("年级不能为空");
                    sign_up.setClickable(true);
                } else if (classes.trim().length() < 1) {
                    Tip("班级不能为空");
                    sign_up.setClickable(true);
                } else {
                    postOrdinary = new PostOrdinary();
                    String url;
                    int user_id = App.user.getUserInfo().getUser_id();
                    // With a Cateringlist the request goes to the package URL and also carries
                    // setmeal_id as a string; without one it goes to the order URL and omits that
                    // field.
                    if (cateringlist!=null){
                        url=App.submit_wutuo_taocan;
                        postOrdinary.setUser_id(user_id);
                        postOrdinary.setSurname(name);
                        postOrdinary.setClasses(classes);
                        postOrdinary.setGrades(grades);
                        postOrdinary.setSite(remarks);
                        postOrdinary.setQuality_id(ordinary.getQuality_id());
                        postOrdinary.setQuality_type_id(type);
                        postOrdinary.setSetmeal_id(String.valueOf(cateringlist.getSetmeal_id()));
                    }else {
                        url = App.submit_wutuo_order;
                        postOrdinary.setUser_id(user_id);
                        postOrdinary.setSurname(name);
                        postOrdinary.setClasses(classes);
                        postOrdinary.setGrades(grades);
                        postOrdinary.setSite(remarks);
                        postOrdinary.setQuality_id(ordinary.getQuality_id());
                        postOrdinary.setQuality_type_id(type);
                    }
                    // The body is built now from the current field values, so edits made while the
                    // dialog is open are not included in what is posted.
                    final String json = JSON.toJSON(postOrdinary).toString();
                    final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    final String token = App.user.getAccess_token();
                    String school = App.user.getStudent().getSchool_title();
                    // Cleared before adding rows so repeated taps do not stack duplicate entries
                    // in the dialog.
                    checkInformationDialog.cleanInformation();
                    checkInformationDialog.addInformation("所在学校", school, false)
                            .addInformation("学生姓名", name, false)
                            .addInformation("所在年级", grades, false)
                            .addInformation("所在班级", classes, false)
                            .show();
                    final String finalUrl = url;
                    // The listener is replaced on every sign_up tap, so the dialog button always
                    // posts the latest URL and body.
                    checkInformationDialog.getButton().setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled so a second tap on the dialog button cannot send the same
                            // order twice.
                            checkInformationDialog.getButton().setClickable(false);
                            OkHttp.postRequest(finalUrl, token, requestBody, callback);
                        }
                    }));
                }
            }
        }));
        sign_up.setClickable(false);
    }

    private void updateView() {
        // The quantity is always shown as 1; the price is formatted with two decimals, for example
        // 12.5 becomes "12.50元".
        number_text.setText(String.valueOf(1));
        price_text.setText(new DecimalFormat("#0.00").format(total) + "元");
        sign_up.setBackgroundResource(R.color.colorOrderRed);
        // Every call re-enables sign_up, so a name update or onResume also unlocks the button.
        sign_up.setClickable(true);
    }

    private void pay(OrderNo orderNo) {
        String title = ordinary.getTitle();
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("MODE", 3);
        intent.putExtra("title", title);
        intent.putExtra("orderNo", orderNo);
        // Request code 44 is matched in onActivityResult.
        startActivityForResult(intent, 44);
    }

    private void Tip(String tip) {
        new TipDialog(context, null, tip, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 44) {
            // Result code 0 equals RESULT_CANCELED; only a cancelled payment re-enables sign_up,
            // any other result leaves it disabled.
            if (resultCode == 0) {
                sign_up.setClickable(true);
            }
        }
    }

    private OnOrdinarySelectListener onOrdinarySelectListener = new OnOrdinarySelectListener() {
        @Override
        public void update(Week choice, boolean select) {
            if (select) {
                // No duplicate check: selecting the same Week twice adds it twice, and deselecting
                // removes only the first equal entry.
                TrusteeshipOrdinaryOrderTaoCanActivity.this.choice.add(choice);
            } else {
                TrusteeshipOrdinaryOrderTaoCanActivity.this.choice.remove(choice);
            }
        }
    };

    private SelectClass selectClass = new SelectClass() {
        @Override
        public void complete(boolean complete) {
            select_class = complete;
            updateView();
        }
    };

    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Requires code 200 and data longer than one character; for example "{}" passes while
            // an empty or one-character payload goes to the tip path with the server message.
            if (getCode() == 200 && getData() != null && getData().length() > 1) {
                orderNo = JSON.parseObject(getData(), OrderNo.class);
                // UI work is posted to the handler, created on the activity's thread, rather than
                // done inside the callback.
                handler.post(success);
            } else {
                msg = getMsg();
                handler.post(tip_dialog);
            }
        }

        @Override
        public void onFail() {
            // A transport failure shows a fixed network message instead of a server message.
            msg = "提交订单失败，请检查网络";
            handler.post(tip_dialog);
        }
    };

    private Runnable success = new Runnable() {
        @Override
        public void run() {
            checkInformationDialog.Dismiss();
            pay(orderNo);
            // setResult does not close this screen; the caller sees RESULT_OK once this activity
            // finishes later.
            setResult(RESULT_OK);
        }
    };
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            Tip(msg);
            // The dialog is dismissed and sign_up re-enabled so the user can correct and resubmit.
            checkInformationDialog.Dismiss();
            sign_up.setClickable(true);
        }
    };

    /**
     * Only name triggers updateView; grade, class and remark just store the value for the next
     * submission.
     */
    private TrusteeshipOrdinaryOrderTaocanFragment.Update update = new TrusteeshipOrdinaryOrderTaocanFragment.Update() {
        @Override
        public void name(String name) {
            TrusteeshipOrdinaryOrderTaoCanActivity.this.name=name;
            updateView();
        }
        @Override
        public void grade(String grade) {
            grades=grade;
        }
        @Override
        public void classes(String classes) {
            TrusteeshipOrdinaryOrderTaoCanActivity.this.classes=classes;
        }
        @Override
        public void remark(String remark) {
            remarks =remark;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the caller always receives RESULT_CANCELED when leaving
        // this way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
