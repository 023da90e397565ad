/*
 * Confirms and submits an order for a weekly course package, then opens payment. The package and
 * type arrive in the launching intent, and a fragment lets the user pick weeks and days and enter
 * student details. The fragment reports back through three listener objects, which fill this
 * activity's fields and refresh the count and total price. A tap on the sign-up button checks the
 * details, builds the order JSON and shows a confirmation dialog; that dialog's button sends the
 * request. The network callback stores its result in shared fields and posts runnables that either
 * open payment or show an error, while the button's clickable flag is switched off and back on
 * across these steps.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostOrdinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.WeekList;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipOrdinaryOrderFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnOrdinarySelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CheckInformationDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrusteeshipOrdinaryOrderActivity extends BasicActivity{
    private Context context = this;
    private TrusteeshipOrdinaryOrderFragment trusteeshipOrdinaryOrderFragment;
    private TextView number_text, price_text, sign_up;
    /**
     * Starts as the package's own week list; the fragment's select callback later adds and removes
     * weeks, and updateData sums over this list.
     */
    private List<Week> choice;//每周的所有课程
    private Ordinary ordinary;
    private int number;//总课程数量
    /**
     * Course type from the intent, or -1 when the extra is absent; passed to the fragment and sent
     * as the quality type id.
     */
    private int type;
    private float price;//总价
    /**
     * Written by the network callback and read by the tip_dialog runnable, so it always holds the
     * latest error text.
     */
    private String msg;
    private CheckInformationDialog checkInformationDialog;
    private String name="",remarks="",grades="",classes="";
    private SharedPreferences sharedPreferences;
    private Handler handler = new Handler();
    private PostOrdinary postOrdinary;
    /**
     * Set by the network callback before the success runnable is posted, and read there to start
     * payment.
     */
    private OrderNo orderNo;

    /**
     * The fragment calls this when a week is ticked or unticked, so the count and total are
     * recomputed from the changed list each time.
     */
    private OnOrdinarySelectListener onOrdinarySelectListener = new OnOrdinarySelectListener() {
        @Override
        public void update(Week week, boolean select) {
            if(select){
                choice.add(week);
            } else {
                choice.remove(week);
            }
            updateData();
        }
    };

    private boolean select_class=false;
    private SelectClass selectClass = new SelectClass() {
        @Override
        public void complete(boolean select) {
            select_class=select;
            updateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_place_order);
        initSystemBar(true);

        Intent intent = getIntent();
        ordinary = (Ordinary) intent.getSerializableExtra("choice");
        type = intent.getIntExtra("type",-1);

        init();
    }

    /**
     * Order matters: views must be found before updateData writes to them, and setClick runs last
     * so it overrides the clickable state updateView leaves.
     */
    private void init() {
        initView();
        initData();
        initFragment();
        setClick();
    }

    private void initView() {
        number_text = (TextView) findViewById(R.id.number);
        price_text = (TextView) findViewById(R.id.price);
        sign_up = (TextView) findViewById(R.id.sign_up);


        setTitle("确认订单");
        back();
    }

    private void initData(){
        choice = ordinary.getWeeks();
        updateData();

        sharedPreferences = getSharedPreferences("student", MODE_PRIVATE);
        checkInformationDialog = new CheckInformationDialog(context).setTitle("学生信息确认");
    }

    /**
     * Recomputes both totals from scratch on every change. Example: weeks with counts 3 and 2 at a
     * unit price of 20 give a number of 5 and a price of 100.
     */
    private void updateData(){
        number =0;
        price =0;
        for(Week week:choice){
            number=number+week.getWeek_count();
            price=price+week.getWeek_count()*ordinary.getPrice();
        }
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the sign-up button, which setClick leaves unclickable, once the screen is
        // shown.
        updateView();
    }

    private void initFragment() {
        // The fragment gets the same listener objects this activity declares, which is how its
        // edits reach the name, grade, class and remark fields.
        trusteeshipOrdinaryOrderFragment =new TrusteeshipOrdinaryOrderFragment(ordinary.getWeeks(),type,ordinary.getPrice(),ordinary.getTitle(),onOrdinarySelectListener,selectClass,update);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.payment_fragment, trusteeshipOrdinaryOrderFragment);
        fragmentTransaction.show(trusteeshipOrdinaryOrderFragment);
        fragmentTransaction.commit();
    }

    private void setClick(){
        sign_up.setOnClickListener(new PreventContinuousClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against double submission; every early return below restores the
                        // flag so the user can retry.
                        sign_up.setClickable(false);//立即设置按钮为不可用
                        if(name.trim().length()<1){
                            Tip("姓名不能为空");
                            sign_up.setClickable(true);
                            return;
                        }
                        // Unlike name and class, the grade is not trimmed, so a grade of only
                        // spaces passes this check.
                        if(grades.length()<1){
                            Tip("年级不能为空");
                            sign_up.setClickable(true);
                            return;
                        }
                        if(classes.trim().length()<1){
                            Tip("班级不能为空");
                            sign_up.setClickable(true);
                            return;
                        }
                        postOrdinary = new PostOrdinary();
                        int user_id = App.user.getUserInfo().getUser_id();
                        postOrdinary.setUser_id(user_id);
                        postOrdinary.setSurname(name);
                        postOrdinary.setClasses(classes);
                        postOrdinary.setGrades(grades);
                        postOrdinary.setSite(remarks);
                        postOrdinary.setQuality_id(ordinary.getQuality_id());
                        postOrdinary.setQuality_type_id(type);

                        // For each week, the ids of its selected entries are packed from the front
                        // of an array sized to all entries. Example: five entries with ids 3 and 7
                        // selected give "3" and "7" in slots 0 and 1, and the last three slots
                        // stay unset.
                        for(int i=0;i<ordinary.getWeeks().size();i++){
                            String selectDay[]= new String[ordinary.getWeeks().get(i).getWeekList().size()];

                            int c=0;
                            for(int j=0;j<ordinary.getWeeks().get(i).getWeekList().size();j++){
                                if(ordinary.getWeeks().get(i).getWeekList().get(j).isSelect()){
                                    selectDay[c]=String.valueOf(ordinary.getWeeks().get(i).getWeekList().get(j).getId());
                                    c++;
                                }
                            }

                            // Week ids 1 to 7 map to the matching week field of the order; any
                            // other id is skipped.
                            switch (ordinary.getWeeks().get(i).getId()) {
                                case 1:
                                    postOrdinary.setWeek_no_1(selectDay);
                                    break;
                                case 2:
                                    postOrdinary.setWeek_no_2(selectDay);
                                    break;
                                case 3:
                                    postOrdinary.setWeek_no_3(selectDay);
                                    break;
                                case 4:
                                    postOrdinary.setWeek_no_4(selectDay);
                                    break;
                                case 5:
                                    postOrdinary.setWeek_no_5(selectDay);
                                    break;
                                case 6:
                                    postOrdinary.setWeek_no_6(selectDay);
                                    break;
                                case 7:
                                    postOrdinary.setWeek_no_7(selectDay);
                                    break;
                            }
                        }
                        String json= JSON.toJSON(postOrdinary).toString();
                        // The body is built now, so later edits in the fragment do not change a
                        // pending submission unless the user taps sign-up again.
                        final RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
                        final String url= App.submit_wantuo_order;
                        final String token=App.user.getAccess_token();
                        String school=App.user.getStudent().getSchool_title();
                        // Clears the previous tap's rows so the dialog lists only the current
                        // details.
                        checkInformationDialog.cleanInformation();
                        checkInformationDialog.addInformation("所在学校",school,false)
                                .addInformation("学生姓名",name,false)
                                .addInformation("所在年级",grades,false)
                                .addInformation("所在班级",classes,false)
                                .show();
                        // The confirm listener is replaced on every sign-up tap and captures this
                        // tap's body, url and token.
                        checkInformationDialog.getButton().setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Blocks repeat sends from the dialog while the request is
                                        // in flight.
                                        checkInformationDialog.getButton().setClickable(false);
                                        OkHttp.postRequest(url, token, requestBody, callback);
                                    }
                                })
                        );
                    }
                }));
        // setOnClickListener makes the view clickable, so this turns it off again until onResume
        // calls updateView.
        sign_up.setClickable(false);
    }

    /**
     * Example: a total of 100 shows as "100.00元" and 0.5 as "0.50元"; the "#0.00" pattern keeps one
     * leading digit and two decimals.
     */
    private void updateView(){
        number_text.setText(String.valueOf(number));
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        price_text.setText(decimalFormat.format(price)+"元");
        sign_up.setBackgroundResource(R.color.colorOrderRed);
        // Every refresh re-enables the button, including the name callback from the fragment.
        sign_up.setClickable(true);
    }

    private void pay(OrderNo orderNo){
        String title = ordinary.getTitle();
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("MODE", 3);
        intent.putExtra("title", title);
        intent.putExtra("orderNo", orderNo);
        // Request code 44 is matched in onActivityResult to re-enable the button when payment is
        // cancelled.
        startActivityForResult(intent,44);
    }


    private void Tip(String msg){
        // Constructing the TipDialog is the whole call; no reference is kept.
        new TipDialog(context,null,msg,null);
    }


    private TrusteeshipOrdinaryOrderFragment.Update update = new TrusteeshipOrdinaryOrderFragment.Update() {
        @Override
        public void name(String name) {
            TrusteeshipOrdinaryOrderActivity.this.name=name;
            updateView();
        }

        @Override
        public void grade(String grade) {
            // Grade, class and remark are only stored, with no view refresh; they are read when
            // sign-up is tapped.
            TrusteeshipOrdinaryOrderActivity.this.grades=grade;
        }

        @Override
        public void classes(String classes) {
            TrusteeshipOrdinaryOrderActivity.this.classes=classes;
        }

        @Override
        public void remark(String remark) {
            TrusteeshipOrdinaryOrderActivity.this.remarks=remark;
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled payment returns control to this screen with the button usable again.
        if(requestCode==44&&resultCode == RESULT_CANCELED){
            sign_up.setClickable(true);
        }
    }

    /**
     * Runs on the handler's thread, so the dialog and the next activity are touched from the
     * thread that created this activity.
     */
    private Runnable success = new Runnable() {
        @Override
        public void run() {
            checkInformationDialog.Dismiss();
            pay(orderNo);
            // Marks this screen's outcome as OK for whatever started it, while the payment screen
            // runs on top.
            setResult(RESULT_OK);
        }
    };

    /**
     * Shared by both failure paths: server rejection and network failure.
     */
    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            Tip(msg);
            checkInformationDialog.Dismiss();
            sign_up.setClickable(true);
        }
    };

    private OkHttp.MyCallback callback = new OkHttp.MyCallback(){

        @Override
        public void onSuccess() {
            // Success needs code 200 plus a non-null body longer than one character; anything else
            // shows the server's own message.
            if(getCode()==200&&getData()!=null&&getData().length()>1){
                orderNo = JSON.parseObject(getData(),OrderNo.class);
                // The callback itself does not touch views; it hands the work to the handler.
                handler.post(success);
            } else {
                msg = getMsg();
                handler.post(tip_dialog);
            }
        }

        @Override
        public void onFail() {
            // Network failure uses a fixed message instead of the server's.
            msg="提交订单失败，请检查网络";
            handler.post(tip_dialog);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel to the caller and closes the screen, without passing through the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
