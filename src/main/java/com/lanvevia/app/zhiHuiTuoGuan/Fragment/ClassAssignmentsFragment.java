/*
 * Shows a paged list of homework assignments that the user can filter by course and by time, with
 * pull-to-refresh and load-more. On the first view creation, initData reads the stored user id and
 * calls getType. getType's result sets the default filter ids, builds both drop-down menus in
 * addView and then calls getData for the first page. getData appends each fetched page to
 * allContent, and every result is applied through handler by one of four runnables, which choose
 * between the list, empty, no-service and failure views. The showDialog flag is cleared when a
 * request is sent and set again by each of those runnables, so refresh, load-more and retry are
 * refused while a request is outstanding.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.AssignmentsAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ShowPictureBroadcast;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonAssignmentsBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonRemarkClassifyBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Time_types;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trust_course_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GlideSimpleTarget;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ImageWatcher arrives through a non-default constructor instead of an arguments bundle, so
 * the ValidFragment lint check is suppressed; the class also serves as an ImageWatcher.Loader
 * through load.
 */
@SuppressLint("ValidFragment")
public class ClassAssignmentsFragment extends Fragment implements View.OnClickListener, ImageWatcher.Loader {
    private RecyclerView recyclerView;
    private ImageView img_time, img_type;
    private TextView tv_time, tv_type, tip_text;
    private ImageView background;
    private RelativeLayout rl_time, rl_type;
    private View no_service;
    private LinearLayout rl_time_list, rl_type_list;
    private View convertView;
    /**
     * True means the menu is closed, so the next tap on its header opens it; showMenu1 belongs to
     * the course menu and showMenu2 to the time menu.
     */
    private boolean showMenu1 = true, showMenu2 = true;
    int typePosition = 0, timePosition = 0;
    private WindowManager wm;
    private WindowManager.LayoutParams mParams;
    private EmojiPanelView emojiPanelView;
    /**
     * Doubles as the in-flight guard: getData sets it false once it has decided whether to show
     * the loading dialog, and every result runnable sets it true again.
     */
    private boolean showDialog = true;
    private Dialog mWaitDialog;

    /**
     * One-based page number sent as page=; every filter change and refresh resets it to 1, and
     * load-more increments it.
     */
    private int mPage = 1;
    private AssignmentsAdapter assignmentsAdapter;
    private ShowPictureBroadcast showViewBroadcast;

    /**
     * Both stay -1 until getType's first course and time type supply ids, and both are sent in
     * every getData URL.
     */
    private int trust_course_id = -1;   //课程id
    private int time_type = -1;     //查询时间类型
    /**
     * Sent as query_time; only the date pickers fill it, as year-month or year-month-day.
     */
    private String months = "";

    private SharedPreferences sharedPreferences;
    private String user_id;
    private String id;
    private String name;
    private String position;
    private String data = "";
    private ImageWatcher mImageWatcher;
    private Context context;
    private int year, month;
    private boolean isRefresh = false;
    /**
     * Passed to the adapter in initViews and again through setAssignmentsList after each page, so
     * rows accumulate here across load-more.
     */
    private List<Homework_list> allContent = new ArrayList<>();
    /**
     * Holds the last page parsed from the server; refresh and load-more clear it before the next
     * request.
     */
    private List<Homework_list> pageCount = new ArrayList<>();
    private String msg;
    private SmartRefreshLayout refreshLayout;
    private View failure_refresh, empty_linear_layout;

