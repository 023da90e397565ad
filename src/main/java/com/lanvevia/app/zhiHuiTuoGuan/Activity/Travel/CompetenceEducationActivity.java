/*
 * Pages through the list from App.get_education_list and shows it, an empty view or a retry view.
 * pages holds the last page requested, and getData adds one to it before each request, so setting
 * it to 0 makes the next call fetch page 1, which clears the list before adding; later pages are
 * appended. STATUS records whether the last action was a pull-to-refresh (-1) or a load-more (1),
 * and show uses it to end the matching animation. Network callbacks post update, empty or failure
 * through handler, so the views change on the main thread.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.CompetenceEducationAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.CompetenceEducation;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen with refresh and load-more over the server's quality-education list; the filter
 * tabs set the list's order.
 */
public class CompetenceEducationActivity extends BasicActivity {
    private Context context = this;

    private Handler handler = new Handler();
    /**
     * STATUS is 0 before any refresh or load-more; pageCount stays -1 until a reply carries
     * PageCount, so load-more can go ahead before the first reply.
     */
    private int pages = 0, STATUS = 0, pageCount = -1;
    private int count;
    /**
     * Sent as the order_by query value; it is empty for the comprehensive tab.
     */
    private String order_by = "";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler_view;
    private View failure_refresh,//网络错误界面，点击重新刷新
            empty_linear_layout;//无数据界面
    private CompetenceEducationAdapter competenceEducationAdapter;
    private List<CompetenceEducation> competenceEducationList;

    //综合，价格，报名，机构
    private LinearLayout comprehensive, price, enrolment, mechanism, comprehensive_item, enrolment_item;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competence_education);
        initSystemBar(true);

        init();
    }

    private void init() {
        initView();
        initData();
        setClick();
    }

    private void initView() {
        comprehensive = findViewById(R.id.comprehensive);
        price = findViewById(R.id.price);
        enrolment = findViewById(R.id.enrolment);
        mechanism = findViewById(R.id.mechanism);
        comprehensive_item = findViewById(R.id.comprehensive_item);
        enrolment_item = findViewById(R.id.enrolment_item);

        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        failure_refresh = findViewById(R.id.failure_refresh);
        refreshLayout = findViewById(R.id.refreshLayout);
        recycler_view = findViewById(R.id.recycler_view);

        back();
        setTitle("素质教育");
    }

    private void initData() {
        competenceEducationList = new ArrayList<>();
        // The adapter gets the same list object that getData clears and fills.
        competenceEducationAdapter = new CompetenceEducationAdapter(context, competenceEducationList);
        recycler_view.setAdapter(competenceEducationAdapter);
        getData();
    }

    private void setClick() {
        comprehensive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("");
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("price");
            }
        });
        enrolment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("enrolment");
            }
        });
        mechanism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("mechanism");
            }
        });
        //设置刷新，加载更多监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // STATUS -1 makes show end the refresh animation when the reply arrives.
                pages = 0;
                STATUS = -1;
                //刷新，默认数据从0开始
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with PageCount 3 and pages 2, page 3 is requested; once pages reaches 3
                // the load-more ends at once and the user is told there is nothing more.
                if (pageCount == -1 || pages < pageCount) {
                    STATUS = 1;
                    getData();
                } else {
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //网络错误，点击重新加载
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view works like a refresh, so show ends the refresh
                // animation.
                pages = 0;
                STATUS = -1;
                getData();
            }
        });
    }

    /**
     * Orders the list by the tapped filter and loads it again from page 1.
     */
    private void sortBy(String order) {
        // STATUS is left as it was, so show ends whichever animation the last refresh or load-more
        // set.
        order_by = order;
        pages = 0;
        getData();
    }

    /**
     * Asks for the page after pages; page 1 starts the list again, later pages are appended.
     */
    private void getData() {
        // page is captured so the callback checks the page this request asked for, not the value
        // pages holds when the reply arrives.
        final int page = ++pages;
        OkHttp.getRequest(App.get_education_list + "?page=" + page + "&order_by=" + order_by, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // A data string of one character or none counts as a failure, as does any code
                // other than 200.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    count = getDataJSONObject().getInteger("Count");
                    pageCount = getDataJSONObject().getInteger("PageCount");
                    // Page 1 replaces the list, so a refresh, retry or new sort order does not
                    // keep old rows.
                    if (page == 1) {
                        competenceEducationList.clear();
                    }
                    String list = getDataJSONObject().getString("education_list");
                    if (list != null && list.length() > 1) {
                        competenceEducationList.addAll(JSON.parseArray(list, CompetenceEducation.class));
                    }
                    // If the list is empty after the merge, the empty view shows; otherwise the
                    // adapter is refreshed.
                    handler.post(competenceEducationList.isEmpty() ? empty : update);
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


    //各个界面显示时状态
    private void show(int status, boolean isSuccess) {
        // All three areas are hidden first, so after the switch only the one chosen by status is
        // visible.
        recycler_view.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);

        switch (status) {
            case 1:
                recycler_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                failure_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty_linear_layout.setVisibility(View.VISIBLE);
                break;
        }
        // With STATUS 0, on the first load, no animation is ended; otherwise the matching one ends
        // after 1000 ms, marked as succeeded or failed.
        if (STATUS == -1) {
            refreshLayout.finishRefresh(1000, isSuccess);
        } else if (STATUS == 1) {
            refreshLayout.finishLoadmore(1000, isSuccess);
        }
    }

    //返回键跳转到主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back brings an existing MainActivity to the front, since CLEAR_TOP with SINGLE_TOP drops
        // the activities above it; this screen then finishes and the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Hands the same list back to the adapter before redrawing.
            competenceEducationAdapter.setCompetenceEducationList(competenceEducationList);
            competenceEducationAdapter.notifyDataSetChanged();

            show(1, true);
        }
    };


    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            show(3, false);//无数据，显示空白界面
        }
    };
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            show(2, false);//刷新出错，显示错误重试界面
        }
    };
}
