/*
 * Shows a paged two-column grid of education items, fetching pages with OkHttp and appending each
 * to one shared list. getData requests page mPage with the user's access token. The callback
 * stores the response body or an error message in fields and posts login_success or login_failure
 * to this fragment's Handler. Those runnables either parse, append and refresh the adapter, or
 * roll back the page counter and show a toast. Both call homeHotSelect.update, so setHomeHotSelect
 * must run before the first response arrives. Further pages come from the refresh layout's
 * load-more gesture or from loadMore, which HomeList calls.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.HomeRecyclerViewAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Education_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonEducationBean;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.HomeHotSelect;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class QualityEducationFragment extends Fragment {  //这个倾向于首页Fragment的内容

    private Context context;
    private View convertView;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeRecyclerViewAdapter homeRecyclerViewAdapter;
    private String msg;
    private boolean showDialog = false;
    private Dialog mWaitDialog;

    /**
     * 1-based number of the page to request; it is raised before each further request and lowered
     * by login_failure so that a failed page is asked for again.
     */
    private int mPage = 1;
    private boolean isRefresh = false;

    private List<Education_list> education_list = new ArrayList<>();
    /**
     * Holds only the last page parsed; education_list gathers every page and is the list the
     * adapter shows.
     */
    private List<Education_list> education_page = new ArrayList<>();

    private HomeHotSelect homeHotSelect;

    private Handler handler = new Handler();
    /**
     * Raw response body handed from the network callback to login_success through this field; msg
     * does the same for login_failure.
     */
    private String data = "";

    /**
     * Total pages reported by the server as PageCount; -1 until the first success, so loadMore
     * keeps requesting until a count is known.
     */
    private int pageCount = -1;
    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            homeHotSelect.update();
            // A page with items is appended and the whole adapter refreshed; an empty or null list
            // turns off further load-more on the refresh layout, and a null parse result changes
            // nothing.
            JsonEducationBean jsonEducationBean = JSON.parseObject(data, JsonEducationBean.class);
            if (jsonEducationBean != null) {
                education_page = jsonEducationBean.getEducation_list();
                if (education_page != null && education_page.size() > 0) {
                    education_list.addAll(education_page);
                    homeRecyclerViewAdapter.setList(education_list);
                    homeRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setLoadmoreFinished(true);//加载更多的时候加载不出来东西时，不再加载
                }
            }
        }
    };

    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            homeHotSelect.update();
            // Undoes the increment made before the failed request; page 1 is never lowered, so
            // mPage stays at least 1.
            if (mPage > 1) {
                mPage--;
            }
            // getContext returns null once the fragment is detached, and the toast is skipped
            // then.
            Context ctx = getContext();
            if (ctx != null) {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getContext();
        // The inflated view is reused across onCreateView calls, but init still runs each time:
        // views are rebound, both lists are cleared and page 1 is fetched again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_quality_education, container, false);
        }
        init();
        return convertView;
    }

    private void init() {
        initViews();
        setListener();

        mPage = 1;
        education_list.clear();
        education_page.clear();

        getData();
    }

    public void getData() {
        if (showDialog) {
            showWaitDialog("加载中...");
        }
        // The page number goes in the query string. Inside the callback, getCode, getData, getMsg
        // and getDataJSONObject resolve to OkHttp.MyCallback's methods; the fragment's own getData
        // returns void and could not be assigned to data.
        OkHttp.getRequest(App.get_education_list + "?page=" + String.valueOf(mPage), App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    data = getData();
                    pageCount = getDataJSONObject().getInteger("PageCount");
                    // The callback only stores results in fields and posts a runnable to the
                    // handler; the views are touched inside those runnables.
                    handler.post(login_success);
                } else {
                    msg = getMsg();
                    handler.post(login_failure);
                }
            }

            @Override
            public void onFail() {
                msg = "连接失败，请检查网络";
                handler.post(login_failure);
            }
        });
    }

    private void initViews() {
        refreshLayout = convertView.findViewById(R.id.refreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        mRecyclerView.setFocusable(false);//禁止获取焦点,禁止页面自动跳转
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);//两列网格布局
        mRecyclerView.setLayoutManager(gridLayoutManager);
        homeRecyclerViewAdapter = new HomeRecyclerViewAdapter(education_list, getContext());
        mRecyclerView.setAdapter(homeRecyclerViewAdapter);
        // The count check keeps repeated initViews calls on a reused convertView from stacking
        // extra spacing decorations.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(6), false));//添加分割线
        }
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Converts dp to pixels by display density, rounding to nearest: 6 dp at density 3.0 gives
     * 6*3+0.5 = 18.5, which the cast makes 18.
     */
    public int dp2px(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    private void setListener() {

        // Gesture-driven load: it raises the page and requests it without the PageCount check that
        // loadMore makes, and finishLoadmore(2000) ends the indicator after 2000 ms whatever the
        // response.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isRefresh = false;
                mPage++;
                getData();
                refreshLayout.finishLoadmore(2000);
            }
        });
    }

    void setHomeHotSelect(HomeHotSelect homeHotSelect) {
        this.homeHotSelect = homeHotSelect;
    }

    /**
     * Stops once mPage has reached pageCount and shows the toast only the first time, through the
     * first flag; otherwise it requests the next page. With pageCount 3 and mPage 3, no request is
     * made.
     */
    void loadMore() {//加载更多
        isRefresh = false;
        if ((pageCount != -1 && mPage >= pageCount)) {
            if (first) {
                first = false;
                Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
        } else {
            mPage++;
            getData();
        }
    }

    private boolean first = true;

    /**
     * Keeps the dialog so that hideWaitDialog can close it; hideWaitDialog does nothing if no
     * dialog was ever created.
     */
    private void showWaitDialog(String msg) {
        mWaitDialog = LoadingDialog.createLoadingDialog(getContext(), msg);
    }

    private void hideWaitDialog() {
        if (mWaitDialog != null) LoadingDialog.closeDialog(mWaitDialog);
    }

}
