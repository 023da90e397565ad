/*
 * Loads a paged list of teachers from the server and shows it in a vertical list that supports
 * pull-to-refresh and load-more. Each request goes through getData, which keeps a page counter and
 * clears the list when it starts over from zero. The request callback parses the "famous_teachers"
 * array, then posts to the handler to append the results on the handler's thread. It then shows
 * exactly one of three views: the list, an empty notice or a retry panel. The STATUS field records
 * which gesture started the request, so that show() can finish the matching refresh or load-more
 * animation.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TeacherAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Teacher;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherFragment extends Fragment {

    private View contentView;
    private View failure_refresh, empty_linear_layout;
    private Context context;
    private RelativeLayout back;
    private TextView title;
    private RecyclerView recyclerView;
    private List<Teacher> teacherList;
    private TeacherAdapter teacherAdapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * Callbacks post every list and view change through this handler, so those changes run on the
     * thread whose looper it was created on rather than on the callback's thread.
     */
    private Handler handler = new Handler();
    /**
     * Number of the last page requested; 0 means the next request starts over, and getData raises
     * it before building the URL, so the first request asks for page 1.
     */
    private int pages = 0;
    /**
     * Tells show() which animation to finish: -1 for refresh, 1 for load-more, 0 for neither (the
     * first load); it keeps its value until the next gesture sets it.
     */
    private int STATUS = 0;
    /**
     * Stays -1 until a response has arrived, and while it is -1 load-more always sends a request.
     */
    private int pageCount = -1;
    /**
     * Only ever set to true, so the "no more" toast appears at most once for this fragment
     * instance.
     */
    private boolean toast = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is kept across view recreation, but init() still runs each time, so a
        // new list and adapter are built and page 1 is fetched again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_my_teacher, container, false);
        }
        init();
        return contentView;
    }

    private void init() {
        initView();
        initData();
        getData();
        setClick();
    }

    private void initView() {
        failure_refresh = contentView.findViewById(R.id.failure_refresh);
        empty_linear_layout = contentView.findViewById(R.id.empty_linear_layout);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        recyclerView = contentView.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        refreshLayout.setEnableOverScrollBounce(true);

        teacherList = new ArrayList<>();
        teacherAdapter = new TeacherAdapter(context, teacherList);
        recyclerView.setAdapter(teacherAdapter);
    }

    private void setClick() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes getData clear the list and ask for page 1 again.
                pages = 0;
                STATUS = -1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with pageCount 3, pages 2 requests page 3, while pages 3 only closes
                // the load-more animation.
                if (pageCount == -1 || pages < pageCount) {
                    STATUS = 1;
                    getData();
                } else {
                    refreshLayout.finishLoadmore();
                    if (!toast) {
                        toast = true;
                        Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pages = 0;
                STATUS = -1;
                getData();
            }
        });
    }

    private void getData() {
        // Post-increment: the old value is tested, so going from 0 to 1 clears the list and then
        // page 1 is requested; going from 1 to 2 keeps the rows and requests page 2.
        if (pages++ == 0) {
            teacherList.clear();
            teacherAdapter.notifyDataSetChanged();
        }
        // Captured so that stepBack only undoes the increment if no later request has moved the
        // counter since.
        final int page = pages;
        // Steps pages back on the main thread when this request fails, so the page is asked for again.
        final Runnable stepBack = new Runnable() {
            @Override
            public void run() {
                if (pages == page) pages--;
            }
        };
        OkHttp.getRequest(App.URL + App.ROUTE + App.FAMOUS_TEACHERS + "?page=" + pages, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // getData() here is the callback's own method, since the fragment's getData
                // returns void and cannot be compared with null.
                if (getCode() == 200 && getData() != null) {
                    String teachers = getDataJSONObject().getString("famous_teachers");
                    pageCount = getDataJSONObject().getInteger("page_count");
                    final List<Teacher> parsed = new ArrayList<>();
                    // Strings of length 0 or 1 are skipped without parsing; parsing happens here,
                    // before the post, so only the append runs on the handler's thread.
                    if (teachers != null && teachers.length() > 1) {
                        parsed.addAll(JSON.parseArray(teachers, Teacher.class));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            teacherList.addAll(parsed);
                            // Checks the whole list after appending, so on load-more an empty page
                            // still shows the existing rows.
                            if (teacherList.size() == 0) {
                                empty.run();
                            } else {
                                update.run();
                            }
                        }
                    });
                } else {
                    // stepBack is posted before failure, so the page counter is already restored
                    // when the retry panel appears.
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
            teacherAdapter.setTeacherList(teacherList);
            teacherAdapter.notifyDataSetChanged();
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
        }
    };

    private void show(int key, boolean success) {
        // 1：数据 2：网络错误 3：数据为空
        recyclerView.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);
        switch (key) {
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                failure_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty_linear_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The animation finishes after 1000 ms and is told whether the request succeeded; with
        // STATUS 0 no animation is finished.
        if (STATUS == -1) {
            refreshLayout.finishRefresh(1000, success);
        } else if (STATUS == 1) {
            refreshLayout.finishLoadmore(1000, success);
        }
    }
}
