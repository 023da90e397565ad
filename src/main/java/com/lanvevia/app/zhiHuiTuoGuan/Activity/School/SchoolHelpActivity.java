/*
 * Builds a school shop home screen from two requests. getData fetches a header object whose
 * banners, marquee titles and two horizontal lists are drawn by update, and getSchoolHelpsData
 * fetches one page of items for a two-column grid. Network callbacks hand their results to
 * handler, so views are touched only from posted runnables. page, loading and noMore coordinate
 * paging: scrolling the outer NestedScrollView to its bottom calls onLoadMore, which requests the
 * next page unless a request is still pending or the last page was empty. Category tiles route to
 * onClick, which opens Classify with a tab index, and onDestroy cancels posted work.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.RecycleHorizontalAdAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.RecycleVerticalAdAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.AdBeen;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolMarquee;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SchoolHelpActivity extends BasicActivity implements View.OnClickListener
{
    /**
     * Same object as this, kept so anonymous classes can pass the activity as a Context to Glide
     * and the adapters.
     */
    private Context context = this;
    private ImageView back;
    private RecycleHorizontalAdAdapter recycleHorizontalAdAdapter;
    private RecycleHorizontalAdAdapter recycleHorizontalAdAdapter2;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecycleVerticalAdAdapter recycleVerticalAdAdapter;

    private Handler handler = new Handler();
    /**
     * Header data from the last successful getData; update reads it, so it is set before update is
     * posted.
     */
    private SchoolHelpInfo schoolHelpInfo;
    private RelativeLayout rl_wjyp;
    private RelativeLayout rl_hwyp;
    private RelativeLayout rl_sxyp;
    private RelativeLayout rl_xnzq;
    private RelativeLayout rl_xf;
    private RelativeLayout rl_sjmz;
    private RelativeLayout rl_qt;
    private RelativeLayout rl_qbfl;
    private ImageView img_top;
    private ImageView img_ban2;
    private NestedScrollView nestedScrollView;
    /**
     * One-based page number for getSchoolHelpsData; 1 means a fresh list, higher values append.
     * onLoadMore raises it before each further request.
     */
    private int page = 1;
    /**
     * Rows of every page loaded so far; it is changed only inside runnables posted to handler.
     */
    private List<SchoolHelpList> schoolHelpList = new ArrayList<>();
    private View failure_refresh;
    private RefreshLayout refreshLayout;
    /**
     * Set in onDestroy; update checks it so a header response posted after destruction does not
     * load images into a finished activity.
     */
    private volatile boolean destroyed = false;
    /**
     * True from the start of getSchoolHelpsData until either callback; onLoadMore skips while it
     * is set so the same page is not requested twice.
     */
    private volatile boolean loading = false;
    /**
     * Set from the last page's result: true when it was empty or had no list, false when it had
     * rows; onLoadMore stops paging while it is true.
     */
    private volatile boolean noMore = false;


    /**
     * Glide loads both banners with the same placeholder and error image and caches the decoded
     * resource on disk; then the marquee and both horizontal lists are rebuilt from
     * schoolHelpInfo.
     */
    private Runnable update = new Runnable()
    {
        @Override
        public void run()
        {
            if (destroyed)
            {
                return;
            }
            Glide.with(context)
                    .load(schoolHelpInfo.getHead_banner())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.zhanwei_rectangle)
                            .error(R.mipmap.zhanwei_rectangle)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_top);
            Glide.with(context)
                    .load(schoolHelpInfo.getMiddle_banner())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.zhanwei_rectangle)
                            .error(R.mipmap.zhanwei_rectangle)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_ban2);
            setMarquee();
            setLatest();
            setThematic();
        }
    };


    /**
     * Hides the failure view, then builds the grid on page 1 or refreshes the existing adapter on
     * later pages.
     */
    private Runnable updateList = new Runnable()
    {
        @Override
        public void run()
        {
            failure_refresh.setVisibility(View.GONE);
            if(page==1){
                setList();

            }else{
                updateList();
            }
        }
    };


    /**
     * Shows the failure view; tapping it reloads the current page of the list.
     */
    private Runnable failure = new Runnable()
    {
        @Override
        public void run()
        {
            failure_refresh.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_help);
        initSystemBar(true);
        // initView runs first so the views exist before any posted runnable touches them.
        initView();
        getData();
        getSchoolHelpsData();
    }

    @Override
    protected void onDestroy()
    {
        // Flag first, then drop every pending runnable on handler (a null token matches all), so
        // nothing queued earlier runs after destruction.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void initView()
    {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        rl_wjyp = findViewById(R.id.rl_wjyp);
        // Each tile's listener is a PreventContinuousClick built around this activity, whose
        // onClick maps the tile id to a Classify tab.
        rl_wjyp.setOnClickListener(new PreventContinuousClick(this));
        rl_hwyp = findViewById(R.id.rl_hwyp);
        rl_hwyp.setOnClickListener(new PreventContinuousClick(this));
        rl_sxyp = findViewById(R.id.rl_sxyp);
        rl_sxyp.setOnClickListener(new PreventContinuousClick(this));
        rl_xnzq = findViewById(R.id.rl_xnzq);
        rl_xnzq.setOnClickListener(new PreventContinuousClick(this));
        rl_xf = findViewById(R.id.rl_xf);
        rl_xf.setOnClickListener(new PreventContinuousClick(this));
        rl_sjmz = findViewById(R.id.rl_sjmz);
        rl_sjmz.setOnClickListener(new PreventContinuousClick(this));
        rl_qt = findViewById(R.id.rl_qt);
        rl_qt.setOnClickListener(new PreventContinuousClick(this));
        rl_qbfl = findViewById(R.id.rl_qbfl);
        rl_qbfl.setOnClickListener(new PreventContinuousClick(this));
        img_top = findViewById(R.id.img_top);
        img_ban2 = findViewById(R.id.img_ban2);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        failure_refresh=findViewById(R.id.failure_refresh);
        // Retries only the paged list at the current page value; the header request is not
        // repeated.
        failure_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getSchoolHelpsData();
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {

                // Fires when scrolled exactly to the bottom; onLoadMore skips the request while one
                // is still pending or no more pages exist.
                if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                        // The bottom is the child's measured height minus the viewport's: a 3000
                        // px child in a 1200 px view reaches it at scrollY 1800.
                        onLoadMore();

                }
            }
        });
    }

    private void setMarquee()
    {
        // Only the titles of news_list are shown; they become the marquee's data and flipping
        // starts at once.
        List<SchoolMarquee> list1 = schoolHelpInfo.getNews_list();
        List<String> list2 = new ArrayList<>();
        for(SchoolMarquee y:list1){
            list2.add(y.getTitle());
        }
        SimpleMarqueeView marqueeView = (SimpleMarqueeView) findViewById(R.id.simpleMarqueeView);
        SimpleMF<String> simpleMF = new SimpleMF<>(this);
        simpleMF.setData(list2);
        marqueeView.setMarqueeFactory(simpleMF);
        marqueeView.startFlipping();
        // Item clicks are accepted but do nothing.
        marqueeView.setOnItemClickListener(new OnItemClickListener<TextView, String>()
        {
            @Override
            public void onItemClickListener(TextView mView, String mData, int position)
            {

            }
        });
    }


    private void setLatest()
    {
        // Builds a fresh horizontal adapter on each call, filled from latest_list.
        List<AdBeen> data = schoolHelpInfo.getLatest_list();
        recyclerView1 =
                (RecyclerView) findViewById(R.id.rv_1);
        recycleHorizontalAdAdapter = new RecycleHorizontalAdAdapter(context);
        recycleHorizontalAdAdapter.setAdItem(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1.setAdapter(recycleHorizontalAdAdapter);
    }

    private void setThematic()
    {
        // Same steps as setLatest, but from thematic_list into rv_2.
        List<AdBeen> data = schoolHelpInfo.getThematic_list();
        recyclerView2 =
                (RecyclerView) findViewById(R.id.rv_2);
        recycleHorizontalAdAdapter2 = new RecycleHorizontalAdAdapter(context);
        recycleHorizontalAdAdapter2.setAdItem(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setAdapter(recycleHorizontalAdAdapter2);
    }

    /**
     * Called only when page is 1; creates the grid adapter that updateList later refills.
     */
    private void setList(){
        recyclerView3 =
                (RecyclerView) findViewById(R.id.rv_3);
        recycleVerticalAdAdapter = new RecycleVerticalAdAdapter(context);
        recycleVerticalAdAdapter.setAdItem(schoolHelpList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView3.setLayoutManager(layoutManager);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(recycleVerticalAdAdapter);
        // Nested scrolling is off so the grid scrolls with the outer NestedScrollView, whose
        // bottom check drives paging.
        recyclerView3.setNestedScrollingEnabled(false);
        // Two columns with 10 dp gaps.
        recyclerView3.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(10), false));
    }

    private void updateList(){
        // Passes the whole accumulated list again and redraws every item.
        recycleVerticalAdAdapter.setAdItem(schoolHelpList);
        recycleVerticalAdAdapter.notifyDataSetChanged();
    }


    private void onLoadMore()
    {
        // Skips while a page is in flight or after an empty page. Example: page 1 is shown and the
        // user reaches the bottom, so page becomes 2 and page 2 is requested; if that request
        // fails, page stays 2 and the failure view retries page 2.
        if (loading || noMore)
        {
            return;
        }
        page++;
        getSchoolHelpsData();
    }


    private void getData()
    {
        // Sends the user's access token; the callback's getCode and getData describe the response.
        OkHttp.getRequest(App.URL + App.ROUTE + App.SCHOOL_HELP_INFO, App.user.getAccess_token(),
                new OkHttp.MyCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        // Only a 200 response with a body longer than one character is parsed and
                        // posted to update; every other outcome posts failure.
                        if (getCode() == 200
                                && getData() != null && getData().length() > 1)
                        {
                            String data = getData();
                            if (data != null && data.length() > 1)
                            {
                                schoolHelpInfo = JSON
                                        .parseObject(data,
                                                SchoolHelpInfo.class);
                                handler.post(update);
                                return;
                            }
                        }
                        handler.post(failure);
                    }

                    @Override
                    public void onFail()
                    {
                        handler.post(failure);

                    }
                });
    }

    private void getSchoolHelpsData(){
        // Set before sending so scroll events in the meantime do not start another page; both
        // callbacks clear it.
        loading = true;
        // The page number goes in the query string; no access token is passed on this call.
        OkHttp.getRequest(App.URL + App.ROUTE + App.SCHOOL_HELPS + "?page=" + page,

                new OkHttp.MyCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        loading = false;
                        if (getCode() == 200
                            &&getData()!=null&& getData().length()>1){
                            // Rows come from the schoolHelpList field of the response object; a
                            // missing or near-empty field counts as the last page.
                            String data =getDataJSONObject().getString("schoolHelpList");
                            // Parsed here into a local list; the shared schoolHelpList is changed
                            // only inside the posted runnable.
                            final List<SchoolHelpList> more = new ArrayList<>();

                            if (data != null && data.length() > 1)
                            {
                                more.addAll(JSON.parseArray(data,
                                                SchoolHelpList.class));
                                noMore = more.isEmpty();
                            }
                            else
                            {
                                noMore = true;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Page 1 replaces the held rows and later pages append.
                                    // Example: 10 rows are held and page 3 returns none, so the
                                    // list stays at 10, updateList runs and noMore stops further
                                    // paging.
                                    if (page == 1)
                                    {
                                        schoolHelpList.clear();
                                    }
                                    schoolHelpList.addAll(more);
                                    // An empty combined list shows the failure view rather than an
                                    // empty grid.
                                    if (schoolHelpList.size() == 0)
                                    {

                                        failure.run();
                                    }
                                    else
                                    {
                                        updateList.run();
                                    }
                                }
                            });
                            }else
                            {
                                handler.post(failure);
                            }
                    }

                    @Override
                    public void onFail()
                    {
                        loading = false;
                        handler.post(failure);
                    }
                });
    }
    public int dp2px(int dp)
    {
        // Same rounding as in Classify: at density 3.0, 10 dp gives 30.5, cast to 30 px.
        return (int) ((dp) * getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void onClick(View v)
    {
        // Classify is the target for every tile; the all-categories tile adds no extras, so
        // Classify reads type as 0.
        Intent intent = new Intent();
        intent.setClass(context, Classify.class);
        switch (v.getId())
        {
            case R.id.rl_qbfl:
                intent.setClass(context, Classify.class);
                break;
            // Each tile passes a title and a tab index from 0 to 6; Classify reads only type and
            // uses 0 when the index is not below its category count.
            case R.id.rl_wjyp:
                intent.putExtra("title", "文具用品");
                intent.putExtra("type", 0);
                break;
            case R.id.rl_hwyp:
                intent.putExtra("title", "户外用品");
                intent.putExtra("type", 1);
                break;
            case R.id.rl_sxyp:
                intent.putExtra("title", "书写用品");
                intent.putExtra("type", 2);
                break;
            case R.id.rl_xnzq:
                intent.putExtra("title", "校内专区");
                intent.putExtra("type", 3);
                break;
            case R.id.rl_xf:
                intent.putExtra("title", "校服");
                intent.putExtra("type", 4);
                break;
            case R.id.rl_sjmz:
                intent.putExtra("title", "书籍名著");
                intent.putExtra("type", 5);
                break;
            case R.id.rl_qt:
                intent.putExtra("title", "其他");
                intent.putExtra("type", 6);
                break;
            // Unknown ids return without starting anything.
            default:
                return;
        }
        startActivity(intent);
    }
}
