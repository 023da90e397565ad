/*
 * Shows the signed-in user's messages as a paged vertical list with pull-to-refresh and load-more.
 * getData requests one page per call with the user's access token and appends the parsed
 * User_messages to a single list that the adapter displays. pages counts the pages requested,
 * pageCount holds the server's page_count, and STATUS records whether a refresh (-1) or a
 * load-more (1) is pending, so footer can end the right animation. The first load runs from
 * onCreate after initView, because getData needs the views and the list that initView creates.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MessageTimeAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.User_messages;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：消息中心
 **/
public class MessageActivity extends BasicActivity {
    private Context context=this;
    private RecyclerView recycler_view;
    private MessageTimeAdapter messageTimeAdapter;
    private List<User_messages> user_messages;
    /**
     * Number of the last page requested; getData raises it before each request, so it is 0 only
     * before a first page is asked for.
     */
    private int pages=0;
    private int STATUS=0;  //刷新-1，加载1
    /**
     * Stays -1 until a response arrives; load-more treats -1 as no known limit.
     */
    private int pageCount=-1;
    private View failure_refresh;
    private View empty_linear_layout;

    private SmartRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initSystemBar(true);
        init();
    }
    private void init(){
        initView();
        setClick();
        getData();
    }
    private void initView(){
        back();
        setTitle("消息中心");
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);
        failure_refresh=   findViewById(R.id.failure_refresh);
        empty_linear_layout=  findViewById(R.id.empty_linear_layout);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Created once and handed to the adapter as this same object, so getData's clear and
        // addAll change what the adapter shows.
        user_messages=new ArrayList<>();
        refreshLayout.setEnableOverScrollBounce(true);
    }

    private void initData(){
        // The adapter is built on the first non-empty result; later results pass the same list
        // again and redraw everything.
        if(messageTimeAdapter==null){
            messageTimeAdapter=new MessageTimeAdapter(context,user_messages);
            recycler_view.setAdapter(messageTimeAdapter);
        }else{
            messageTimeAdapter.setMessageTimeList(user_messages);
            messageTimeAdapter.notifyDataSetChanged();
        }
    }
    private void setClick(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新
                pages=0;
                // Setting pages to 0 makes getData clear the list and request page 1 again.
                STATUS=-1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //上拉加载更多
                if(pageCount!=-1&&pages>=pageCount){
                    // Example: with page_count 3, once pages 1 to 3 are loaded pages is 3, so the
                    // spinner is closed and no request is sent.
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context,"没有更多了",Toast.LENGTH_SHORT).show();
                }else {
                    STATUS=1;
                    getData();
                }
            }
        });

        empty_linear_layout.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));

        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting pages restarts from page 1 with a cleared list; STATUS keeps whatever
                // the last refresh or load-more set, so footer finishes that kind of animation, or
                // none if only the first load has run.
                pages=0;
                getData();
            }
        }));
    }

    private void getData(){
        // The post-increment compares the old value and then advances it: from 0 the list is
        // cleared and page=1 is requested, from 1 page=2 is requested, and so on.
        if(pages++==0){
            user_messages.clear();
        }
        String token=App.user.getAccess_token();
        OkHttp.getRequest(App.get_messages+"?page=" + pages, token,new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if(getCode()==200&&getData()!=null){
                    String data=getDataJSONObject().getString("user_messages");
                    // Read on every success, so the load-more limit follows the server's latest
                    // count.
                    pageCount=getDataJSONObject().getInteger("page_count");
                    failure_refresh.setVisibility(View.GONE);
                    if(data==null||data.isEmpty()){
                        // An empty page leaves earlier items in place; the empty view appears only
                        // when nothing has been loaded at all.
                        empty_linear_layout.setVisibility(user_messages.isEmpty()?View.VISIBLE:View.GONE);
                        footer(false);
                    }else{
                        user_messages.addAll(JSON.parseArray(data,User_messages.class));
                        if(user_messages!=null&&user_messages.size()>0){
                            empty_linear_layout.setVisibility(View.GONE);
                            initData();
                            footer(true);
                        }else {
                            empty_linear_layout.setVisibility(View.VISIBLE);
                            footer(false);
                        }

                    }
                }else{
                    failure_refresh.setVisibility(View.VISIBLE);
                    footer(false);
                }

            }

            @Override
            public void onFail() {
                // On a network failure the page counter is stepped back and any open refresh or
                // load-more animation is finished.
                super.onFail();
                // Example: a failed request for page 3 leaves pages at 2, so the next load-more
                // asks for page 3 again.
                pages--;
                failure_refresh.setVisibility(View.VISIBLE);
                footer(false);
            }
        });
    }

    private void footer(boolean isTrue) {
        // STATUS is still 0 during the initial load, so neither animation is finished then; the
        // 1000 ms delay keeps the header or footer visible before it closes, and isTrue marks the
        // result as success or failure.
        if(STATUS==-1){
            refreshLayout.finishRefresh(1000,isTrue);
        }else if(STATUS==1){
            refreshLayout.finishLoadmore(1000,isTrue);
        }
    }
}
