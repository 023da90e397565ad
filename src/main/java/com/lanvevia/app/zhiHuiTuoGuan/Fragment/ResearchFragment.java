/*
 * Pages through one camp's trips: getData raises pages and asks for that page, so a
 * pull-to-refresh or the retry panel first sets pages to 0 to start again at page 1. Each reply
 * stores PageCount, and load-more compares it with pages to decide whether another page exists. A
 * good reply on page 1 replaces the list and any later page appends to it. A failed reply rolls
 * pages back so the same page is asked again. Every outcome goes through show, which picks the
 * visible panel and ends whichever pull is running.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ResearchAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Research;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 研学列表: the research trips of one camp (1 国外营, 2 国内营, 3 亲子营), paged with pull-to-refresh
 * and load-more; a card opens the trip's detail.
 */
@SuppressLint("ValidFragment")
public class ResearchFragment extends Fragment {
    private Context context;
    private int tab;
    private View convertView, failure_refresh, empty_linear_layout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ResearchAdapter researchAdapter;
    private List<Research> researchList = new ArrayList<>();
    /**
     * The last page loaded or being loaded; getData asks for the next one.
     */
    private int pages = 0;
    /**
     * Stays -1 until the first good reply, so load-more can still ask for a page before the total
     * is known.
     */
    private int pageCount = -1;

    public ResearchFragment(Context context, int tab) {
        this.context = context;
        this.tab = tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from the XML until the
        // fragment's container adds it.
        convertView = inflater.inflate(R.layout.trusteeship_fragment, null);
        refreshLayout = convertView.findViewById(R.id.refreshLayout);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
        recyclerView = convertView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        researchAdapter = new ResearchAdapter(context, researchList);
        recyclerView.setAdapter(researchAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With pages at 0, getData asks for page 1, and a good reply on page 1 clears the
                // list before the new trips go in.
                pages = 0;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With pageCount 3, pages 2 loads page 3, while pages 3 only ends the pull and
                // shows 没有更多了.
                if (pageCount == -1 || pages < pageCount) {
                    getData();
                } else {
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pages = 0;
                getData();
            }
        });
        pages = 0;
        getData();
        return convertView;
    }

    private void getData() {
        // page keeps the number this request asked for, so the reply still knows its page if pages
        // changes before it arrives.
        final int page = ++pages;
        OkHttp.getRequest(App.get_research_list + App.CATEGORY_ID + tab + App.PAGE + page, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    // PageCount is refreshed on every good reply, so a shrinking total takes
                    // effect at the next load-more.
                    pageCount = getDataJSONObject().getInteger("PageCount");
                    // Page 1 starts the list again; later pages are appended.
                    if (page == 1) {
                        researchList.clear();
                    }
                    String list = getDataJSONObject().getString("research_list");
                    // Only a string longer than one character is parsed; otherwise nothing is
                    // added, and the list keeps what it had.
                    if (list != null && list.length() > 1) {
                        researchList.addAll(JSON.parseArray(list, Research.class));
                    }
                    researchAdapter.notifyDataSetChanged();
                    // After page 1 clears the list, a reply with no trips shows the empty panel
                    // instead of a blank list.
                    show(researchList.isEmpty() ? empty_linear_layout : recyclerView, true);
                } else {
                    // Rolls back only when no later request has raised pages: if page 2 fails
                    // while pages is still 2, pages drops to 1 and the next load-more asks for
                    // page 2 again.
                    if (pages == page) pages--;
                    show(failure_refresh, false);
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Same rollback as a bad reply, for a request that got no usable response at all.
                if (pages == page) pages--;
                show(failure_refresh, false);
            }
        });
    }

    /**
     * Shows exactly one of the list, the empty panel and the retry panel, and ends any pull.
     */
    private void show(View view, boolean success) {
        recyclerView.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // Both pulls are finished because show cannot tell whether a refresh or a load-more
        // started the request; the 0 means no delay, and success picks the finish state shown.
        refreshLayout.finishRefresh(0, success);
        refreshLayout.finishLoadmore(0, success);
    }
}
