/*
 * Fetches a paged list of study items from the server and shows them in a two-column grid inside a
 * refresh layout. onCreateView inflates the view once and calls init, which resets the page to 1,
 * clears both lists, wires the load-more listener and calls getData for the first page. The
 * request callback stores the response and posts one of two Runnables through handler. The
 * Runnables either append the page to the shared list or roll back the page counter and show a
 * toast. Both Runnables call homeHotSelect.update, so setHomeHotSelect must be called before any
 * response arrives.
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
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.HomeRecyclerViewStudyAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonStudyBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Study_list;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.HomeHotSelect;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class YanXueFragment extends Fragment {

    private View convertView;
    private RecyclerView mRecyclerView;
    private HomeRecyclerViewStudyAdapter homeRecyclerViewAdapter;
    private SmartRefreshLayout refreshLayout;
    private boolean showDialog = false;
    private int mPage = 1;
    private boolean isRefresh = false;
    private Dialog mWaitDialog;
    /**
     * Holds every page loaded so far and is the list the adapter shows; education_page holds only
     * the most recent page.
     */
    private List<Study_list> education_list = new ArrayList<>();
    private List<Study_list> education_page = new ArrayList<>();
    private Context context;
    private Handler handler = new Handler();
    private String data = "";
    /**
     * -1 means the total page count is not known yet, and in that case loadMore still requests the
     * next page.
     */
    private int pageCount = -1;
    private HomeHotSelect homeHotSelect;
    private String msg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is kept across onCreateView calls, but init still runs each time, so
        // the lists and page are reset and page 1 is fetched again.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_quality_education, container, false);
        }
        init();
        return convertView;
    }

    private void init() {
        initViews();
        mPage = 1;
        education_list.clear();
        education_page.clear();
        setListener();
        getData();
    }

    public void getData(){
        // The wait dialog appears only while showDialog is true.
        if(showDialog) showWaitDialog("加载中...");
        // The page number comes from mPage and is sent as a query parameter; the user's access
        // token goes with it.
        OkHttp.getRequest(App.get_study_list+"?page="+mPage, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // A response counts as success only with code 200 and non-null data; any other
                // code takes the failure path with the server's message.
                if(getCode() == 200 && getData() != null) {
                    YanXueFragment.this.data = getData();
                    pageCount = getDataJSONObject().getInteger("PageCount");
                    // UI work is posted through handler instead of running inside the network
                    // callback.
                    handler.post(login_success);
                }else{
                    // 刷新失败
                    YanXueFragment.this.msg = getMsg();
                    handler.post(login_failure);
                }
            }

            @Override
            public void onFail() {
                // 刷新失败
                YanXueFragment.this.msg = "连接失败，请检查网络";
                handler.post(login_failure);
            }
        });
    }

    /**
     * Parses the stored response; a non-empty page is appended and the adapter is refreshed, while
     * an empty page marks load-more as finished.
     */
    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            homeHotSelect.update();
            JsonStudyBean jsonStudy = JSON.parseObject(data, JsonStudyBean.class);
            if (jsonStudy != null) {
                education_page = jsonStudy.getStudy_list();
                if(education_page != null && education_page.size() > 0) {
                    education_list.addAll(education_page);
                    homeRecyclerViewAdapter.setList(education_list);
                    homeRecyclerViewAdapter.notifyDataSetChanged();
                }else{
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        }
    };

    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            homeHotSelect.update();
            // Steps the page back so a later loadMore requests the same page: if loadMore moved
            // from 2 to 3 and the request failed, mPage returns to 2. The guard keeps it from
            // dropping below 1.
            if (mPage > 1) mPage--;
            // The fragment may be detached by the time the callback runs, leaving no context for
            // the toast.
            if (getContext() != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {

        refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);

        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        homeRecyclerViewAdapter = new HomeRecyclerViewStudyAdapter(education_list, getContext());
        mRecyclerView.setAdapter(homeRecyclerViewAdapter);
        // initViews runs on every onCreateView with the reused view, so adding the spacing
        // unconditionally would stack it.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(6), false));
        }

        refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);

        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to nearest: 6 dp at density 2.75 gives 16.5
     * + 0.5 = 17 px.
     */
    public int dp2px(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    private void  setListener(){
        // This listener only ends the loading animation after 2000 ms and fetches nothing; pages
        // are fetched when loadMore is called.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isRefresh = false;
                refreshlayout.finishLoadmore(2000);
            }
        });
    }

    void setHomeHotSelect(HomeHotSelect hotSelect){
        this.homeHotSelect = hotSelect;
    }

    private boolean first = true;
    /**
     * Requests the next page while pageCount is unknown or mPage is below it; with pageCount 3 and
     * mPage 3 no request is made. The end-of-list toast is shown once per instance, since first is
     * never reset, not even by init.
     */
    void loadMore(){
        isRefresh = false;
        if(pageCount == -1 || mPage < pageCount) {
            mPage++;
            getData();
        }else{
            if(first){
                first = false;
                Toast.makeText(getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showWaitDialog(String message) {
        mWaitDialog = LoadingDialog.createLoadingDialog(this.getContext(), message);
    }

    private void hideWaitDialog() {
        // Only closes a dialog that showWaitDialog actually created.
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }
}
