/*
 * Loads the leave or refund records of one order and shows them under a summary of that order.
 * getData() reads the title, type, id and MODE extras and starts the request, and initViews() then
 * binds the views and builds an adapter over allContent. The request callback never touches a view
 * itself: it posts one of four runnables to handler, which choose between the list, the empty
 * view, the no-service message and the failure view. Each runnable hides the wait dialog and sets
 * showDialog back to true, so the next getDatas() call shows the dialog again.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.LeaveAndRefundAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonLeaveListBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Leave_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveAndRefundList extends BasicActivity {

    /**
     * Parsed response body, set by the request callback and read by update for the name, price,
     * quantity and school times.
     */
    private JsonLeaveListBean jsonLeaveAndRefundListBean;
    private String title;
    private int type;
    private int mode;
    private int id;
    private TextView tv_name,tv_price,tv_number,tv_time;
    private RelativeLayout rl_1,rl_2;
    private RecyclerView mRecyclerView;
    private LeaveAndRefundAdapter mAdapter;
    private View failure_refresh,empty_linear_layout,no_service;
    private TextView tip_text;
    private String msg;
    /**
     * Rows handed to the adapter; cleared at the start of each request and then replaced by the
     * parsed list, which may be null.
     */
    private List<Leave_list> allContent = new ArrayList<>();
    /**
     * Guards the wait dialog: getDatas() shows it only while this is true and then clears it, and
     * every result runnable sets it back, so a second call during a pending request opens no
     * second dialog.
     */
    private boolean showDialog = true;
    /**
     * Created with the activity on the main thread, so the runnables it posts update views there,
     * whatever thread runs the request callback.
     */
    private Handler handler = new Handler();
    /**
     * Shows the loaded list and the order summary; posted only when the parsed list has at least
     * one row.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg","size2:" + allContent.size());

            // The adapter is given the new list object because allContent was reassigned to the
            // parsed list rather than filled in place.
            mAdapter.setList(allContent);
            mAdapter.notifyDataSetChanged();
            hideWaitDialog();
            showDialog = true;

            tv_name.setText(jsonLeaveAndRefundListBean.getTitle());
            //退款
            if (mode == 1){
                rl_1.setVisibility(View.GONE);
                rl_2.setVisibility(View.GONE);
            //请假
            }else if (mode == 2){
                // Type 1 orders show no quantity or school time rows; other types show both.
                if (type == 1){
                    rl_1.setVisibility(View.GONE);
                    rl_2.setVisibility(View.GONE);
                }else {
                    rl_1.setVisibility(View.VISIBLE);
                    rl_2.setVisibility(View.VISIBLE);

                    tv_number.setText(jsonLeaveAndRefundListBean.getQuantity() + "节");
                    // School time titles are joined with a line break between them and none at the
                    // end, e.g. two entries A and B give "A\nB"; a null or empty list leaves the
                    // text empty.
                    List<JsonLeaveListBean.School_time> school_time_list = jsonLeaveAndRefundListBean.getSchool_time();
                    StringBuffer stringBuffer = new StringBuffer();
                    String school_time = "";
                    if (school_time_list != null && school_time_list.size() > 0){
                        for (int i = 0 ; i < school_time_list.size() ; i ++){
                            if (i == school_time_list.size() - 1){
                                stringBuffer.append(school_time_list.get(i).getTitle());
                            }else {
                                stringBuffer.append(school_time_list.get(i).getTitle());
                                stringBuffer.append("\n");
                            }
                        }
                        school_time = stringBuffer.toString();
                    }
                    tv_time.setText(school_time);
                }
            }
            // The price is set in every mode, including values other than 1 and 2.
            tv_price.setText(jsonLeaveAndRefundListBean.getPrice());
        }
    };
    /**
     * Shown when the request succeeded but returned no rows; hides the other two status views.
     */
    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;

            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);

            empty_linear_layout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shows the server text stored in msg; posted when a non-200 response carries error_code 1.
     */
    private Runnable noService = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            tip_text.setText(msg);

            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);

            no_service.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shown for any other unsuccessful response and for a failed request.
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;

            failure_refresh.setVisibility(View.VISIBLE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_and_refund_list);
        initSystemBar(true);
        // getData() starts the request before initViews() finds the views; this works because the
        // callback only posts runnables, and posted runnables run after onCreate returns, when the
        // views and mAdapter exist.
        getData();
        initViews();
    }

    private void getData(){
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Missing extras default to 0, which matches none of the mode or type branches in
        // getDatas().
        type = intent.getIntExtra("type",0);
        id = intent.getIntExtra("id",0);
        mode = intent.getIntExtra("MODE",0);
        Log.i("msg",title + ";" + type + ";" + id + ";" + mode);
        getDatas();
    }

    protected void initViews(){
        setTitle(title);
        back();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        failure_refresh = findViewById(R.id.failure_refresh);
        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        no_service = findViewById(R.id.no_service);
        tip_text = (TextView) findViewById(R.id.error);

        // Scrolling is turned off in both directions, so the list does not scroll by itself.
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built once with the current type and mode; later data reaches it through
        // setList in update.
        if (mAdapter == null) {
            mAdapter = new LeaveAndRefundAdapter(this,allContent,type,mode);
        }
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Public so it can be called again to reload: it clears allContent, picks one of four
     * endpoints by mode and type, and sends the user id from the userInfo preferences and the
     * order id as query parameters.
     */
    public void getDatas(){
        allContent.clear();
        if (showDialog){
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        SharedPreferences sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        String url = "";
        if (mode == 1){
            if (type == 1){
                // A missing user_id preference is sent as 0.
                url = App.get_catering_refund + "?user_id=" + String.valueOf(sp.getInt("user_id",0)) + "&order_id=" + id;
                Log.i("msg","url:" + url);
            }else if (type == 2){
                url = App.get_trust_refund + "?user_id=" + String.valueOf(sp.getInt("user_id",0)) + "&order_id=" + id;
            }
        }else if (mode == 2){
            if (type == 1){
                url = App.get_catering_leave_list + "?user_id=" + String.valueOf(sp.getInt("user_id",0)) + "&order_id=" + id;
                Log.i("msg","url:" + url);
            }else if (type == 2){
                url = App.get_trust_leave_list + "?user_id=" + String.valueOf(sp.getInt("user_id",0)) + "&order_id=" + id;
                Log.i("msg",url);
            }
        }
        // The access token comes from App.user, which must already be set when this request is
        // made.
        OkHttp.getRequest(url, App.user.getAccess_token(),new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Here getData() is the callback's accessor for the response body, not this
                // activity's getData().
                if (getCode() == 200 && getData() != null){
                    String bodyData = getData();
                    Log.i("msg",bodyData);
                    // Bodies of length 0 or 1 are not parsed, which leaves allContent as the empty
                    // list cleared above, so the empty view is shown.
                    if ( bodyData != null && bodyData.length() > 1){
                        jsonLeaveAndRefundListBean = JSON.parseObject(bodyData,JsonLeaveListBean.class);
                        if (jsonLeaveAndRefundListBean != null){
                            // getLeave_list() may return null; the check below treats null like an
                            // empty list.
                            allContent = jsonLeaveAndRefundListBean.getLeave_list();
                        }
                    }
                    if (allContent == null || allContent.size() <= 0){
                        handler.post(empty);
                    }else {
                        handler.post(update);
                        Log.i("msg","size1:" + allContent.size());
                    }
                }else {
                    JSONObject jsonObject = getBodyObject();
                    // error_code 1 is the only error with its own message view; a missing body or
                    // any other code goes to failure.
                    if (jsonObject != null && jsonObject.getIntValue("error_code") == 1){
                        msg = getMsg();
                        handler.post(noService);
                    }else {
                        handler.post(failure);
                    }
                }
            }
            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }
}
