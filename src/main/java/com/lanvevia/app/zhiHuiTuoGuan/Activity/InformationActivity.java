/*
 * Shows a paged news list for the category passed in the "type" extra. getData requests the next
 * page number and appends the parsed items to informationList. It then shows the list, an empty
 * view or a failure view through show. Pull-to-refresh and the failure view reset the page counter
 * to 0, and load-more continues from it. STATUS records which gesture started the load, so show
 * can end the matching refresh or load-more animation. showDialog is true only while no load is
 * running.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyFutureAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BasicActivity {
    private View empty_linear_layout, failure_refresh;
    private Context context = this;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyFutureAdapter informationAdapter;
    private List<Newses> informationList;
    private Handler handler = new Handler();

    private String title;
    /**
     * pages is the last page number requested. pageCount is -1 until the first successful reply
     * supplies PageCount. STATUS is 0 for the first load, -1 for a refresh and 1 for a load-more.
     */
    private int pages = 0, count, STATUS = 0, pageCount = -1, type;
    private boolean showDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initSystemBar(true);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Defaults to -1 when the extra is absent; the value is used both in the request URL and
        // by the adapter.
        type = intent.getIntExtra("type", -1);

        init();
    }

    private void init() {
        initView();
        initData();
        getData();
        setClick();
    }

    private void initView() {
        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        failure_refresh = findViewById(R.id.failure_refresh);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        back();
        setTitle(title);
    }

    private void initData() {
        refreshLayout.setEnableOverScrollBounce(true);
        informationList = new ArrayList<>();
        informationAdapter = new MyFutureAdapter(context, informationList, type);
        recyclerView.setAdapter(informationAdapter);
    }

    private void setClick() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pages = 0;
                STATUS = -1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, with PageCount 3, once page 3 has loaded every further load-more
                // only closes the footer and shows a toast.
                if (pageCount != -1 && pages >= pageCount) {
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                    return;
                }
                STATUS = 1;
                getData();
            }
        });

        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is false while a load is in flight, so a click on the failure view
                // then shows a toast instead of starting a second request.
                if (!showDialog) {
                    Toast.makeText(context, "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pages = 0;
                    STATUS = -1;
                    getData();
                }
            }
        });
    }

    private void getData() {
        // Only a load that starts while idle shows the wait dialog; show() clears the flag back to
        // idle when the load ends.
        if (showDialog) showWaitDialog("正在加载...");
        showDialog = false;

        // loading the first page starts the list over
        if (pages++ == 0) informationList.clear();
        // With the post-increment, a refresh requests page 1 and then each load-more requests the
        // next number: 2, 3 and so on.
        final int page = pages;
        final Runnable stepBack = new Runnable() {
            @Override
            public void run() {
                // The step back is skipped when pages no longer equals the number this request
                // used.
                if (pages == page) pages--;
            }
        };

        OkHttp.getRequest(App.URL + App.ROUTE + App.NEWS_LIST + App.CATEGORY_ID + type + App.PAGE + pages,
                App.user.getAccess_token(), new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        if (getCode() == 200 && getData() != null) {
                            String information = getDataJSONObject().getString("newsList");
                            count = getDataJSONObject().getInteger("Count");
                            pageCount = getDataJSONObject().getInteger("PageCount");
                            // A null or one-character string is treated as no items, and parsed
                            // stays null.
                            final List<Newses> parsed = (information != null && information.length() > 1)
                                    ? JSON.parseArray(information, Newses.class) : null;
                            // The list is changed only inside this posted Runnable, on the
                            // handler's thread, before the adapter is refreshed.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (parsed != null) {
                                        informationList.addAll(parsed);
                                    }
                                    // Emptiness is judged on the whole list, so a load-more that
                                    // returns nothing still shows the items already loaded.
                                    if (informationList.size() == 0) {
                                        empty.run();
                                    } else {
                                        update.run();
                                    }
                                }
                            });
                        } else {
                            // On failure pages is stepped back, so a later load-more asks for the
                            // page that failed again; refresh and retry reset it to 0.
                            handler.post(stepBack);
                            handler.post(failure);
                        }
                    }

                    @Override
                    public void onFail() {
                        handler.post(stepBack);
                        handler.post(failure);
                    }
                });
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            informationAdapter.setInformationList(informationList);
            informationAdapter.notifyDataSetChanged();
            show(1, true);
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
            failure_refresh.setClickable(true);
        }
    };

    /**
     * i picks the view to show: 1 is the list, 2 is the failure view and 3 is the empty view. b
     * tells the refresh layout whether the load succeeded. All three views are hidden first, so
     * exactly one is visible afterwards.
     */
    private void show(int i, boolean b) {
        showDialog = true;
        hideWaitDialog();
        recyclerView.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);
        switch (i) {
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                failure_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty_linear_layout.setVisibility(View.VISIBLE);
                break;
        }

        // The refresh or load-more animation ends after 1000 ms, with b as its success flag. The
        // first load, with STATUS 0, started neither animation, so neither is finished.
        if (STATUS == -1) {
            refreshLayout.finishRefresh(1000, b);
        } else if (STATUS == 1) {
            refreshLayout.finishLoadmore(1000, b);
        }
    }
}
