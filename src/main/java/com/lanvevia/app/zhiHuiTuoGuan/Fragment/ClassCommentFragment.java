/*
 * Shows a paged list of class comments that can be filtered by course and by time, inside a list
 * with pull-to-refresh and load-more. Startup runs initData and then getType, which loads the
 * filter options; update1 then picks the first course and time type, builds both drop-down menus
 * with addView and calls getData for page one. getData builds a GET URL from mPage,
 * trust_course_id, time_type and months, parses the reply and posts one of four runnables (update,
 * empty, noService, failure), each of which shows exactly one result view. showDialog is shared by
 * all these paths as a busy flag: getData clears it, each result runnable sets it again, and
 * refresh, load-more and retry refuse to start while it is false. The fragment also acts as the
 * ImageWatcher loader, fetching images with Glide.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ClassCommentAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Items;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonCommentsBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonRemarkClassifyBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Time_types;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trust_course_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GlideSimpleTarget;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 班级互动页面
 */
@SuppressLint("ValidFragment")
public class ClassCommentFragment extends BaseFragment implements View.OnClickListener, ImageWatcher.Loader {
    private RelativeLayout rl_type;
    private RelativeLayout rl_time;
    private LinearLayout rl_time_list;//时间列表
    private LinearLayout rl_type_list;//类型列表
    private ImageView background;
    private ImageView img_type;
    private ImageView img_time;
    private TextView tv_type;
    private TextView tv_time;
    private ClassCommentAdapter classCommentAdapter;
    private RecyclerView recyclerView;
    private EmojiPanelView emojiPanelView;
    private SmartRefreshLayout refreshLayout;
    private View failure_refresh;
    private View empty_linear_layout;
    private View no_service;
    private TextView tip_text;
    private WindowManager wm;
    private WindowManager.LayoutParams mParams;
    private boolean showMenu1 = true;//类型菜单处于收起状态
    private boolean showMenu2 = true;//时间菜单处于收起状态
    int typePosition = 0;
    int timePosition = 0;
    /**
     * Busy flag as well as dialog switch: false from the moment getData starts a request until a
     * result runnable has shown its view, and true otherwise.
     */
    private boolean showDialog = true;
    /**
     * Page to request, starting at 1; a value of 1 makes getData clear the list before loading,
     * and higher values append.
     */
    private int mPage = 1;
    /**
     * Course filter sent to the server; stays -1 until the filter types load and update1 copies
     * the first course's id.
     */
    private int trust_course_id = -1;
    private int time_type = -1;
    /**
     * Value sent as query_time; empty until a date is picked, then "year-month-day" from the day
     * picker or "year-month" from the month picker.
     */
    private String months = "";
    private boolean isRefresh = false;
    private List<Items> allContent = new ArrayList<>();
    /**
     * Items of the most recent page as parsed, replaced on each successful reply and cleared
     * before a refresh or load-more.
     */
    private List<Items> pageCount = new ArrayList<>();
    private String name;
    private String id;
    private ImageWatcher mImageWatcher;
    private String data = "";
    private int month;
    private int year;
    private List<Trust_course_list> course_lists = new ArrayList<>();
    private List<Time_types> time_types = new ArrayList<>();
    /**
     * Earliest selectable date sent by the server, expected as three dash-separated numbers; it
     * sets the start of the day picker's range.
     */
    private String start;
    /**
     * Server message for the no-service view, written in the network callback before noService is
     * posted.
     */
    private String msg;
    private SharedPreferences sharedPreferences;
    private String user_id;
    private String position;

