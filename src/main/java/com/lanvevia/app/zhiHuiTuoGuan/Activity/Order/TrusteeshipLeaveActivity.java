/*
 * Collects a leave request for one trusteeship order and posts it to the server. On creation it
 * requests the order details, which fill the header, class times, price and leave-type choices. It
 * separately requests one month of leave dates; each loaded month is appended to trustLeaveList
 * and page points at the month shown, while the arrows step through loaded months or fetch the
 * next one. Network callbacks store results in fields and post Runnables to handler, which then
 * update the views. Date taps, phone and reason edits and picture uploads each re-run isSign_up,
 * which enables submit only when the form is complete; a successful submit finishes with
 * RESULT_OK.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TrusteeshipLeaveAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.UpLoadAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostTrustLeave;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrustLeave;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrustLeaveTitle;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.TrusteeshipLeave;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UploadPicture;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.SelectTrusteeshipLeave;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.RecyclerViewItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.zhihu.matisse.Matisse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrusteeshipLeaveActivity extends BasicActivity {

    /**
     * Holds the activity itself as the Context for layout managers, adapters and dialogs; field
     * initializers run at construction, so it is set before onCreate.
     */
    private Context context = this;

    /**
     * Matched in onActivityResult: a picker result is only handled when the picker was started
     * with this same code, 44.
     */
    static final int REQUEST_CODE_CHOOSE = 44;

    //订单ID
    private int order_id;

    private TextView title_text;

    private TextView class_date_text;

    private TextView class_count_text;

    private TextView class_time_text;

    private TextView price_text;

    private ImageView left_icon;

    private ImageView right_icon;

    private TextView spinner_time_text;

    private TextView spinner_leave;

    private TextView month_text;

    private EditText phone_edit;

    /**
     * Latest phone text, replaced on every edit; it starts empty so the length checks in isSign_up
     * and the submit click work before any typing.
     */
    private String phone = "";

    private EditText remark_edit;

    private String remark = "";

    /**
     * Only shown in the counter under the reason field, as length/300.
     */
    private int REMARK_MAX_LENGTH = 300;

    private TextView remark_count;

    private RecyclerView recyclerView;

    private RecyclerView recycler_view_picture;

    private TextView sign_up;

    private View failure_refresh;

    private View failure_refresh_recycler_view;

    private UpLoadAdapter upLoadAdapter;

    private TextView tips;

    //已选的请假日期
    private List<TrusteeshipLeave> choice;

    private boolean has = false;

    /**
     * Built with the no-argument constructor while the activity is constructed, so posted
     * Runnables run on the main thread; every network callback here goes through it before
     * touching views.
     */
    private Handler handler = new Handler();

    /**
     * Month sent with the next month request. It is empty for the first request; later the right
     * arrow sets it to year, "-" and month with no zero padding, so month 6 is sent as "-6".
     */
    private String query_time = "";

    /**
     * Index into trustLeaveList of the month shown. It is -1 until the first month arrives; each
     * successful month request appends and then increments it, so after the first load it is 0.
     */
    private int page = -1;

    private TrustLeaveTitle trustLeaveTitle;

    /**
     * Months loaded so far, in fetch order; the right arrow only appends, so higher indexes hold
     * later months.
     */
    private List<TrustLeave> trustLeaveList;

    /**
     * Range limits parsed in setList from the first loaded month's start and end, and not updated
     * by later loads; IsShowButton compares the shown month against them.
     */
    private int start_year;

    private int start_month;

    private int end_year;

    private int end_month;

    /**
     * Year and month of the page now shown, read in Refresh from its query_time; the right arrow
     * advances them to build the next query_time.
     */
    private int select_year;

    private int select_month;

    private TrusteeshipLeaveAdapter trusteeshipLeaveAdapter;

    /**
     * Pictures chosen in the upload adapter, replaced through setPicture; compared by size with
     * pictures_path to tell whether every upload has finished.
     */
    private List<String> pictures;

    /**
     * Paths of uploaded pictures, rebuilt from the adapter's list on each update and sent as the
     * request's pics.
     */
    private List<String> pictures_path;

    /**
     * Last server or network message; only postFailure shows it to the user.
     */
    private String msg;

    /**
     * Titles of the order's leave types, filled in setData; null until the order details arrive.
     */
    private String[] leave_type_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship_leave);
        initSystemBar(true);
        // Without the extra, order_id is -1 and is still sent in every request URL.
        order_id = getIntent().getIntExtra("order_id", -1);
        init();
    }

    /**
     * Views must be found before initData configures the lists. Both requests start before
     * setClick, but their results are posted to handler, so they run only after onCreate returns,
     * when the listeners are in place.
     */
    private void init() {
        initView();
        initData();
        getTitleData();
        getData();
        setClick();
    }

    private void initView() {
        back();
        setTitle("请假申请");
        title_text = findViewById(R.id.title_text);
        class_date_text = findViewById(R.id.class_date);
        class_count_text = findViewById(R.id.class_count);
        class_time_text = findViewById(R.id.class_time);
        price_text = findViewById(R.id.price);
        left_icon = findViewById(R.id.left_icon);
        right_icon = findViewById(R.id.right_icon);
        spinner_time_text = findViewById(R.id.spinner_time);
        month_text = findViewById(R.id.month);
        phone_edit = findViewById(R.id.phone);
        remark_edit = findViewById(R.id.remark);
        remark_count = findViewById(R.id.remark_count);
        sign_up = findViewById(R.id.sign_up);
        recyclerView = findViewById(R.id.recycler_view);
        recycler_view_picture = findViewById(R.id.recycler_view_picture);
        failure_refresh = findViewById(R.id.failure_refresh);
        failure_refresh_recycler_view = findViewById(R.id.failure_refresh_recycler_view);
        spinner_leave = findViewById(R.id.spinner_leave);
        tips = findViewById(R.id.tips);
    }

    private void initData() {
        trustLeaveList = new ArrayList<>();
        choice = new ArrayList<>();
        pictures = new ArrayList<>();
        pictures_path = new ArrayList<>();

        //初始化日期列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(15, 4));

        //初始化图片列表
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 4);
        gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view_picture.setLayoutManager(gridLayoutManager1);
        recycler_view_picture.addItemDecoration(new RecyclerViewItemDecoration(15, 4));
        // upLoadCount is a field set at construction, so it already exists here even though it is
        // declared further down.
        upLoadAdapter = new UpLoadAdapter(context, handler, upLoadCount, 2);
        recycler_view_picture.setAdapter(upLoadAdapter);
    }

    private void setData() {
        tips.setText(trustLeaveTitle.getTips());
        title_text.setText(trustLeaveTitle.getTitle());
        class_count_text.setText(String.valueOf(trustLeaveTitle.getQuantity()) + "节");
        StringBuffer stringBuffer = new StringBuffer();
        // Two titles per line: the first is written alone, odd indexes follow a tab and two
        // spaces, and even indexes start a new line. For titles A to E the text is A, tab, B,
        // newline, C, tab, D, newline, E.
        for (int i = 0; i < trustLeaveTitle.getSchool_time().size(); i++) {
            if (i == 0) {
                stringBuffer.append(trustLeaveTitle.getSchool_time().get(i).getTitle());
            } else if (i % 2 == 0) {
                stringBuffer.append("\n");
                stringBuffer.append(trustLeaveTitle.getSchool_time().get(i).getTitle());
            } else {
                stringBuffer.append("\t  ");
                stringBuffer.append(trustLeaveTitle.getSchool_time().get(i).getTitle());
            }
        }
        class_time_text.setText(stringBuffer);
        // Always two decimals with at least one integer digit: 12.5 shows as 12.50 and 0.5 as
        // 0.50.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String amount = decimalFormat.format(trustLeaveTitle.getAmount());
        price_text.setText("￥" + amount);

        // Fills the picker's options; until this runs, the leave-type click does nothing.
        leave_type_list = new String[trustLeaveTitle.getLeave_types().size()];
        for (int i = 0; i < leave_type_list.length; i++) {
            leave_type_list[i] = trustLeaveTitle.getLeave_types().get(i).getTitle();
        }

    }

    private void setList() {
        //设置数据
        trusteeshipLeaveAdapter = new TrusteeshipLeaveAdapter(context, trustLeaveList.get(page).getDates(), selectTrusteeshipLeave);
        recyclerView.setAdapter(trusteeshipLeaveAdapter);

        // Start and end are split on "-" and their first two parts parsed as year and month;
        // Integer.valueOf accepts a leading zero, so "05" gives 5.
        start_year = Integer.valueOf(trustLeaveList.get(page).getStart().split("-")[0]);
        start_month = Integer.valueOf(trustLeaveList.get(page).getStart().split("-")[1]);
        end_year = Integer.valueOf(trustLeaveList.get(page).getEnd().split("-")[0]);
        end_month = Integer.valueOf(trustLeaveList.get(page).getEnd().split("-")[1]);

        // Refresh uses start_* and end_* to set the arrows, so it must run after they are parsed.
        Refresh();
        isSign_up();
    }


    private void setClick() {

        left_icon.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are blocked while the page changes and enabled again at the end.
                left_icon.setClickable(false);
                page--;
                Refresh();
                // Overrides the visibility IsShowButton set inside Refresh: left shows while an
                // earlier loaded page exists, and right always shows because the page just left
                // lies ahead.
                left_icon.setVisibility(page > 0 ? View.VISIBLE : View.GONE);
                right_icon.setVisibility(View.VISIBLE);
                left_icon.setClickable(true);
            }
        }));

        right_icon.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_icon.setClickable(false);
                // At the last loaded month the next month is fetched instead. Month 12 rolls over
                // to month 1 of the next year; any other month adds one, so 5 becomes 6. page
                // moves only when the response arrives, in getData.
                if (page == trustLeaveList.size() - 1) {
                    if (select_month == 12) {
                        select_year = select_year + 1;
                        select_month = 1;
                    } else {
                        select_month = select_month + 1;
                    }
                    query_time = select_year + "-" + select_month;
                    getData();
                    // Arrows are set for the wait; update then runs Refresh, which recomputes them
                    // for the new page. If the request fails, the right arrow stays hidden and the
                    // retry view calls getData with the same query_time.
                    left_icon.setVisibility(View.VISIBLE);
                    right_icon.setVisibility(View.GONE);
                } else {
                    page++;
                    Refresh();
                }
                right_icon.setClickable(true);
            }
        }));

        //记录手机号
        phone_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
                isSign_up();
            }
        });

        remark_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
                // The counter shows the current length over the limit: a 12-character reason shows
                // 12/300.
                remark_count.setText(String.valueOf(remark.length()) + "/" + String.valueOf(REMARK_MAX_LENGTH));
                isSign_up();
            }
        });

        // The leave types come with the order info, so the picker opens once they are there.
        spinner_leave.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leave_type_list != null) {
                    onOptionPicker();
                }
            }
        }));

        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取订单信息
                getTitleData();
            }
        }));

        failure_refresh_recycler_view.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        }));

        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isSign_up enables the button for any non-empty phone, but the click also needs
                // at least 11 characters, so a 5-digit number enables the button and then shows
                // this dialog. Each failed check re-runs isSign_up to refresh the button.
                if (phone.length() < 11) {//手机号检查
                    new TipDialog(context, null, "请输入正确的手机号码", null);
                    isSign_up();
                } else if (choice.size() < 1) {//请假日期检查
                    new TipDialog(context, null, "请选择要请假的日期", null);
                    isSign_up();
                } else if (remark.isEmpty()) {//请假原因检查
                    new TipDialog(context, null, "请填写请假原因", null);
                    isSign_up();
                } else if (pictures_path.size() != pictures.size()) {//图片上传检查
                    new TipDialog(context, null, "正在上传图片，请稍后", null);
                    isSign_up();
                } else {
                    PullUpLoad();
                }
            }
        }));
    }

    private void onOptionPicker() {
        OptionPicker picker = new OptionPicker(this, leave_type_list);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0f);
        picker.setShadowColor(Color.WHITE, 40);

        // The wheel always opens on index 0, whatever was picked before.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(14);

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked title is kept only in this view; PullUpLoad reads it back from the
                // text.
                spinner_leave.setText(item);
            }
        });
        picker.show();
    }


    /**
     * Shows the month at page. IsShowButton runs after select_year and select_month are read from
     * this page, so the arrows are judged against the month now shown.
     */
    private void Refresh() {
        select_year = Integer.valueOf(trustLeaveList.get(page).getQuery_time().split("-")[0]);
        select_month = Integer.valueOf(trustLeaveList.get(page).getQuery_time().split("-")[1]);
        IsShowButton();
        // No month is loaded before the first one, so it has no left arrow.
        if (page == 0) {
            left_icon.setVisibility(View.GONE);
        }

        spinner_time_text.setText(select_year + "年" + select_month + "月");
        month_text.setText(trustLeaveList.get(page).getMonth_range());
        // The one adapter gets the shown page's dates; choice lives in the activity and is not
        // cleared here, so dates picked in other months stay in the request.
        trusteeshipLeaveAdapter.setTrusteeshipLeaveList(trustLeaveList.get(page).getDates());
        trusteeshipLeaveAdapter.notifyDataSetChanged();
    }

    /**
     * Left shows when the shown month is after the start month, comparing the year first and then
     * the month; right shows when it is before the end month. With start at month 3 and end at
     * month 5 of one year, showing month 5 gives left visible and right gone.
     */
    private void IsShowButton() {
        if (start_year < select_year) {
            left_icon.setVisibility(View.VISIBLE);
        } else {
            if (start_year == select_year && start_month < select_month) {
                left_icon.setVisibility(View.VISIBLE);
            } else {
                left_icon.setVisibility(View.GONE);
            }
        }
        if (end_year > select_year) {
            right_icon.setVisibility(View.VISIBLE);
        } else {
            if (end_year == select_year && end_month > select_month) {
                right_icon.setVisibility(View.VISIBLE);
            } else {
                right_icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after the order details are parsed: it hides the retry view and fills the header.
     */
    private Runnable updateTitle = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.GONE);
            setData();
        }
    };

    /**
     * Runs after a month is appended: the first month builds the adapter through setList, and
     * later months only Refresh the new page.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            failure_refresh_recycler_view.setVisibility(View.GONE);
            if (trusteeshipLeaveAdapter == null) {
                setList();
            } else {
                Refresh();
            }
        }
    };

    /**
     * Shows the order-details retry view; msg is not displayed here.
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
        }
    };

    private Runnable failure_recycler_view = new Runnable() {
        @Override
        public void run() {
            failure_refresh_recycler_view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Called by the date adapter on each toggle: has true adds the date to choice, and false
     * removes the first element equal to it by equals.
     */
    private SelectTrusteeshipLeave selectTrusteeshipLeave = new SelectTrusteeshipLeave() {
        @Override
        public void select(TrusteeshipLeave trusteeshipLeave, boolean has) {
            if (has) {
                TrusteeshipLeaveActivity.this.has = true;
                choice.add(trusteeshipLeave);
            } else {
                choice.remove(trusteeshipLeave);
                TrusteeshipLeaveActivity.this.has = false;
            }
            isSign_up();
        }
    };

    private UpLoadAdapter.UpLoadCount upLoadCount = new UpLoadAdapter.UpLoadCount() {
        @Override
        public void update(List<UploadPicture> uploadPictures) {
            // pictures_path is rebuilt from the list passed in and keeps no earlier entries.
            pictures_path.clear();
            for (int i = 0; i < uploadPictures.size(); i++) {
                pictures_path.add(uploadPictures.get(i).getPath());
            }
            isSign_up();
        }

        @Override
        public void setPicture(List<String> picture) {
            pictures = picture;
        }
    };

    private void getTitleData() {
        String token = App.user.getAccess_token();
        int user_id = App.user.getUserInfo().getUser_id();
        String url = App.URL + App.ROUTE + App.TRUST_ORDER_INFO + App.USER_ID + user_id + "&order_id=" + order_id;
        OkHttp.getRequest(url, token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Inside the callback, getData() is the callback's own response data, not this
                // activity's month request; it must be longer than one character to count.
                // order_detail is parsed before the post, so setData finds trustLeaveTitle set.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    trustLeaveTitle = JSON.parseObject(getDataJSONObject().getString("order_detail"), TrustLeaveTitle.class);
                    handler.post(updateTitle);
                } else {
                    msg = getMsg();
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                msg = "提交申请失败，请检查网络";
                handler.post(failure);
            }
        });

    }

    private void getData() {
        String token = App.user.getAccess_token();
        int user_id = App.user.getUserInfo().getUser_id();
        // query_time is empty on the first call.
        String url = App.URL + App.ROUTE + App.TRUST_LEAVE_ADD + App.USER_ID + user_id + "&order_id=" + order_id + "&query_time=" + query_time;
        OkHttp.getRequest(url, token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    TrustLeave trustLeave = JSON.parseObject(getData(), TrustLeave.class);
                    // The add comes before page++, so page ends at the index of the month just
                    // added, and both happen before update is posted.
                    trustLeaveList.add(trustLeave);
                    page++;
                    handler.post(update);
                } else {
                    msg = getMsg();
                    handler.post(failure_recycler_view);
                }
            }

            @Override
            public void onFail() {
                msg = getMsg();
                handler.post(failure_recycler_view);
            }
        });

    }

    private void isSign_up() {
        // The button stays grey and unclickable until a date is chosen, phone and reason are
        // non-empty and every chosen picture has an uploaded path. With no pictures, 0 equals 0,
        // so pictures are optional; phone length is checked only on click.
        if (choice.isEmpty() || phone == null || phone.isEmpty() || remark.isEmpty() || pictures_path.size() != pictures.size()) {
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
        } else {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
        }
    }


    private void PullUpLoad() {
        int user_id = App.user.getUserInfo().getUser_id();
        PostTrustLeave postTrustLeave = new PostTrustLeave();
        //发布者
        postTrustLeave.setUser_id(user_id);
        //订单ID
        postTrustLeave.setOrder_id(order_id);
        //手机号
        postTrustLeave.setTelephone(phone);
        //请假原因
        postTrustLeave.setTitle(remark);
        //上传图片
        postTrustLeave.setPics(pictures_path);
        //请假时间
        List<String> dates = new ArrayList<>();
        // Only the date of each chosen item is sent, in selection order, including dates picked on
        // other months.
        for (TrusteeshipLeave trusteeshipLeave : choice) {
            dates.add(trusteeshipLeave.getDate());
        }
        postTrustLeave.setLeave_dates(dates);
        //请假类型
        postTrustLeave.setType_title(spinner_leave.getText().toString());
        String s = JSON.toJSONString(postTrustLeave);
        MediaType textType = MediaType.parse("application/json; charset=utf-8");
        // FormBody.create is the static create inherited from RequestBody, so the body is this
        // JSON string with the JSON media type, not form fields.
        RequestBody requestBody = FormBody.create(textType, s);


        String token = App.user.getAccess_token();
        String url = App.URL + App.ROUTE + App.TRUST_LEAVE_CREATE;
        OkHttp.postRequest(url, token, requestBody, new OkHttp.MyCallback() {

            @Override
            public void onSuccess() {
                // Only code 200 counts; the server message is left in the static
                // OrderDetailActivity.msg for the caller before this activity finishes.
                if (getCode() == 200) {
                    OrderDetailActivity.msg = getMsg();
                    handler.post(postSuccess);
                } else {
                    msg = getMsg();
                    handler.post(postFailure);
                }
            }

            @Override
            public void onFail() {
                msg = "提交申请失败，请检查网络";
                handler.post(postFailure);
            }
        });
    }

    private Runnable postSuccess = new Runnable() {
        @Override
        public void run() {
            // RESULT_OK lets the starting activity see that the request went through.
            setResult(RESULT_OK);
            finish();
        }
    };

    private Runnable postFailure = new Runnable() {
        @Override
        public void run() {
            new TipDialog(context, null, msg, null);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen paths are copied into a new list that replaces the adapter's pictures, and
        // the button is checked again against the new selection.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> pathList = new ArrayList<>();
            pathList.addAll(Matisse.obtainPathResult(data));
            upLoadAdapter.setPictures(pathList);
            upLoadAdapter.notifyDataSetChanged();
            isSign_up();
        }
    }
}
