/*
 * Shows a leave or refund application screen for one order and submits it to the server. onCreate
 * reads the order's icon, title, price, type, MODE and id from the Intent; MODE 1 is a refund and
 * MODE 2 is a leave request, and MODE together with type chooses the layout, the load URL and the
 * submit URL. getData loads order details, and its result supplies the item row, the tips text
 * and, for leave, the allowed date range. The text watchers and the date pickers fill phone, site,
 * start and end, which isSign_up checks before the submit handler posts them as JSON. Network
 * callbacks hand their results to the main thread through the shared handler and the msg field.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.MealLeaveAdd;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostLeaveOrRefund;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ToastTip;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LeaveAndRefundActivity extends BasicActivity {

    private Context context = this;
    /**
     * Created while the activity is constructed, so it is bound to the main looper; the network
     * callbacks post runnables through it so that views are only touched on that thread.
     */
    private Handler handler = new Handler();
    private ImageView type_icon;
    private TextView type_text,start_time,end_time,sign_up,total,leave_text,tips,remark_case;
    private EditText telephone,remark;
    private LinearLayout spinner_start_time,spinner_end_time,list_view;
    private String icon,title;
    private int type,MODE,order_id;
    private float price;
    /**
     * phone, site, start and end start empty rather than null, so the isEmpty checks in isSign_up
     * and the submit handler work before any input.
     */
    private String phone = "";
    private String site = "";
    private String start = "";
    private String end = "";
    /**
     * Message shared by the submit callbacks, TipsDialog and SignUpSuccess; it is written just
     * before each dialog or toast that shows it.
     */
    private String msg;
    private int select_start_year,select_start_month,select_start_day,select_end_year,select_end_month,select_end_day,start_year,start_month,start_day,end_year,end_month,end_day;
    private MealLeaveAdd mealLeaveAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_and_refund);
        initSystemBar(true);
        Intent intent = getIntent();
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        // Missing extras default to -1; a missing price is then shown as "-1.00", and a missing
        // type matches no case in initData.
        price = intent.getFloatExtra("price",-1);
        type = intent.getIntExtra("type",-1);
        MODE = intent.getIntExtra("MODE",-1);
        order_id = intent.getIntExtra("id",-1);
        init();
    }

    /**
     * Order matters: views must be bound before initData and setClick use them, and getData's
     * update callback later uses list_view and tips.
     */
    private void init(){
        initView();
        initData();
        getData();
        setClick();
    }

    private void initView(){
        back();
        type_icon = findViewById(R.id.type_icon);
        type_text = findViewById(R.id.type_text);
        spinner_start_time = findViewById(R.id.spinner_start_time);
        spinner_end_time = findViewById(R.id.spinner_end_time);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        telephone = findViewById(R.id.telephone);
        remark = findViewById(R.id.remark);
        list_view = findViewById(R.id.list_view);
        sign_up = findViewById(R.id.sign_up);
        total = findViewById(R.id.total_text);
        leave_text = findViewById(R.id.leave_text);
        tips = findViewById(R.id.tips);
        remark_case = findViewById(R.id.remark_case);
    }

    private void initData(){
        // The pattern "#0.00" always keeps one integer digit and two decimals, so 0.5 shows as
        // "0.50" and 12 as "12.00".
        total.setText(new DecimalFormat("#0.00").format(price));
        // Types 1 to 6 each set an icon and a label; any other value leaves the layout's defaults.
        switch (type){
            case 1:
                type_icon.setBackgroundResource(R.mipmap.order_yingyangcan);
                type_text.setText("营养餐");
                break;
            case 2:
                type_icon.setBackgroundResource(R.mipmap.order_tuoguan);
                type_text.setText("个性托管");
                break;
            case 3:
                type_icon.setBackgroundResource(R.mipmap.order_tuoguan);
                type_text.setText("普惠托管");
                break;
            case 4:
                type_icon.setBackgroundResource(R.mipmap.order_yanxue);
                type_text.setText("研学");
                break;
            case 5:
                type_icon.setBackgroundResource(R.mipmap.order_suzhijiaoyu);
                type_text.setText("素质教育");
                break;
            case 6:
                type_icon.setBackgroundResource(R.mipmap.order_yanxue);
                type_text.setText("校助");
                break;
        }
        // MODE 1 hides both date rows and the leave text, so start and end stay empty and the date
        // checks in the submit handler are skipped; MODE 2 shows them.
        if (MODE == 1){
            setTitle("退款申请");
            spinner_start_time.setVisibility(View.GONE);
            spinner_end_time.setVisibility(View.GONE);
            leave_text.setVisibility(View.GONE);
            spinner_start_time.setVisibility(View.GONE);
            spinner_end_time.setVisibility(View.GONE);
            remark_case.setText("退款原因");
        }else if (MODE == 2){
            setTitle("请假申请");
            spinner_start_time.setVisibility(View.VISIBLE);
            spinner_end_time.setVisibility(View.VISIBLE);
            leave_text.setVisibility(View.VISIBLE);
            spinner_start_time.setVisibility(View.VISIBLE);
            spinner_end_time.setVisibility(View.VISIBLE);
            remark_case.setText("请假原因");
        }
    }

    /**
     * Called once from update after the order details load, it inflates one read-only row using
     * the icon, title and price from the Intent; the select box and count are hidden.
     */
    private void addView(){
        View view;
        // Inflated with a null parent, so the row's own root layout parameters are not applied
        // until addView attaches it to list_view.
        view = LayoutInflater.from(context).inflate(R.layout.order_request_item,null);
        ImageView select = view.findViewById(R.id.select);
        ImageView icon_result = view.findViewById(R.id.icon);
        TextView title_result = view.findViewById(R.id.title);
        TextView price_result = view.findViewById(R.id.price);
        TextView count_result = view.findViewById(R.id.count);
        count_result.setVisibility(View.GONE);
        select.setVisibility(View.GONE);
        Glide.with(context).load(icon).apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(icon_result);
        title_result.setText(title);
        price_result.setText("￥"+new DecimalFormat("#0.00").format(price));
        list_view.addView(view);
    }

    private void setClick(){
        telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty and keeps the submit
                // button disabled.
                phone = s.toString().trim();
                isSign_up();
            }
        });
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                site = s.toString().trim();
                isSign_up();
            }
        });
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send a second request; each validation
                // failure and each server failure calls isSign_up through TipsDialog, which
                // enables it again.
                sign_up.setClickable(false);
                if (phone.isEmpty()){
                    msg = "请填写手机号码";
                    TipsDialog();
                    return;
                }if (site.isEmpty()){
                    msg = "请填写备注信息";
                    TipsDialog();
                    return;
                }
                // Dates are only required for leave; in refund mode start and end are sent as
                // empty strings.
                if (MODE == 2){
                    if (start.isEmpty()){
                        msg = "请选择开始时间";
                        TipsDialog();
                        return;
                    }if (end.isEmpty()){
                        msg = "请填写结束时间";
                        TipsDialog();
                        return;
                    }
                }
                int user_id = App.user.getUserInfo().getUser_id();
                String access_token = App.user.getAccess_token();
                PostLeaveOrRefund postBean = new PostLeaveOrRefund();
                postBean.setUser_id(user_id);
                postBean.setOrder_id(order_id);
                postBean.setStart_date(start);
                postBean.setEnd_date(end);
                postBean.setTelephone(phone);
                postBean.setTitle(site);
                String json = JSON.toJSONString(postBean);
                // The body is JSON despite the FormBody class; FormBody.create is the inherited
                // RequestBody factory, so the media type given here is what goes out.
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
                String URL = App.URL + App.ROUTE;
                // The suffix is chosen by MODE and then type, the same way getData chooses its
                // load URL.
                if (MODE == 1){
                    if (type == 1){
                        URL = URL + App.CATERING_REFUND;
                    }else if (type == 2){
                        URL = URL + App.TRUST_REFUND;
                    }
                }else {
                    if (type == 1){
                        URL = URL + App.CATERING_LEAVE_CREATE;
                    }
                }
                OkHttp.postRequest(URL, access_token, body, new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // Any code other than 200 is reported with the server's own message, while
                        // a network failure uses the fixed message set in onFail.
                        if (getCode() == 200){
                            msg = getMsg();
                            handler.post(SignUpSuccess);
                        }else {
                            msg = getMsg();
                            handler.post(SignUpFailure);
                        }
                    }

                    @Override
                    public void onFail() {
                        msg = "提交申请失败，请检查网络";
                        handler.post(SignUpFailure);
                    }
                });
            }
        }));
        spinner_start_time.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 opens the picker for the start date and 1 for the end date; the value is
                // passed in as the picker's MODE argument, which hides the activity field of the
                // same name.
                onYearMonthDayPicker(-1);
            }
        }));
        spinner_end_time.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYearMonthDayPicker(1);
            }
        }));
        // Sets the button's first state; with both fields empty it starts grey and not clickable.
        isSign_up();
    }

    private void TipsDialog(){
        // Every call re-runs isSign_up, so whatever state the button was left in by the submit
        // handler is checked again once the message is shown.
        new TipDialog(context,null,msg,null);
        isSign_up();
    }
    private void TipToast(){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        isSign_up();
    }
    private Runnable SignUpSuccess = new Runnable() {
        @Override
        public void run() {
            new ToastTip(msg);
            // RESULT_OK lets the calling screen know that the application was accepted before this
            // screen closes.
            setResult(RESULT_OK);
            finish();
        }
    };
    private Runnable SignUpFailure = new Runnable() {
        @Override
        public void run() {
            TipsDialog();
        }
    };

    /**
     * Enables submit only when both phone and remark text are non-empty; the dates are not checked
     * here but in the click handler.
     */
    private void isSign_up(){
        if (phone.isEmpty()){
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
            return;
        }if (site.isEmpty()){
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
            return;
        }
        sign_up.setBackgroundResource(R.color.colorOrderRed);
        sign_up.setClickable(true);
    }

    /**
     * 滚轮选择年月日
     */
    private void onYearMonthDayPicker(final int MODE) {
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);

        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        // If any range field is still 0, because the order details have not loaded or this is
        // refund mode, all six are replaced with a fixed fallback range, which then stays in the
        // fields.
        if (start_year == 0 || start_month == 0 || start_day == 0 || end_year == 0 || end_month == 0 || end_day == 0){
            start_year = 2018;
            start_month = 11;
            start_day = 25;
            end_year = 2018;
            end_month = 12;
            end_day = 31;
        }
        picker.setRangeEnd(end_year, end_month, end_day);
        picker.setRangeStart(start_year, start_month, start_day);
        picker.setSelectedItem(start_year, start_month, start_day);
        // For the end picker, once a start date has been picked, the range begins at that date and
        // it is preselected, so the end cannot be picked before the start.
        if (MODE == 1){
            if (select_start_year != 0){
                picker.setRangeStart(select_start_year, select_start_month, select_start_day);
                picker.setSelectedItem(select_start_year, select_start_month, select_start_day);
            }
        }
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Picking a start also calls setEndTime, so an end that is already set but now
                // lies before the new start is moved up to match it.
                if (MODE == -1){
                    start = year + "-" + month + "-" + day;
                    // Integer.valueOf turns the picker's strings into numbers, so a leading zero
                    // such as "05" is stored as 5; these numbers drive the range and the
                    // comparisons in setEndTime.
                    select_start_year = Integer.valueOf(year);
                    select_start_month = Integer.valueOf(month);
                    select_start_day = Integer.valueOf(day);
                    start_time.setText(year + "-" + month + "-" + day);
                    setEndTime();
                }
                else if (MODE == 1){
                    end = year + "-" + month + "-" + day;
                    select_end_year = Integer.valueOf(year);
                    select_end_month = Integer.valueOf(month);
                    select_end_day = Integer.valueOf(day);
                    end_time.setText(year + "-" + month + "-" + day);
                }
            }
        });
        // While the wheels turn, the title shows the date being browsed, built from the wheel that
        // moved and the current values of the other two.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    // Moves the end date up to the start date when it would lie before it
    private void setEndTime(){
        // The three empty branches cover an end date strictly later than the start. Everything
        // else, including an equal date and an end never picked, where select_end_year is 0, falls
        // through to the copy. For example, picking a start with no end yet sets the end to that
        // same day.
        if (select_start_year == 0){
            return;
        }if (select_start_year < select_end_year){

        }else if(select_start_year == select_end_year && select_start_month < select_end_month){

        }else if(select_start_year == select_end_year && select_start_month == select_end_month && select_start_day < select_end_day){

        }else {
            select_end_year = select_start_year;
            select_end_month = select_start_month;
            select_end_day = select_start_day;
            end = start;
            // The displayed end is rebuilt from ints, so it has no leading zeros even where the
            // start label shows them.
            end_time.setText(String.valueOf(select_end_year) + "-" +
                    String.valueOf(select_end_month) + "-" + String.valueOf(select_end_day));
        }
    }

    private void getData(){
        int user_id = App.user.getUserInfo().getUser_id();
        String URL = App.URL + App.ROUTE;
        if (MODE == 2){
            URL = URL + App.CATERING_LEAVE_ADD;
        }else if (MODE == 1){
            switch (type){
                case 1:
                    URL = URL + App.CATERING_REFUND_ADD;
                    break;
                case 2:
                    URL = URL + App.TRUST_REFUND_ADD;
                    break;
            }
        }
        // The user id and order id are added as query parameters after the route suffix;
        // App.USER_ID supplies the part that comes before the user id.
        URL = URL + App.USER_ID + user_id + "&order_id=" + order_id;
        OkHttp.getRequest(URL, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // The response is used only when the code is 200 and both the data and its
                // order_detail are longer than one character; every other result goes to failure.
                if (getCode() == 200 && getData() != null && getData().length()>1){
                    String order_detail = getDataJSONObject().getString("order_detail");
                    if (order_detail != null && order_detail.length()>1){
                        mealLeaveAdd = JSON.parseObject(order_detail,MealLeaveAdd.class);
                        handler.post(update);
                        return;
                    }
                }
                // Reached when any of the checks above fails, as well as from onFail, so a bad
                // response and a network error are handled the same way.
                handler.post(failure);
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            addView();
            if (MODE == 2){
                // The dates are split on "-" and parts 0, 1 and 2 are read as year, month and day;
                // these become the picker range that onYearMonthDayPicker uses in place of its
                // fallback.
                start_year = Integer.valueOf(mealLeaveAdd.getStart_date().split("-")[0]);
                start_month = Integer.valueOf(mealLeaveAdd.getStart_date().split("-")[1]);
                start_day = Integer.valueOf(mealLeaveAdd.getStart_date().split("-")[2]);
                end_year = Integer.valueOf(mealLeaveAdd.getEnd_date().split("-")[0]);
                end_month = Integer.valueOf(mealLeaveAdd.getEnd_date().split("-")[1]);
                end_day = Integer.valueOf(mealLeaveAdd.getEnd_date().split("-")[2]);
            }
            tips.setText(mealLeaveAdd.getTips());
        }
    };
    /**
     * Issues the same load request again, which posts either update or failure once more.
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            getData();
        }
    };
}
