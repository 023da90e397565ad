/*
 * Shows one category's news list and its banner image, fetched page by page from the server, with
 * pull-to-refresh, load-more and a retry view. onCreateView inflates the layout once and keeps it,
 * then wires views, builds the list and adapter, and starts the first fetch. getData sends the
 * request and parses the reply in the callback, then posts to the handler; the handler appends the
 * items and runs update, empty or failure, which choose which view is visible. showDialog is false
 * while a request is in flight, and refresh, load-more and retry are refused with a toast until a
 * result Runnable sets it back to true.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.AssignmentsAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyFutureAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ShowPictureBroadcast;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyFutureFragment extends Fragment {
    /**
     * Category id sent as category_id in the request and passed to the adapter.
     */
    private int type;
    /**
     * In-flight guard: getData sets it false, and update, empty and failure set it true again, so
     * it also decides whether the wait dialog is shown.
     */
    private boolean showDialog = true;
    private Context context;
    private View convertView;
    private List<Newses> informationList;
    private MyFutureAdapter informationAdapter;
    /**
     * Page to request next; refresh resets it to 1 and load-more increments it.
     */
    private int mPage = 1;
    private boolean isRefresh = false;
    private String data = "";
    private Handler handler = new Handler();
    private View failure_refresh;
    private View empty_linear_layout;
    private View no_service;
    private NestedScrollView nestedScrollView;
    /**
     * Page count from the last successful reply; -1 means none yet, and in that case load-more is
     * always allowed.
     */
    private int pageCount = -1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AssignmentsAdapter assignmentsAdapter;
    private Dialog mWaitDialog;
    private ImageWatcher mImageWatcher;
    private WindowManager.LayoutParams mParams;
    private WindowManager wm;
    private EmojiPanelView emojiPanelView;
    private TextView tip_text;//错误提示语
    private String msg;
    private ImageView img_ban;//banner
    private String banner;
    private int count;

    @SuppressLint("ValidFragment")
    public MyFutureFragment(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the context given to the constructor with the one from the host the fragment is
        // attached to.
        context = getContext();
        // The view is reused if this runs again, but initViews, initData and setListener still run
        // each time, so a new list and adapter are built and the current page is fetched again.
        if (convertView == null) {//防止刷新被重新初始刷新列表
            convertView = inflater.inflate(R.layout.fragment_my_future, container, false);
        }
        initViews();//初始化控件
        initData();//初始化数据
        setListener();//设置监听事件
        return convertView;
    }

    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        img_ban = (ImageView) convertView.findViewById(R.id.img_ban);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // The RecyclerView does not scroll itself, so the end of the list is detected from the
        // NestedScrollView's scroll position below.
        recyclerView.setNestedScrollingEnabled(false);//禁止滚动
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = (TextView) convertView.findViewById(R.id.error);
        // Retry button on the failure view; a tap while a request is in flight only shows a toast.
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();//重新加载数据
            }
        });

        nestedScrollView = (NestedScrollView) convertView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 2400 − 1600 = 800; this is an exact match, so it fires only when
                // the view is scrolled fully to the end.
                if (scrollY == ((v.getChildAt(0).getMeasuredHeight()) - (v.getMeasuredHeight()))) {
                    onLoadMore();//加载下一页从而起到实现上下拉刷新列表的作用
                }
                Log.i("msg", "scrolly:" + scrollY + ";oldscrollY:" + oldScrollY);
            }
        });
    }

    /**
     * Works like the load-more listener in setListener but ends no refresh indicator; with
     * pageCount 3 and mPage 3 it only shows "no more".
     */
    private void onLoadMore() {//加载更多数据
        if (pageCount == -1 || mPage < pageCount) {
            isRefresh = true;
            if (!showDialog) {
                Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            mPage++;
            // The list is cleared before the next page is fetched, so the screen shows one page at
            // a time rather than a growing list.
            informationList.clear();
            informationAdapter.notifyDataSetChanged();
            getData();//加载数据
        } else {
            refreshLayout.finishLoadmore();
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter is bound to informationList itself, so clearing or appending to the list
     * followed by a notify is enough to redraw.
     */
    protected void initData() {
        refreshLayout.setEnableOverScrollBounce(true);
        informationList = new ArrayList<>();
        informationAdapter = new MyFutureAdapter(context, informationList, type);

        recyclerView.setAdapter(informationAdapter);

        getData();//获取数据
    }

    /**
     * Builds the URL from the category and mPage, e.g. category 2, page 3 gives get_my_future +
     * "?category_id=2" + App.PAGE + "3".
     */
    private void getData() {
        if (showDialog) {
            showWaitDialog("正在加载...");
        }
        // Marks a request as in flight; only the posted result Runnables clear this flag.
        showDialog = false;
        if (mPage == 0) {
            informationList.clear();
            informationAdapter.notifyDataSetChanged();
        }
        OkHttp.getRequest(App.get_my_future + "?category_id=" + type + App.PAGE + mPage, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Any reply other than code 200 with non-null data goes to the failure view;
                // banner, count and page_count are stored before the handler runs.
                if (getCode() == 200 && getData() != null) {
                    String newses = getDataJSONObject().getString("newses");
                    banner = getDataJSONObject().getString("banner");
                    count = getDataJSONObject().getInteger("count");
                    pageCount = getDataJSONObject().getInteger("page_count");
                    final List<Newses> parsed = new ArrayList<>();
                    // Strings of length 0 or 1 are skipped; "[]" has length 2 and parses to an
                    // empty list.
                    if (newses != null && newses.length() > 1) {
                        parsed.addAll(JSON.parseArray(newses, Newses.class));
                    }
                    // Items are parsed into a separate list and appended only inside the posted
                    // Runnable, so informationList and the views change only on the handler's
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            informationList.addAll(parsed);
                            // The empty view is chosen only when the whole list is empty after
                            // appending.
                            if (informationList.size() == 0) {
                                empty.run();
                            } else {
                                update.run();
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
     * Skips all UI work when the fragment has no context; otherwise it closes the dialog, clears
     * the busy flag, loads the banner and shows the list.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            hideWaitDialog();
            showDialog = true;
            nestedScrollView.setVisibility(View.VISIBLE);
            // The placeholder image is shown while the banner loads and is also used if the load
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.zhanwei_square)
                    .error(R.mipmap.zhanwei_square)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop();
            Glide.with(context).load(banner).apply(options).into(img_ban);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            // Passes the same list instance the adapter was built with, then redraws it.
            informationAdapter.setInformationList(informationList);
            informationAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Hides the whole scroll view, banner included, and shows only the empty-state layout.
     */
    private Runnable empty = new Runnable() {//没数据
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            nestedScrollView.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.VISIBLE);
        }
    };

    private Runnable noService = new Runnable() {//显示无服务提示
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            tip_text.setText(msg);
            nestedScrollView.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows only the retry view; its click handler calls getData again with the current mPage.
     */
    private Runnable failure = new Runnable() {//连接有误
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            nestedScrollView.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.VISIBLE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
        }
    };

    /**
     * Both listeners check the busy flag before changing mPage, so a refused gesture leaves the
     * page number as it was.
     */
    public void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(0);
                    return;
                }
                // Refresh starts again from page 1 and empties the list first, so any earlier
                // pages disappear.
                mPage = 1;
                informationList.clear();
                informationAdapter.notifyDataSetChanged();
                getData();//加载数据
                // The indicator is closed after a fixed 2000 ms, whatever the result of the
                // request.
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                if (pageCount == -1 || mPage < pageCount) {
                    isRefresh = true;
                    if (!showDialog) {
                        Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadmore();
                        return;
                    }
                    mPage++;
                    informationList.clear();
                    informationAdapter.notifyDataSetChanged();
                    getData();//加载数据
                    refreshLayout.finishLoadmore(2000);
                } else {
                    // Uses the fragment's field because the listener parameter hides it.
                    MyFutureFragment.this.refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Unregisters the picture broadcast receiver when one has been assigned.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (showViewBroadcast != null) {
            showViewBroadcast.unregisterReceiver();
        }
    }

    /**
     * Keeps the dialog so that hideWaitDialog can close it later.
     */
    private void showWaitDialog(String text) {
        mWaitDialog = LoadingDialog.createLoadingDialog(getContext(), text);
    }

    /**
     * Closes the last dialog that was created, if any.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }

    private ShowPictureBroadcast showViewBroadcast;

}