    /**
     * The watcher is handed to the adapter in initViews, which uses it with this fragment's load
     * method to show images.
     */
    @SuppressLint("ValidFragment")
    public ClassCommentFragment(ImageWatcher mImageWatcher) {
        this.mImageWatcher = mImageWatcher;
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it; the
     * list and all views are changed only inside runnables posted here.
     */
    private Handler handler = new Handler();
    /**
     * Shows the comment list, hides the three other result views and passes the accumulated items
     * to the adapter.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg", "size2:" + allContent.size());
            // On page 1 the adapter is attached again, so a fresh query is rebuilt from its first
            // item; later pages only hand over the grown list.
            if (mPage == 1) {
                recyclerView.setAdapter(classCommentAdapter);
            }
            classCommentAdapter.setFriendCircleBeans(allContent);
            hideWaitDialog();
            showDialog = true;
        }
    };
    /**
     * Shown only when the whole accumulated list is empty, not when a later page brings nothing
     * new.
     */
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
    /**
     * Puts the server's message into tip_text and shows the no-service view in place of the list.
     */
    private Runnable noService = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
            tip_text.setText(msg);
            refreshLayout.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shows the failure view; tapping it goes to onClick, which retries getData with the same page
     * and filters.
     */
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


    /**
     * Loads one page with the current filters. It clears showDialog before the request, and every
     * result path posts a runnable that sets it again.
     */
    @Override
    public void getData() {
        // A first page starts from an empty list, so a new filter or a refresh never mixes with
        // old items; the adapter is told at once.
        if (mPage == 1) {
            allContent.clear();
            classCommentAdapter.notifyDataSetChanged();
        }

        if (showDialog) {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        HashMap<String, String> params = new HashMap<>();
        // For example mPage 2, course 5, time type 3 and no picked date give
        // "?page=2&trust_course_id=5&time_type=3&query_time=" after the base address.
        String path = App.get_clsss_comments + "?page=" + mPage + "&trust_course_id=" + String.valueOf(trust_course_id) + "&time_type=" + String.valueOf(time_type) + "&query_time=" + months;
        Log.i("msg", "url:" + path);
        OkHttp.getRequest(path, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Only a 200 code with a body is parsed; other replies fall through to the
                // error-code check below.
                if (getCode() == 200 && getData() != null) {
                    String result = getData();
                    final List<Items> parsed = new ArrayList<>();
                    // A body of one character or less is skipped, so parsed stays empty and the
                    // posted runnable sees no new items.
                    if (result != null && result.length() > 1) {
                        JsonCommentsBean jsonCommentBean = JSON.parseObject(result, JsonCommentsBean.class);
                        if (jsonCommentBean != null) {
                            // pageCount is replaced by the server's list, which may be null; only
                            // a non-empty list is copied into parsed.
                            pageCount = jsonCommentBean.getItems();
                            if (pageCount != null && !pageCount.isEmpty())
                                parsed.addAll(pageCount);
                        }
                    }

                    // Parsed items are appended inside the posted runnable, so allContent is
                    // changed only on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            allContent.addAll(parsed);
                            // The empty view needs a list that is empty after appending: a first
                            // page with no items shows it, while a later empty page keeps the
                            // current items through update.
                            if (allContent != null && allContent.size() <= 0) {
                                empty.run();
                            } else {
                                update.run();
                                Log.i("msg", "size1:" + allContent.size());
                            }
                        }
                    });
                } else if (getBodyObject() != null && getBodyObject().getInteger("error_code") != null && getBodyObject().getInteger("error_code") == 1) {
                    msg = getMsg();
                    handler.post(noService);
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
     * Fetches the filter choices (course list, time types, earliest date) and then posts update1,
     * or failure1 if the request fails.
     */
    public void getType() {
        // Clears the items before any filter exists, so no earlier list stays visible.
        allContent.clear();
        HashMap<String, String> params = new HashMap<>();
        OkHttp.getRequest(App.get_remark_info, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null) {
                    String result = getData();
                    if (result != null && result.length() > 1) {
                        JsonRemarkClassifyBean jsonCommentBean = JSON.parseObject(result, JsonRemarkClassifyBean.class);
                        if (jsonCommentBean != null) {
                            course_lists = jsonCommentBean.getTrust_course_list();
                            time_types = jsonCommentBean.getTime_types();
                            start = jsonCommentBean.getStart();
                        }
                    }
                    // Posted even when the body could not be parsed; update1 then works with
                    // whatever lists the fields still hold.
                    handler.post(update1);
                } else {
                    handler.post(failure1);
                }
            }

            @Override
            public void onFail() {
                handler.post(failure1);
            }
        });
    }

    /**
     * Chooses the default filters, builds the menus and starts the first page load, in that order,
     * so the first request already carries the chosen ids.
     */
    private Runnable update1=new Runnable() {
        @Override
        public void run() {
                // With no context the fragment is detached, and addView could not inflate rows, so
                // nothing is built or loaded.
                if (getContext() == null) {
                    return;
                }
                // The first course and the first time type are the defaults, and addView marks the
                // same rows as selected.
                if (course_lists != null && !course_lists.isEmpty() && course_lists.get(0) != null) {
                    trust_course_id=course_lists.get(0).getId();
                }
                if (time_types != null && !time_types.isEmpty() && time_types.get(0) != null) {
                   time_type = time_types.get(0).getId();
                }
                addView();
                getData();
         }
    };

    /**
     * A failure to load the filter types builds no menus and shows the failure view, whose retry
     * lists the comments with no filter chosen.
     */
    private Runnable failure1 = new Runnable() {
        @Override
        public void run() {
            failure.run();
        }
    };

    /**
     * Rows selected in each menu, kept so that the next click can restore the old row's color
     * before highlighting the new one.
     */
    private ViewHolder select_viewHolder;
    private ViewHolder1 select_viewHolder1;

    /**
     * Adds one row to each drop-down per course and per time type, highlights the first row of
     * each, and gives every row a click handler that applies its filter.
     */
    private void addView() {
        for (int i = 0; i < course_lists.size(); i++) {
            final ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            View v1 = view.findViewById(R.id.v1);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.tv_text);
            viewHolder.tv1.setText(course_lists.get(i).getTitle());
            rl_type_list.addView(view);
            final int finalI = i;
            // The first row matches the default course id picked in update1, so it starts
            // highlighted.
            if (i == 0) {
                select_viewHolder = viewHolder;
                setBackground(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selection loses its highlight before the field moves to the clicked
                    // row.
                    setBackground(false);
                    select_viewHolder = viewHolder;
                    setBackground(true);
                    showMenu1 = true;
                    showMenu2 = true;
                    trust_course_id=course_lists.get(finalI).getId();
                    rl_type_list.setVisibility(View.GONE);
                    background.setVisibility(View.GONE);
                    // A course titled "全部" shows the generic label "课程" on the header in place of
                    // its title.
                    if (course_lists.get(finalI).getTitle() != null && course_lists.get(finalI).getTitle().equals("全部")) {
                        tv_type.setText("课程");
                    } else {
                        tv_type.setText(course_lists.get(finalI).getTitle());
                    }
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    img_type.setImageResource(R.mipmap.shouqi1);
                    // A new course filter always restarts from page one, and getData clears the
                    // list.
                    mPage = 1;
                    getData();
                }
            });

        }


        // Time rows work like course rows, except that one entry opens a date picker.
        for (int j = 0; j < time_types.size(); j++) {
            final ViewHolder1 viewHolder1 = new ViewHolder1();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            viewHolder1.tv1 = (TextView) view.findViewById(R.id.tv_text);
            viewHolder1.tv1.setText(time_types.get(j).getTitle());
            rl_time_list.addView(view);
            final int finalI = j;
            if (j == 0) {
                select_viewHolder1 = viewHolder1;
                setBackground1(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBackground1(false);
                    select_viewHolder1 = viewHolder1;
                    setBackground1(true);
                    time_type = time_types.get(finalI).getId();
                    // "其他时间" keeps the menu open and opens the day picker; the list is hidden and
                    // the load starts only when a date is picked there.
                    if (time_types.get(finalI).getTitle() != null && time_types.get(finalI).getTitle().equals("其他时间")) {
                        time_type = time_types.get(finalI).getId();
                        onYearMonthDayPicker();
                    } else {
                        rl_time_list.setVisibility(View.GONE);
                        background.setVisibility(View.GONE);
                        showMenu1 = true;
                        showMenu2 = true;
                        // "全部" shows the generic label "时间" on the header.
                        if (time_types.get(finalI).getTitle() != null && time_types.get(finalI).getTitle().equals("全部")) {
                            tv_time.setText("时间");
                        } else {
                            tv_time.setText(time_types.get(finalI).getTitle());
                        }
                        tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                        img_time.setImageResource(R.mipmap.shouqi1);
                        mPage = 1;
                        getData();
                    }
                }
            });

        }


    }

    /**
     * Colors the selected course row with the highlight color when click is true, and with the
     * grey of unselected rows otherwise; nothing happens with no selection.
     */
    public void setBackground(boolean click) {
        if (select_viewHolder != null) {
            if (click)
                select_viewHolder.tv1.setTextColor(Color.parseColor("#FFBE1C1C"));
            else {
                select_viewHolder.tv1.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * Same as setBackground(boolean), for the time menu's selected row.
     */
    public void setBackground1(boolean click) {
        if (select_viewHolder1 != null) {
            if (click)
                select_viewHolder1.tv1.setTextColor(Color.parseColor("#FFBE1C1C"));
            else {
                select_viewHolder1.tv1.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * Holds the title view of one menu row so that it can be recolored when the selection changes.
     */
    private class ViewHolder {
        private TextView tv1;
    }

    private class ViewHolder1 {
        private TextView tv1;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_class_interaction;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_type = (RelativeLayout) viewById(R.id.rl_type);
        rl_time = (RelativeLayout) viewById(R.id.rl_time);
        rl_time_list = (LinearLayout) viewById(R.id.rl_time_list);
        rl_type_list = (LinearLayout) viewById(R.id.rl_type_list);
        background = (ImageView) viewById(R.id.background);
        img_type = (ImageView) viewById(R.id.img_type);
        img_time = (ImageView) viewById(R.id.img_time);
        tv_type = (TextView) viewById(R.id.tv_type);
        tv_time = (TextView) viewById(R.id.tv_time);
        recyclerView = (RecyclerView) viewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emojiPanelView = (EmojiPanelView) viewById(R.id.emoji_panel_view);
        refreshLayout = (SmartRefreshLayout) viewById(R.id.refreshLayout);
        failure_refresh = viewById(R.id.failure_refresh);
        empty_linear_layout = viewById(R.id.empty_linear_layout);
        no_service = viewById(R.id.no_service);
        tip_text = (TextView) viewById(R.id.error);
        classCommentAdapter = new ClassCommentAdapter(getContext(), recyclerView, allContent, mImageWatcher);
        recyclerView.setAdapter(classCommentAdapter);
    }

    @Override
    protected void initData() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        year = ca.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH counts from 0, so adding 1 gives the usual month number, 0 becoming 1.
        month = ca.get(Calendar.MONTH) + 1;//获取月份

        sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user_id = String.valueOf(sharedPreferences.getInt("user_id", 0));
        getType();
    }

    @Override
    public void onResume() {
        super.onResume();

        showDialog = true;
        img_time.setImageResource(R.mipmap.shouqi1);
        img_type.setImageResource(R.mipmap.shouqi1);
        tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_time.setTextColor(getResources().getColor(R.color.colorBlack));

    }


    @Override
    public void onPause() {
        super.onPause();
        rl_time_list.setVisibility(View.GONE);
        rl_type_list.setVisibility(View.GONE);
        background.setVisibility(View.GONE);
        showMenu1 = true;
        showMenu2 = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setListener() {
        rl_type.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        background.setOnClickListener(this);
        failure_refresh.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh goes back to page 1, unless it is refused because a request
                // is still running.
                isRefresh = true;
                Log.i("msg", "size0:" + allContent.size());
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    // A refused refresh ends the pull at once, with no delay.
                    refreshlayout.finishRefresh(0);
                    return;
                }
                mPage = 1;
                allContent.clear();
                if (pageCount != null) pageCount.clear();
                getData();
                // The refresh animation is closed after a 2000 ms delay, independent of when the
                // reply arrives.
                refreshlayout.finishRefresh(2000);
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised after the busy check, so a refused load-more leaves
                // mPage as it was.
                isRefresh = true;
                Log.i("msg", "size0:" + allContent.size());
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    refreshlayout.finishLoadmore();
                    return;
                }
                // From page 1 this requests page 2; since mPage is not 1, getData keeps the
                // current items and appends the new page.
                mPage = mPage + 1;
                if (pageCount != null) pageCount.clear();
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Header colors are first set from the current flags; each case below then sets them again
        // for the new state.
        setBackground();
        switch (v.getId()) {
            case R.id.rl_type://分类
                // Opening the course menu closes the time menu and marks it collapsed, so only one
                // list is ever open.
                if (showMenu1) {
                    showMenu1 = false;
                    showMenu2 = true;
                    background.setVisibility(View.VISIBLE);
                    rl_type_list.setVisibility(View.VISIBLE);
                    rl_time_list.setVisibility(View.GONE);
                    img_type.setImageResource(R.mipmap.shouqihong);
                    img_time.setImageResource(R.mipmap.shouqi1);
                    tv_type.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
                    tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    showMenu1 = true;
                    background.setVisibility(View.GONE);
                    rl_type_list.setVisibility(View.GONE);
                    rl_time_list.setVisibility(View.GONE);
                    img_type.setImageResource(R.mipmap.shouqi1);
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
            case R.id.rl_time://时间
                if (showMenu2) {//选择时间范围
                    showMenu2 = false;
                    showMenu1 = true;
                    background.setVisibility(View.VISIBLE);
                    rl_time_list.setVisibility(View.VISIBLE);
                    rl_type_list.setVisibility(View.GONE);
                    img_time.setImageResource(R.mipmap.shouqihong);
                    img_type.setImageResource(R.mipmap.shouqi1);
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_time.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
                } else {
                    showMenu2 = true;
                    background.setVisibility(View.GONE);
                    rl_time_list.setVisibility(View.GONE);
                    rl_type_list.setVisibility(View.GONE);
                    img_time.setImageResource(R.mipmap.shouqi1);
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                }
                break;
            // Tapping the dim layer closes whichever menu is open and resets both headers.
            case R.id.background:
                showMenu1 = true;
                showMenu2 = true;
                background.setVisibility(View.GONE);
                rl_time_list.setVisibility(View.GONE);
                rl_type_list.setVisibility(View.GONE);
                img_type.setImageResource(R.mipmap.shouqi1);
                img_time.setImageResource(R.mipmap.shouqi1);
                tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
            case R.id.failure_refresh:
                // A retry is refused while a request runs; otherwise it reloads with the current
                // page and filters.
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
        }
    }

    /**
     * Draws the course header black while its menu is collapsed, and the time header black when
     * collapsed or in the hint color when open.
     */
    private void setBackground() {
        if (showMenu1) {
            tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        if (showMenu2) {
            tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            tv_time.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
        }
    }


    /**
     * 包含起始范围的年月日期选择器示例
     */
    public void onYearMonthPicker() {
        // Month-only picker with a fixed range, opened at the year and month stored by initData;
        // picking one sets query_time and reloads from page one.
        DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
        picker.setRangeEnd(2018, 12, 31);
        picker.setRangeStart(1918, 1, 1);
        picker.setSelectedItem(year, month);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                tv_time.setText(year + "-" + month);
                background.setVisibility(View.GONE);
                rl_time_list.setVisibility(View.GONE);
                rl_type_list.setVisibility(View.GONE);
                img_time.setImageResource(R.mipmap.shouqi1);
                tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                mPage = 1;
                // The picked year and month, joined by a dash, become query_time.
                months = year + "-" + month;
                getData();
            }
        });
        picker.show();

    }

    /**
     * 包含年月日期选择范围的完整日期选择器
     */
    public void onYearMonthDayPicker() {
        // The range ends today; month is shifted by 1 because Calendar.MONTH counts from 0.
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        // Start of range when the server gave no earliest date or one that does not split into
        // exactly three parts.
        int startY = 2018;
        int startM = 1;
        int startD = 1;
        if (start != null) {
            String[] strings = start.split("-");
            if (strings != null && strings.length == 3) {
                // Each part must be a number; Integer.valueOf throws NumberFormatException on any
                // other text.
                startY = Integer.valueOf(strings[0]);
                startM = Integer.valueOf(strings[1]);
                startD = Integer.valueOf(strings[2]);
            }
        }

        final DatePicker picker = new DatePicker(this.getActivity());
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(getContext(), 10));
        picker.setRangeEnd(y, m, d);
        picker.setRangeStart(startY, startM, startD);
        picker.setSelectedItem(y, m, d);
        picker.setResetWhileWheel(false);
        // A picked date closes the menus, becomes query_time and the header label, and reloads
        // from page one.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                background.setVisibility(View.GONE);
                rl_time_list.setVisibility(View.GONE);
                rl_type_list.setVisibility(View.GONE);
                img_time.setImageResource(R.mipmap.shouqi1);
                tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                mPage = 1;
                months = year + "-" + month + "-" + day;
                tv_time.setText(months);
                getData();
            }
        });
        // While a wheel turns, the title shows the date being chosen, combining the turned wheel's
        // new value with the others' current values.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * Loads the image at url as a bitmap with Glide and passes it through GlideSimpleTarget to the
     * watcher's callback.
     */
    @Override
    public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
        Glide.with(context).asBitmap().load(url).into(new GlideSimpleTarget(lc));
    }

}
