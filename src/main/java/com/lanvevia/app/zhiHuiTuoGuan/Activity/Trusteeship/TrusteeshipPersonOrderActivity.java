/*
 * Confirms and submits a course order for one student. The chosen courses arrive as a list in the
 * launching intent, and that same list is handed to the child fragment, whose callbacks add or
 * remove courses and pass in the student's name, grade, class and remark. Every change to the list
 * recomputes the count and total price. Tapping sign-up checks the fields, builds a PostOrder as
 * JSON and shows a confirmation dialog; only the dialog's button sends the request. The network
 * callback hands its outcome to the main thread through a Handler, which either opens PayActivity
 * with the returned order number or shows the error and re-enables sign-up.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostOrder;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Quality;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Quality_info;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week_list;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipPersonOrderFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTrusteeshipSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectClass;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.CheckInformationDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 下单页面
 */


@SuppressWarnings("ALL")
public class TrusteeshipPersonOrderActivity extends BasicActivity {
    private Context context = TrusteeshipPersonOrderActivity.this;

    private TextView number_text;
    private TextView price_text;
    private TextView sign_up;

    private List<Trusteeship> trusteeshipList;
    /**
     * After initData this refers to the same list object as trusteeshipList, so adding or removing
     * here also changes the list used for course IDs at submit time and the one given to the
     * fragment.
     */
    private List<Trusteeship> choice;

    private CheckInformationDialog checkInformationDialog;

    private TrusteeshipPersonOrderFragment trusteeshipPersonOrderFragment;
    private int number;
    private double price;

    private boolean select_class = false;

    private SharedPreferences sharedPreferences;

    /**
     * Filled by the fragment's Update callbacks and checked when sign-up is tapped; starting as
     * empty strings keeps those trim and length checks from meeting null before the fragment
     * reports anything.
     */
    private String name = "", remarks = "", grades = "", classes = "";

    /**
     * Created with the activity on the main thread, so runnables posted from the network callback
     * run there and may touch views and dialogs.
     */
    private Handler handler = new Handler();

    /**
     * Written by the network callback and read by the success runnable it posts, since a Runnable
     * takes no arguments.
     */
    private OrderNo orderNo;

