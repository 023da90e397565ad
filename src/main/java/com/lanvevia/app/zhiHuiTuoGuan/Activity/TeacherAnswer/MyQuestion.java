/*
 * Shows the current user's questions as a list. getData() sends one GET request with the user's
 * access token, parses the "questions" array of the reply into QuestionBean objects and moves the
 * result into the adapter's list on the main thread. Pull-to-refresh, load-more and the retry view
 * all call getData(). show() then makes one of the list, failure or empty views visible and
 * finishes any pull animation. STATUS records which gesture started the request, and showDialog
 * stays false from the start of a request until show() handles its result.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyTeacherAnswerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.QuestionBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyQuestion extends BasicActivity {

    private Context context = this;
    private RecyclerView recyclerView;
    private MyTeacherAnswerAdapter informationAdapter;
    /**
     * Created together with the activity on the main thread, so each Runnable posted from the
     * network callback runs where views may be changed.
     */
    private Handler handler = new Handler();
    private List<QuestionBean> informationList;
    private int pages = 0;
    private String title;//备用
    private int type;//备用
    /**
     * Read only by show() to choose between finishRefresh and finishLoadmore; on first entry (0)
     * neither is called.
     */
    private int STATUS = 0;//0代表刚进页面，-1代表刷新，1代表加载更多
    private SmartRefreshLayout refreshLayout;
    /**
     * -1 means the page total is unknown, and while it is, load-more always sends a request.
     */
    private int pageCount = -1;
    private boolean showDialog = true;
    private View empty_linear_layout;
    private View failure_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initSystemBar(true);
        init();
    }

    /**
     * Order matters: the views must be found before initData() attaches the adapter, and the
     * adapter must exist before getData() can deliver rows into informationList.
     */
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //title相关
        back();
        setTitle("我的提问");
    }

    private void initData() {
        refreshLayout.setEnableOverScrollBounce(true);
        informationList = new ArrayList<>();
        informationAdapter = new MyTeacherAnswerAdapter(context, informationList, type);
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
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Stops only when the total is known and reached: with pageCount 3 and pages 3,
                // the toast shows and the animation ends without a request.
                if (pageCount != -1 && pages >= pageCount) {
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    STATUS = 1;
                    getData();
                }
            }
        });

        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry while a request is pending is refused with a toast instead of starting a
                // second request.
                if (showDialog == false) {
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
        // The wait dialog appears only when no request is pending; clearing the flag marks this
        // request as in flight until show() runs.
        if (showDialog) {
            showWaitDialog("正在加载...");//弹窗
        }
        showDialog = false;
        // The list is replaced on the main thread once the response arrives; a refresh or load-more
        // always replaces the list with a single page rather than appending to it.
        OkHttp.getRequest(App.get_my_question, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Inside the callback, getData() resolves to the callback's own getter, not the
                // activity's method, so these calls start no new request.
                getData();
                getCode();
                if (getCode() == 200 && getData() != null) {
                    String questions = getDataJSONObject().getString("questions");
                    final List<QuestionBean> questionList = new ArrayList<>();
                    // A missing value, or one of at most one character, counts as no questions;
                    // anything longer is parsed as a JSON array.
                    if (questions != null && questions.length() > 1) {
                        questionList.addAll(JSON.parseArray(questions, QuestionBean.class));
                    }
                    // Parsing happens on the callback's thread; only the finished list is handed
                    // to the main thread, where the shared list and the adapter are changed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            informationList.clear();
                            informationList.addAll(questionList);
                            informationAdapter.notifyDataSetChanged();
                            if (informationList.size() == 0) {
                                empty.run();
                            } else {
                                update.run();
                            }
                        }
                    });
                } else {
                    getMsg();
                    // A non-200 code or missing data ends in the same failure view as a network
                    // error.
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }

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
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            informationAdapter.setInformationList(informationList);
            informationAdapter.notifyDataSetChanged();
            show(1, true);
        }
    };

    /**
     * 1为显示列表，2为加载失败，3为空
     */
    private void show(int i, boolean ishav) {
        // Every result path ends here, so this re-enables the wait dialog and retry for the next
        // request.
        showDialog = true;
        hideWaitDialog();
        // All three views are hidden first so that exactly one is visible; code 4 leaves all of
        // them hidden.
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
            case 4:
                break;
        }
        // ishav becomes the success flag of the pull, which ends after 1000 ms.
        if (STATUS == -1) {
            refreshLayout.finishRefresh(1000, ishav);
        } else if (STATUS == 1) {
            refreshLayout.finishLoadmore(1000, ishav);
        }
    }
}
