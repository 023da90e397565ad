/*
 * Lists online tutoring courses in a pull-to-refresh RecyclerView, fetched page by page from the
 * server with a sort field and direction chosen by two header tabs. getData builds the request
 * from order_by, sort and page, and its callback posts one of four runnables (update, empty,
 * noService, failure) to the handler, and each shows exactly one of the list, empty, no-service or
 * retry views. showDialog doubles as an idle flag: getData clears it and each of the four
 * runnables sets it back, so retry and refresh are refused while a request runs. A page-1 response
 * replaces allContent; later pages append to it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.OnlineCourseAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Online_course_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpList;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineTutoringActivity extends BasicActivity implements View.OnClickListener{

    private SmartRefreshLayout refreshLayout;
    /**
     * showDialog is true only while no request is in flight; it also decides whether getData shows
     * the wait dialog.
     */
    private boolean showDialog=true,isRefresh=false;
    private Context context = this;
    /**
     * allContent accumulates every page loaded since the last page-1 request and is the list
     * passed to the adapter.
     */
    private List<Online_course_list> allContent = new ArrayList<>();
    private List<SchoolHelpList> nextPage = new ArrayList<>();
    private int type;
    private RecyclerView mRecyclerView;
    private Handler handler = new Handler();
    private View failure_refresh;
    private View empty_linear_layout;
    private TextView tip_text;
    private String msg,data="",title;
    private OnlineCourseAdapter onlineCourseAdapter;
    private View no_service;
    /**
     * page is the page to request, starting at 1; pageCount stays -1 until the first successful
     * response reports page_count, so load-more is not limited before then.
     */
    private int page=1,pageCount=-1;
    private RelativeLayout rl1,rl2;
    private TextView tv1,tv2;
    private ImageView img1,img2;
    /**
     * imgs and tvs are parallel arrays, index 0 the time tab and index 1 the play-count tab, and
     * setBack walks them together by index.
     */
    private ImageView[] imgs;
    /**
     * order_by and sort go verbatim into the query string built by getData.
     */
    private String order_by = "created_at";
    private String sort = "desc";
    private TextView[] tvs;
    /**
     * choose[i] is true when tab i is currently sorted descending; only index 0 ever flips
     * direction, and setBack sets any tab not tapped back to false.
     */
    private boolean[] choose = {true,false};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tutoring);
        initSystemBar(true);
        setTitle("线上辅导");
        back();
        initView();
        setListener();
        initData();
        // initView and initData must run before getData, because its result runnables use the
        // views and the adapter they create.
        getData();
    }
    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//new一个LinearLayoutManager
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        failure_refresh = findViewById(R.id.failure_refresh);
        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        no_service = findViewById(R.id.no_service);
        tip_text = (TextView) findViewById(R.id.error);
        failure_refresh.setOnClickListener(new PreventContinuousClick(this));
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tvs = new TextView[]{tv1,tv2};
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        imgs = new ImageView[]{img1,img2};
    }
    private void initData() {
        //设置RecyclerView
        if(onlineCourseAdapter == null){
            onlineCourseAdapter = new OnlineCourseAdapter(context,allContent);
        }
        // This one-column grid replaces the LinearLayoutManager set in initView, so items still
        // stack in a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager (this, 1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(onlineCourseAdapter);

    }

    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        double px = dp * scale;
        return (int) (px + 0.5);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.failure_refresh:
                // showDialog false means a request is still running, so a retry tap is refused
                // instead of starting a second one.
                if(!showDialog){
                    Toast.makeText(this,"正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
            case R.id.rl1:
                // The tab click only sets the sort field; setBack picks the direction and issues
                // the request.
                order_by = "created_at";
                setBack(img1,tv1);
                break;
            case R.id.rl2:
                order_by = "play_count";
                setBack(img2,tv2);
                break;
            default:
                break;
        }
    }
    /**
     * Highlights the tapped tab and requests page 1 with the new sort. For the time tab the
     * direction toggles on choose[0]: from the initial {true,false} the first tap sends asc and
     * sets choose[0] false, the next sends desc. The play-count tab always sends desc. Each tab
     * not tapped gets black text, the neutral icon and choose false, so going back to the time tab
     * after the play-count tab starts at desc.
     */
    private void setBack(ImageView imageView,TextView textView){
        for(int i= 0;i<tvs.length;i++){
            if(tvs[i].equals(textView)){
                textView.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
            }else{
                tvs[i].setTextColor(getResources().getColor(R.color.colorBlack));
            }
            // Only the tapped index reaches a getData call, so one tap issues one request.
            if(imgs[i].equals(imageView)){
                if(imageView.equals(img1)) {//时间排序
                    if (!choose[i]) {
                        if(textView.equals(tv1)) {
                            tv1.setText("时间倒序");
                        }
                        imageView.setImageResource(R.mipmap.xiangxia);
                        // The trailing space in "desc " is stripped by the replaceAll in getData
                        // before the URL is sent.
                        sort = "desc ";
                        page = 1;
                        getData();
                        choose[i] = true;
                    } else {
                        if(textView.equals(tv1)) {
                            tv1.setText("时间正序");
                        }
                        imageView.setImageResource(R.mipmap.shouqihong);
                        sort = "asc";
                        page = 1;
                        getData();
                        choose[i] = false;
                    }
                }else{
                    imageView.setImageResource(R.mipmap.xiangxia);
                    sort = "desc ";
                    page = 1;
                    getData();
                }
            }else{
                choose[i] = false;
                imgs[i].setImageResource(R.mipmap.shouqi1);
            }
        }
    }
    /**
     * 监听
     */
    public void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                Log.i("msg","size0:"+allContent.size());
                // page is reset only once the refresh is taken, so a refused one leaves the page
                // the running request is for.
                if(!showDialog){
                    Toast.makeText(OnlineTutoringActivity.this,"正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
                    refreshlayout.finishRefresh(0);
                    return;
                }
                page = 1;
                getData();
                // finishRefresh(2000) ends the pull animation after a fixed delay, whenever the
                // response actually arrives.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override public void onLoadmore(RefreshLayout refreshlayout) {
                // Stops once page has reached the reported count: with page_count 3 and page 3
                // already loaded, no request is made. Before any success pageCount is -1 and the
                // check is skipped.
                if(pageCount != -1 && page >= pageCount){
                    refreshLayout.finishLoadmore();
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                    refreshlayout.finishLoadmore(false);
                    return;
                }
                isRefresh = false;
                // page is advanced before the request so getData asks for the next page, and
                // update appends instead of replacing because page is no longer 1.
                page++;
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
    }

    public void getData(){
        // The dialog appears only when idle; the flag then stays false until a result runnable
        // restores it.
        if(showDialog) {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        final String access_token = App.user.getAccess_token();
        String url = App.get_online_course+"?order_by="+order_by+"&sort="+sort+"&page="+page;
        // Removes every space from the URL, which drops the trailing space of "desc ".
        url= url.replaceAll(" ","");
        Log.i("msg",url);
        OkHttp.getRequest(url, access_token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Only code 200 with a data string longer than one character counts as content;
                // anything else goes to the error_code check and then to failure.
                if(getCode() == 200 && getData() != null&&getData().length()>1) {
                    String data1 = getDataJSONObject().getString("online_course_list");
                    pageCount = getDataJSONObject().getInteger("page_count");
                    // Parsing fills a local list in the callback; allContent itself changes only
                    // inside the posted runnable, on the handler's thread, which is also where the
                    // adapter reads it.
                    final List<Online_course_list> parsed = new ArrayList<>();
                    if (data1 != null && data1.length()>1) {
                        parsed.addAll(JSON.parseArray(data1,Online_course_list.class));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // page is read when the runnable runs, so page 1 clears the items
                            // shown before adding the new ones.
                            if(page==1){
                                allContent.clear();
                            }
                            allContent.addAll(parsed);
                            // The empty view appears only when nothing has accumulated; an empty
                            // later page keeps the existing items and goes through update.
                            if (allContent.size() == 0) {
                                empty.run();
                            } else {
                                update.run();
                            }
                        }
                    });
                }else if(getBodyObject().getInteger("error_code")!=null&&getBodyObject().getInteger("error_code")==1){
                    msg = getMsg();
                    handler.post(noService);
                }else{
                    handler.post(failure);
                }
            }

            @Override
            public void onFail(){
                handler.post(failure);
            }
        });
    }
    /**
     * Each result runnable hides the wait dialog and sets showDialog back to true; without that
     * reset, retry and refresh would stay refused.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg","size2:"+allContent.size());
            onlineCourseAdapter.setList(allContent);
            // On page 1 the adapter is set again, so the RecyclerView rebinds from the top; later
            // pages only notify, which keeps the scroll position.
            if(page == 1) {
                mRecyclerView.setAdapter(onlineCourseAdapter);
            }else{
                onlineCourseAdapter.notifyDataSetChanged();
            }
            hideWaitDialog();
            showDialog = true;
        }
    };
    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            refreshLayout.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.VISIBLE);
        }
    };
    private Runnable noService = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            // msg is the field the callback wrote just before posting this runnable.
            tip_text.setText(msg);
            refreshLayout.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.VISIBLE);
        }
    };
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            refreshLayout.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.VISIBLE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
        }
    };
}