    private PostOrder postOrder;
    /**
     * Carries the error text from the callback to the tip_dialog runnable.
     */
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_place_order);

        initSystemBar(true);

        Intent intent = getIntent();
        // The list may come under either extra name; "choice1" wins when both are present.
        trusteeshipList = (List<Trusteeship>) intent.getSerializableExtra("choice1");

        if (trusteeshipList == null) trusteeshipList = (List<Trusteeship>) intent.getSerializableExtra("choice");

        init();
    }

    private void init() {
        // Views must be found before initData, because updateData ends in updateView, which writes
        // to these TextViews.
        initView();
        initData();
        initFragment();
        intiClick();
    }

    private void initView() {
        number_text = (TextView) findViewById(R.id.number);
        price_text = (TextView) findViewById(R.id.price);
        sign_up = (TextView) findViewById(R.id.sign_up);

        setTitle("确认订单");

        back();
    }

    private void initData() {
        choice = trusteeshipList;

        updateData();

        sharedPreferences = getSharedPreferences("student", MODE_PRIVATE);

        checkInformationDialog = new CheckInformationDialog(context)
                .setTitle("学生信息确认");
    }

    /**
     * Total price sums each course's total plus its quality add-on when it has one, e.g. totals
     * 100 and 50 with a 20 add-on on the second give 170, shown as "170.00元".
     */
    private void updateData() {
        number = choice.size();

        price = 0;

        for (Trusteeship trusteeship: choice) {
            if (trusteeship.getQuality() != null) {
                price += trusteeship.getTotal() + trusteeship.getQuality().getTotal();
            } else {
                price += trusteeship.getTotal();
            }
        }

        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateView();
    }

    private void initFragment() {
        // The fragment receives the shared list and the three callbacks through which it reports
        // selection changes, class completion and form fields.
        trusteeshipPersonOrderFragment = new TrusteeshipPersonOrderFragment(trusteeshipList, onTrusteeshipSelectListener, selectClass, update);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.payment_fragment, trusteeshipPersonOrderFragment);
        fragmentTransaction.show(trusteeshipPersonOrderFragment);
        fragmentTransaction.commit();
    }

    private OnTrusteeshipSelectListener onTrusteeshipSelectListener = new OnTrusteeshipSelectListener() {
        @Override
        public void update(Trusteeship trusteeship, boolean isSub) {
            // isSub true means the course was selected; either way the count and price are
            // recomputed.
            if (isSub) {
                choice.add(trusteeship);
            } else {
                choice.remove(trusteeship);
            }

            updateData();
        }
    };

    private SelectClass selectClass = new SelectClass() {
        @Override
        public void complete(boolean is_ok) {
            select_class = is_ok;
            updateView();
        }
    };

    private TrusteeshipPersonOrderFragment.Update update = new TrusteeshipPersonOrderFragment.Update() {
        // Only a name change refreshes the view; grade, class and remark are just stored until
        // submit.
        @Override
        public void name(String data) {
            name = data;
            updateView();
        }

        @Override
        public void grade(String data) {
            grades = data;
        }

        @Override
        public void classes(String data) {
            classes = data;
        }

        @Override
        public void remark(String data) {
            remarks = data;
        }
    };

    private void intiClick() {
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled for the duration of the tap and re-enabled on each early return, so a
                // failed check leaves the button usable.
                sign_up.setClickable(false);

                if (name.trim().length() < 1) {
                    Tip("姓名不能为空");
                    sign_up.setClickable(true);
                    return;
                }

                if (grades.length() < 1) {
                    Tip("年级不能为空");
                    sign_up.setClickable(true);
                    return;
                }

                if (classes.trim().length() < 1) {
                    Tip("班级不能为空");
                    sign_up.setClickable(true);
                    return;
                }

                int user_id = App.user.getUserInfo().getUser_id();
                // IDs come from trusteeshipList, which already reflects any add or remove made
                // through choice.
                String [] courseID = new String[trusteeshipList.size()];
                for (int int_courseID = 0; int_courseID < trusteeshipList.size(); int_courseID++){
                    courseID[int_courseID] = String.valueOf(trusteeshipList.get(int_courseID).getId());
                }

                postOrder = new PostOrder();

                postOrder.setUser_id(user_id);
                postOrder.setSurname(name);
                postOrder.setClasses(classes);
                postOrder.setGrades(grades);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = formatter.format(new Date(System.currentTimeMillis()));
                // With a value such as 0.1234567, the pattern drops the leading zero to give
                // ".1234567", and substring(1) leaves the seven digits "1234567".
                String number = new DecimalFormat("#.0000000").format(Math.random()).substring(1);
                // The trade number is the 14-digit timestamp followed by those seven random
                // digits.
                postOrder.setOut_trade_no(time + number);
                postOrder.setSite(remarks);
                // Every chosen course, comma-separated.
                postOrder.setCourseID(TextUtils.join(",", courseID));

                // Only the first course's quality decides the order type: with one, type 2 plus
                // the quality's week selections; without, type 1.
                if (trusteeshipList != null && trusteeshipList.get(0).getQuality() != null) {
                    Quality quality = trusteeshipList.get(0).getQuality();

                    postOrder.setQuality_id(quality.getQuality_id());
                    postOrder.setQuality_type_id(2);

                    for (int int_quality = 0; int_quality < quality.getQuality_info().size(); int_quality++) {

                        postOrder.setType_isp(2);

                        // Collects the IDs of the weeks picked for this quality entry, in list
                        // order.
                        String[] week = new String[quality.getQuality_info().get(int_quality).getWeek_list().size()];
                        for (int int_weekList = 0, int_string_array = 0;
                             int_weekList < quality.getQuality_info().get(int_quality).getWeek_list().size();
                             int_weekList++, int_string_array++) {
                            week[int_string_array] = String.valueOf(quality.getQuality_info().get(int_quality).getWeek_list().get(int_weekList).getId());
                        }

                        // The entry's id, 1 to 7, picks which week_no field gets the array; any
                        // other id matches no case and its weeks are not sent.
                        switch (quality.getQuality_info().get(int_quality).getId()) {
                            case 1:
                                postOrder.setWeek_no_1(week);
                                break;

                            case 2:
                                postOrder.setWeek_no_2(week);
                                break;

                            case 3:
                                postOrder.setWeek_no_3(week);
                                break;

                            case 4:
                                postOrder.setWeek_no_4(week);
                                break;

                            case 5:
                                postOrder.setWeek_no_5(week);
                                break;

                            case 6:
                                postOrder.setWeek_no_6(week);
                                break;

                            case 7:
                                postOrder.setWeek_no_7(week);
                                break;
                        }
                    }
                } else {
                    postOrder.setType_isp(1);
                }

                // Serialised once here; the confirm listener below reuses this same body for the
                // request.
                String json = JSON.toJSON(postOrder).toString();

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                RequestBody requestBody = RequestBody.create(JSON, json);

                String url = App.submit_person_course;
                String token = App.user.getAccess_token();

                // The school is read from the "student" preferences and only shown in the dialog;
                // it is not part of the posted order.
                String school = sharedPreferences.getString("school_title", "");

                checkInformationDialog.cleanInformation();
                checkInformationDialog.addInformation("所在学校", school, false)
                        .addInformation("学生姓名", name, false)
                        .addInformation("所在年级", grades, false)
                        .addInformation("所在班级", classes, false)
                        .show();

                // A new listener replaces the previous one on each sign-up tap, so the dialog
                // always posts the body built for the latest values.
                checkInformationDialog.getButton().setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkInformationDialog.getButton().setClickable(false);

                        OkHttp.postRequest(url, token, requestBody, callback);
                    }
                }));
            }
        }));

        // The button starts disabled; updateView, called from onResume, makes it clickable again.
        sign_up.setClickable(false);
    }

    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Success needs code 200 and a data string longer than one character; anything else
            // shows the server's message.
            if (getCode() == 200 && getData() != null && getData().length() > 1) {
                orderNo = JSON.parseObject(getData(), OrderNo.class);
                // Callback threads must not touch views, so the result goes through the handler.
                handler.post(success);
            } else {
                msg = getMsg();
                handler.post(tip_dialog);
            }
        }

        @Override
        public void onFail() {
            // Network failures get a fixed message instead of a server one.
            msg = "提交订单失败，请检查网络";
            handler.post(tip_dialog);
        }
    };

    private Runnable success = new Runnable() {
        @Override
        public void run() {
            // RESULT_OK is set as soon as payment opens, so the caller sees success even if
            // payment is then abandoned.
            checkInformationDialog.Dismiss();
            pay(orderNo);
            setResult(-1);
        }
    };

    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            // Re-enabling sign-up here lets the user retry after an error.
            checkInformationDialog.Dismiss();
            Tip(msg);
            sign_up.setClickable(true);
        }
    };

    /**
     * Runs after every data, name or class change and on resume, and always makes sign-up
     * clickable again.
     */
    private void updateView() {
        number_text.setText(String.valueOf(number));

        String value = new DecimalFormat("#0.00").format(price) + "元";

        price_text.setText(value);

        sign_up.setBackgroundResource(R.color.colorOrderRed);

        sign_up.setClickable(true);
    }

    private void pay(OrderNo orderNo) {
        String course_name;

        // With three courses and the first titled "A", the title becomes "A等3门课程".
        if (choice.size() == 1) {
            course_name = choice.get(0).getTitle();
        } else {
            course_name = choice.get(0).getTitle() + "等" + choice.size() + "门课程";
        }

        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("MODE", 2);
        intent.putExtra("title", course_name);
        intent.putExtra("orderNo", orderNo);
        // Request code 44 is matched in onActivityResult.
        startActivityForResult(intent, 44);
    }

    private void Tip(String message) {
        new TipDialog(context, null, message, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled payment (result 0) makes sign-up usable again for another attempt.
        if (requestCode == 44 && resultCode == 0) {
            sign_up.setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED to the caller before closing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);

            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