    @SuppressLint("ValidFragment")
    public ClassAssignmentsFragment(ImageWatcher imageWatcher) {
        mImageWatcher = imageWatcher;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // convertView is kept across view recreations, so inflating and the setup chain, including
        // the network calls in initData, run only on the first creation for this instance.
        context = getContext();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_class_interaction, container, false);
            initViews();
            initData();
            setListener();
        }
        return convertView;
    }

    //初始化控件
    protected void initViews() {
        rl_type = convertView.findViewById(R.id.rl_type);
        rl_time = convertView.findViewById(R.id.rl_time);
        rl_time_list = convertView.findViewById(R.id.rl_time_list);
        rl_type_list = convertView.findViewById(R.id.rl_type_list);
        background = convertView.findViewById(R.id.background);
        img_type = convertView.findViewById(R.id.img_type);
        img_time = convertView.findViewById(R.id.img_time);
        tv_type = convertView.findViewById(R.id.tv_type);
        tv_time = convertView.findViewById(R.id.tv_time);
        recyclerView = convertView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emojiPanelView = convertView.findViewById(R.id.emoji_panel_view);
        refreshLayout = convertView.findViewById(R.id.refreshLayout);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = convertView.findViewById(R.id.error);
        assignmentsAdapter = new AssignmentsAdapter(getContext(), recyclerView, allContent, mImageWatcher);
        recyclerView.setAdapter(assignmentsAdapter);
    }

    //初始化数据
    protected void initData() {
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January becomes 1.
        month = ca.get(Calendar.MONTH) + 1;
        // Registered only once per instance because initData runs only with the first inflate;
        // onDestroy unregisters it.
        showViewBroadcast = new ShowPictureBroadcast(getContext(), handler);
        showViewBroadcast.registerReceiver();

        sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing user_id key yields 0, which is sent as the string "0".
        user_id = String.valueOf(sharedPreferences.getInt("user_id", 0));

        // Fetches the filter options; only its success path triggers the first getData.
        getType();
    }

    //获取作业数据
    public void getData() {
        // Page 1 starts a new list, so the previous rows are dropped and the adapter is notified
        // before the request goes out.
        if (mPage == 1) {
            allContent.clear();
            assignmentsAdapter.notifyDataSetChanged();
        }
        // The dialog is shown only when no request is outstanding; clearing the flag right after
        // marks this request as in flight until a result runnable sets it back.
        if (showDialog) {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        Map<String, String> params = new HashMap<>();

        // With the defaults, page 1, course -1, time type -1 and empty months give
        // ?page=1&trust_course_id=-1&time_type=-1&query_time=&user_id= followed by the stored id.
        String url = App.get_assignments + "?page=" + mPage + "&trust_course_id=" + String.valueOf(trust_course_id)
                + "&time_type=" + String.valueOf(time_type) + "&query_time=" + months + "&user_id=" + user_id;

        Log.i("msg", "url:" + url);

        // The callback is not on the main thread, so every view change goes through handler.post.
        // Fields such as msg are written here and read later by the posted runnable, which also
        // adds the parsed page to allContent.
        OkHttp.getRequest(url, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Needs code 200 and non-null data; a data string of length 0 or 1 adds no rows
                // but still reaches the posted runnable, so an empty first page shows the empty
                // view.
                if (this.getCode() == 200 && this.getData() != null) {
                    String data = getData();
                    final List<Homework_list> parsed = new ArrayList<>();
                    if (data != null && data.length() > 1) {
                        JsonAssignmentsBean jsonBean = JSON.parseObject(data, JsonAssignmentsBean.class);
                        if (jsonBean != null) {
                            // pageCount keeps the list the server returned, while parsed is a
                            // separate list of this page's rows that the posted runnable appends.
                            pageCount = jsonBean.getHomework_list();
                            if (pageCount != null && !pageCount.isEmpty()){
                                parsed.addAll(pageCount);
                            }
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            allContent.addAll(parsed);
                            // Emptiness is judged on the whole accumulated list: a first page with
                            // no rows shows the empty view, while an empty later page after 20
                            // loaded rows still runs update.
                            if (allContent != null && allContent.size() <= 0) {
                                empty.run();
                            } else {
                                update.run();
                                Log.i("msg","size1:"+allContent.size());
                            }
                        }
                    });
                }else if (this.getBodyObject() != null &&
                        this.getBodyObject().getInteger("error_code") != null &&
                        this.getBodyObject().getInteger("error_code") == 1) {
                    msg = this.getMsg();
                    handler.post(noService);
                }else {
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
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * fragment; all view changes from network callbacks go through it.
     */
    private Handler handler = new Handler();
    /**
     * Shows the list and hides the other three state views. Page 1 reattaches the adapter before
     * the accumulated list is handed over, while a later page only passes the grown list.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg","size2:"+allContent.size());
            if (mPage == 1){
                recyclerView.setAdapter(assignmentsAdapter);
            }
            assignmentsAdapter.setAssignmentsList(allContent);
            hideWaitDialog();
            showDialog = true;
        }
    };

    /**
     * Used when no rows have been accumulated at all: hides the list and shows the empty layout.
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
     * Shows the no-service view with the server message that getData stored in msg just before
     * posting this.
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
     * Shows the retry view without touching mPage, so a retry through failure_refresh asks for the
     * same page again, for example page 3 after a failed load-more from page 2.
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

    //获取数据
    public void getType() {
        // Clears the list so that the first getData triggered from update1 starts from nothing.
        allContent.clear();
        Map<String, String> params = new HashMap<>();

        // Sends only user_id; the answer carries the course list, the time types and the start
        // date string.
        String url = App.get_homework_info + "?user_id=" + user_id;

        OkHttp.getRequest(url, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (this.getCode() == 200 && this.getData() != null) {
                    String data = getData();
                    if (data != null && data.length() > 1) {
                        JsonRemarkClassifyBean jsonBean = JSON.parseObject(data, JsonRemarkClassifyBean.class);
                        if (jsonBean != null) {
                            // These three fields are read later on the handler thread by update1,
                            // addView and onYearMonthDayPicker.
                            course_lists = jsonBean.getTrust_course_list();
                            time_types = jsonBean.getTime_types();
                            start = jsonBean.getStart();
                        }
                    }
                    // Posted even when the data could not be parsed, so update1 then builds its
                    // menus from whatever these fields hold.
                    handler.post(update1);
                }else {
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
     * Earliest date for the day picker, expected from the server as three dash-separated integers.
     */
    private String start;


    private List<Trust_course_list> course_lists = new ArrayList<>();
    private List<Time_types> time_types = new ArrayList<>();
    /**
     * Returns early when the fragment has no context, since addView inflates rows with
     * getContext(). Otherwise the first entry of each list becomes the default filter, which
     * matches the row that addView highlights.
     */
    private Runnable update1 = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            // An empty list from the server leaves its filter at the default -1.
            if (course_lists != null && !course_lists.isEmpty() && course_lists.get(0) != null) {
                trust_course_id = course_lists.get(0).getId();
            }
            if (time_types != null && !time_types.isEmpty() && time_types.get(0) != null) {
                time_type = time_types.get(0).getId();
            }
            addView();
            getData();
        }
    };

    /**
     * A failed filter request builds no menus and shows the failure view, whose retry lists the
     * homework with no filter chosen.
     */
    private Runnable failure1 = new Runnable() {
        @Override
        public void run() {
            failure.run();
        }
    };


    //添加筛选菜单布局
    private void addView() {
        // One row per course; each row's click handler captures finalI and its own ViewHolder so
        // the highlight can move from the old holder to the new one.
        for (int i = 0; i < course_lists.size(); i++) {
            final ViewHolder viewHolder = new ViewHolder();
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            viewHolder.tv1 = convertView.findViewById(R.id.tv_text);
            viewHolder.tv1.setText(course_lists.get(i).getTitle());
            rl_type_list.addView(convertView);
            // The first row starts highlighted, matching the trust_course_id that update1 took
            // from the same entry.
            if (i == 0) {
                select_viewHolder = viewHolder;
                setBackground(true);
            }
            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the old holder is dimmed before select_viewHolder is
                    // replaced, and then the new one is highlighted.
                    setBackground(false);
                    select_viewHolder = viewHolder;
                    setBackground(true);
                    // Both flags go back to true because this choice closes the menu, so the next
                    // header tap opens it again.
                    showMenu1 = true;
                    showMenu2 = true;
                    trust_course_id = course_lists.get(finalI).getId();
                    rl_type_list.setVisibility(View.GONE);
                    background.setVisibility(View.GONE);
                    // A title of 全部 restores the header's generic label instead of showing the
                    // title itself.
                    if (course_lists.get(finalI).getTitle() != null &&
                            course_lists.get(finalI).getTitle().equals("全部")) {
                        tv_type.setText("课程");
                    } else {
                        tv_type.setText(course_lists.get(finalI).getTitle());
                    }
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    img_type.setImageResource(R.mipmap.shouqi1);
                    // A new filter restarts at page 1 so that getData clears the old rows.
                    mPage = 1;
                    getData();
                }
            });
        }

        for (int i = 0; i < time_types.size(); i++) {
            final ViewHolder1 viewHolder = new ViewHolder1();
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            viewHolder.tv1 = convertView.findViewById(R.id.tv_text);
            viewHolder.tv1.setText(time_types.get(i).getTitle());
            rl_time_list.addView(convertView);
            if (i == 0) {
                select_viewHolder1 = viewHolder;
                setBackground1(true);
            }
            final int finalI = i;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackground1(false);
                    select_viewHolder1 = viewHolder;
                    setBackground1(true);
                    // time_type is stored at once for every row, but a 其他时间 row leaves the menu
                    // open and fetches only after a date is picked in onYearMonthDayPicker.
                    time_type = time_types.get(finalI).getId();
                    if (time_types.get(finalI).getTitle() != null &&
                            time_types.get(finalI).getTitle().equals("其他时间")) {
                        time_type = time_types.get(finalI).getId();
                        onYearMonthDayPicker();
                    } else {
                        rl_time_list.setVisibility(View.GONE);
                        background.setVisibility(View.GONE);
                        showMenu1 = true;
                        showMenu2 = true;
                        // As with courses, 全部 puts back the header's generic label.
                        if (time_types.get(finalI).getTitle() != null &&
                                time_types.get(finalI).getTitle().equals("全部")) {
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
     * Course and time rows use separate holder types, so each menu keeps its own selection.
     */
    private class ViewHolder {
        private TextView tv1;
    }

    private class ViewHolder1 {
        private TextView tv1;
    }

    /**
     * The currently highlighted row of each menu; null until addView creates that menu's first
     * row.
     */
    private ViewHolder select_viewHolder;
    private ViewHolder1 select_viewHolder1;

    /**
     * Recolors only the currently selected course row, with the first color when yes and the
     * second otherwise; it does nothing before any row exists.
     */
    public void setBackground(boolean yes) {
        if (select_viewHolder != null) {
            select_viewHolder.tv1.setTextColor(Color.parseColor(yes ? "#FFBE1C1C" : "#FF999999"));
        }
    }

    /**
     * Same as setBackground(boolean) but for the selected time row.
     */
    public void setBackground1(boolean yes) {
        if (select_viewHolder1 != null) {
            select_viewHolder1.tv1.setTextColor(Color.parseColor(yes ? "#FFBE1C1C" : "#FF999999"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms showDialog so the next request shows the loading dialog and refresh is accepted,
        // and gives both headers their closed look; the open or closed flags are reset in onPause.
        showDialog = true;
        img_time.setImageResource(R.mipmap.shouqi1);
        img_type.setImageResource(R.mipmap.shouqi1);
        tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen collapses both menus and the overlay, and marks both menus closed.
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

    //设置监听器
    public void setListener() {
        rl_type.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        background.setOnClickListener(this);
        failure_refresh.setOnClickListener(this);
        // A refresh resets to page 1 and clears the accumulated rows before getData;
        // finishRefresh(2000) ends the refresh animation after 2000 ms rather than waiting for the
        // response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                Log.i("msg","size0:"+allContent.size());
                // A refresh while a request is in flight is only rejected with a toast, and the
                // page number is left as it is.
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(0);
                } else {
                    mPage = 1;
                    allContent.clear();
                    if (pageCount != null) pageCount.clear();
                    getData();
                    refreshLayout.finishRefresh(2000);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // mPage is incremented only when the load is sent, so a refused load-more skips
                // no page.
                isRefresh = true;
                Log.i("msg","size0:"+allContent.size());

                    if (!showDialog) {
                        Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadmore();
                    } else {
                        // With pages 1 and 2 loaded, mPage becomes 3 and that page is appended,
                        // since getData clears rows only for page 1.
                        mPage++;
                        if (pageCount != null) pageCount.clear();
                        getData();
                        refreshLayout.finishLoadmore(2000);
                    }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sets the header text colors from the flags as they stand before this tap; the switch
        // then applies the tap's own state.
        setBackground();
        switch (v.getId()) {
            // Time header: opening it closes the course menu and marks that menu closed, and
            // tapping again closes both lists and the overlay.
            case R.id.rl_time:
                if (showMenu2) {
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
            // Course header, mirroring the time header with the roles of the two flags swapped.
            case R.id.rl_type:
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
            // Tapping the dimmed overlay closes both menus and resets both headers.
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
            // Retry repeats getData with the current mPage and filters unless a request is already
            // in flight.
            case R.id.failure_refresh:
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    getData();
                }
                break;
        }
    }

    /**
     * A true flag means that menu is closed, so its header goes black; an open time menu keeps its
     * header in the hint color, and the course header is left alone while its menu is open.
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
     * Year-and-month picker limited to the years 1918 through 2018 with the current year and month
     * preselected; a pick stores the two picked strings joined by a dash in months and reloads
     * page 1.
     */
    public void onYearMonthPicker() {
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
                months = year + "-" + month;
                getData();
            }
        });
        picker.show();
    }

    /**
     * Day picker for the 其他时间 row, bounded by the server start date and today.
     */
    public void onYearMonthDayPicker() {
        final Calendar ca = Calendar.getInstance();
        int N_year = ca.get(Calendar.YEAR);
        int N_month = ca.get(Calendar.MONTH) + 1;
        int N_day = ca.get(Calendar.DAY_OF_MONTH);

        // Fallback start, used when start is null or does not split into exactly three parts.
        int P_year = 2018;
        int P_month = 1;
        int P_day = 1;

        if (start != null) {
            // The parts go to year, month and day in that order and must be integers for
            // Integer.valueOf; a value with two parts keeps all three defaults.
            String s[] = start.split("-");
            if (s != null && s.length == 3) {
                P_year = Integer.valueOf(s[0]);
                P_month = Integer.valueOf(s[1]);
                P_day = Integer.valueOf(s[2]);
            }
        }

        final DatePicker picker = new DatePicker(getActivity());
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(getContext(), 10));
        // The range ends today and today is preselected, so no future date can be picked.
        picker.setRangeEnd(N_year, N_month, N_day);
        picker.setRangeStart(P_year, P_month, P_day);
        picker.setSelectedItem(N_year, N_month, N_day);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                background.setVisibility(View.GONE);
                rl_time_list.setVisibility(View.GONE);
                rl_type_list.setVisibility(View.GONE);
                img_time.setImageResource(R.mipmap.shouqi1);
                tv_time.setTextColor(getResources().getColor(R.color.colorBlack));
                mPage = 1;
                // The full date is sent as query_time together with the time_type stored when the
                // row was tapped, and page 1 is fetched.
                months = year + "-" + month + "-" + day;
                tv_time.setText(months);
                getData();
            }
        });
        // Each wheel change shows the date being composed in the title, combining the moved
        // wheel's value with the other two current selections.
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

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        Glide.with(context).asBitmap().load(url).into(new GlideSimpleTarget(loadCallback));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; the null check covers a fragment whose view was
        // never created.
        if (showViewBroadcast != null) {
            showViewBroadcast.unregisterReceiver();
        }
    }

    /**
     * Only the latest dialog is kept in mWaitDialog, so hideWaitDialog closes that one.
     */
    private void showWaitDialog(String msg) {
        mWaitDialog = LoadingDialog.createLoadingDialog(getContext(), msg);
    }

    /**
     * Every result runnable calls this; it does nothing until a dialog has been shown.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }
}
