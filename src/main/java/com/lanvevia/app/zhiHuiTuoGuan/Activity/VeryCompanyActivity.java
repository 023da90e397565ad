/*
 * Shows the list of daily questions for a date, takes answers and submits them all at once.
 * getData requests the questions for the selected date. On code 200 it reads the question array,
 * the "end" date and the answerable flag. On the handler it then shows either the list or the
 * empty view; a failure shows the retry view instead. The adapter reports each edit through
 * EditInput, which writes the trimmed answer into the shared informationList that the submit click
 * validates and serializes. The date picker is bounded by the end date from the last response, and
 * picking a date reloads the list.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.VeryCompanyAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.DailyBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ScrollLinearLayoutManager;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ToastTip;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

//十分陪伴
public class VeryCompanyActivity extends BasicActivity implements View.OnClickListener {
    private Context context = this;
    /**
     * The wait dialog is shown only while this is true. getData clears it and show sets it back,
     * so a second load started before the first finishes opens no second dialog.
     */
    private boolean showDialog = true;
    private RecyclerView recycler_view;
    private Handler handler = new Handler();
    private VeryCompanyAdapter mAdapter;
    private View empty_linear_layout;
    private View failure_refresh;
    private TextView tv_time;
    /**
     * Empty until a date is picked, so the first request sends "?query_date=" with no value.
     */
    private String time = "";
    private List<DailyBean> informationList = new ArrayList<>();
    private ImageView img_ban;
    private Button btn_submit;
    private LinearLayout lin_time;
    /**
     * Starting values until a response arrives; update replaces them from "end". They set the
     * picker's upper bound and its preselected day.
     */
    private int end_year = 2019;
    private int end_month = 1;
    private int end_day = 1;
    private String end;
    private boolean answerable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_very_company);
        initSystemBar(true);
        initView();
        getData();
    }

    private void initView() {
        back();
        setTitle("十分陪伴");
        this.empty_linear_layout = findViewById(R.id.empty_linear_layout);
        this.failure_refresh = findViewById(R.id.failure_refresh);
        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        }));
        tv_time = (TextView) findViewById(R.id.tv_time);
        lin_time = (LinearLayout) findViewById(R.id.lin_time);
        lin_time.setOnClickListener(this);
        img_ban = (ImageView) findViewById(R.id.img_ban);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(context);
        linearLayoutManager.setScrollEnable(false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list object that getData refills and editInput writes to.
        if (mAdapter == null) {
            mAdapter = new VeryCompanyAdapter(this, informationList);
        }
        recycler_view.setAdapter(mAdapter);
        // This replaces the listener set above, so submit clicks reach this wrapper and not
        // onClick.
        btn_submit.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Application.Login())
                    return;
                // The first empty answer stops the submit and toasts that question's placeholder.
                // Answers are trimmed when stored, so a whitespace-only answer counts as empty.
                for (int i = 0; i < informationList.size(); i++) {
                    if (informationList.get(i).getAnswer().isEmpty()) {
                        Toast.makeText(context, informationList.get(i).getAnswer_placeholder(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String url = App.URL + App.ROUTE + App.DAILY_QUESTION_ANSWERS;
                String Authorization = App.user.getAccess_token();
                // Wraps the serialized list as {"daily_questions": [...]}.
                String str = "{\"daily_questions\": " + JSON.toJSON(informationList).toString() + "}";
                RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), str);
                OkHttp.postRequest(url, Authorization, requestBody, new OkHttp.UICallback() {
                    @Override
                    public void onSuccess() {
                        // The server message is toasted for any response; the page closes only on
                        // code 200.
                        new ToastTip(getMsg());
                        if (getCode() == 200) {
                            finish();
                        }
                    }
                });
            }
        }));
    }

    private void getData() {
        if (showDialog) {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        OkHttp.getRequest(App.get_daily_question + "?query_date=" + time, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Inside the callback, getData() resolves to the callback's own accessor, not to
                // this activity's method.
                if (getCode() == 200 && getData() != null) {
                    String daily_questions = getDataJSONObject().getString("daily_questions");
                    end = getDataJSONObject().getString("end");
                    answerable = getDataJSONObject().getBoolean("answerable");
                    // A daily_questions value of length 1 or less counts as no questions. Parsing
                    // happens in the callback, but the list is changed only inside the posted
                    // Runnable.
                    final List<DailyBean> parsed = (daily_questions != null && daily_questions.length() > 1)
                            ? JSON.parseArray(daily_questions, DailyBean.class) : null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // When nothing was parsed, the previous list is kept, so the empty
                            // view appears only if no questions were loaded before.
                            if (parsed != null) {
                                informationList.clear();
                                informationList.addAll(parsed);
                            }
                            if (informationList != null && informationList.size() > 0) {
                                update.run();
                            } else {
                                empty.run();
                            }
                        }
                    });
                } else {
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }

    /**
     * Hides every state view, then shows one: 1 shows the list and the submit button, 2 the retry
     * view, 3 the empty view. Any other value leaves all of them hidden. It also closes the wait
     * dialog and re-arms showDialog for the next load.
     */
    private void show(int state, boolean isBanShu) {
        showDialog = true;
        hideWaitDialog();
        btn_submit.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);
        switch (state) {
            case 1:
                recycler_view.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case 2:
                failure_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty_linear_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            show(1, true);
            mAdapter.setList(informationList);
            mAdapter.setAnswerable(answerable);
            mAdapter.setEditInput(editInput);
            // "end" is split on '-' into year, month and day. For example, "2019-03-15" gives
            // 2019, 3 and 15, because Integer.valueOf drops the leading zero.
            String[] endStr = end.split("-");
            end_year = Integer.valueOf(endStr[0]);
            end_month = Integer.valueOf(endStr[1]);
            end_day = Integer.valueOf(endStr[2]);
            // The label is filled from the end date only until the user picks a date.
            if (time.isEmpty()) {
                tv_time.setText(end_year + "-" + end_month + "-" + end_day);
            }
        }
    };
    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            show(3, false);
        }
    };

    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            show(2, false);
            // Re-enables tapping on the retry view.
            failure_refresh.setClickable(true);
        }
    };

    private EditInput editInput = new EditInput() {
        @Override
        public void change(int position, String answer) {
            // The answer is stored trimmed at the adapter position reported by the edit.
            informationList.get(position).setAnswer(answer.trim());
        }
    };

    public interface EditInput {
        void change(int position, String answer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                break;
            case R.id.lin_time:
                String time = tv_time.getText().toString();
                // Opens the picker, which writes the chosen date back into tv_time.
                onYearMonthDayPicker(tv_time);
                break;
        }
    }

    public void onYearMonthDayPicker(TextView textView) {
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        // The range runs from 2019-1-1 to the last end date, and each opening preselects that end
        // date rather than the currently shown date.
        picker.setRangeEnd(end_year, end_month, end_day);
        picker.setRangeStart(2019, 1, 1);
        picker.setSelectedItem(end_year, end_month, end_day);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date becomes both the query parameter and the label, and getData
                // reloads the questions for it.
                time = year + "-" + month + "-" + day;
                textView.setText(time);
                getData();
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // While a wheel turns, the title joins the new value with the other two current
                // selections.
                picker.setTitleText(year + "-" + picker.getSelectedMonth()
                        + "-" + picker.getSelectedDay());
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
}
