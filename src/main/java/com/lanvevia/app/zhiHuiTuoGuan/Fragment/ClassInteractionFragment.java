/*
 * Shows a paged feed of class interaction posts with two filter menus, one for category and one
 * for time type, and lets the user add comments to posts. initData reads the user id from
 * preferences and calls getType. Its result picks the first category and time type, starts getData
 * and builds both menus with addView. getData requests one page for the current filters and posts
 * one of four UI runnables (update, empty, noService, failure) to the handler. That handler is
 * also handed to ShowPictureBroadcast and handles message codes 1 and 2 for commenting. showDialog
 * is the shared busy flag: getData clears it, each of those four runnables sets it back, and
 * refresh, load more and retry refuse to start while it is false.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.FriendCircleAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ShowPictureBroadcast;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Categories;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Comments;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.InteractionList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonCategoriesBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonInteractionBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Time_type;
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
import java.util.Map;

/**
 * Implements ImageWatcher.Loader so the watcher loads images through Glide, and OnClickListener
 * for the two filter headers, the backdrop and the retry view.
 */
@SuppressLint("ValidFragment")
public class ClassInteractionFragment extends BaseFragment implements View.OnClickListener, ImageWatcher.Loader {

    /**
     * Each flag is true while its menu is closed, so the next tap on that header opens it; opening
     * one menu sets the other menu's flag back to true.
     */
    private boolean showMenu1 = true;
    private boolean showMenu2 = true;
    private RelativeLayout rl_type;
    private RelativeLayout rl_time;
    private LinearLayout rl_type_list;
    private LinearLayout rl_time_list;
    private TextView tv_type;
    private TextView tv_time;
    private ImageView img_type;
    private ImageView img_time;
    /**
     * Made visible behind an open menu; a tap on it closes both menus.
     */
    private ImageView background;
    int typePosition = 0;
    int timePosition = 0;
    private WindowManager wm;
    private WindowManager.LayoutParams mParams;
    private ShowPictureBroadcast showViewBroadcast;
    private RecyclerView recyclerView;
    private FriendCircleAdapter mFriendCircleAdapter;
    private EmojiPanelView emojiPanelView;
    private String id;
    private String user_id;
    private String name;
    private String position;
    private SmartRefreshLayout refreshLayout;
    /**
     * Busy flag. It is false from the start of getData until a result runnable runs, and while it
     * is true the next getData shows the wait dialog.
     */
    private boolean showDialog = true;
    private View failure_refresh;
    private View empty_linear_layout;
    /**
     * Page sent with each request. Page 1 means a fresh list: getData clears allContent first and
     * update re-attaches the adapter.
     */
    private int mPage = 1;
    /**
     * Filter ids sent as query values; they stay -1 until update1 copies the ids of the first
     * entries returned by getType.
     */
    private int category_id = -1;
    private int time_type = -1;
    /**
     * Month sent as the month query value; only the year-month picker changes it.
     */
    private String months = "";
    private boolean isRefresh = false;
    private ImageWatcher mImageWatcher;
    /**
     * All posts loaded so far across pages; this list instance is given to the adapter in
     * initViews and again through setFriendCircleBeans.
     */
    private List<InteractionList> allContent = new ArrayList<>();
    /**
     * Latest parsed page; its items are copied into a local list before the merge, so clearing it
     * later leaves allContent untouched.
     */
    private List<InteractionList> pageCount = new ArrayList<>();
    private String data = "";
    /**
     * Replaced by the split result on each code 1 message, so its starting length has no effect.
     */
    private String[] params = new String[2];
    private List<Categories> categories = new ArrayList<>();
    private List<Time_type> time_types = new ArrayList<>();
    /**
     * Current year and 1-based month from initData; they are the picker's upper bound and its
     * preselected value.
     */
    private int year;
    private int month;
    /**
     * Holders of the row currently selected in each menu, recolored when the selection moves.
     */
    private ViewHolder select_viewHolder;
    private ViewHolder1 select_viewHolder1;
    private SharedPreferences sharedPreferences;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg != null) {
                    // The string must hold at least three comma-separated parts, for example
                    // "57,abc,3" gives id "57", name "abc" and position "3"; fewer parts make the
                    // params[2] read throw.
                    params = ((String) msg.obj).split(",");
                    id = params[0];
                    name = params[1];
                    position = params[2];
                }
                showInput();
            } else if (msg.what == 2) {
                // Builds a local Comments entry so the comment appears without reloading; it uses
                // the id and position left by the last code 1 message, so code 1 must come before
                // code 2.
                String str = (String) msg.obj;
                String surname = sharedPreferences.getString("surname", "");
                Comments comments = new Comments();
                comments.setContent(str);
                // Integer.valueOf throws NumberFormatException when id is not numeric, and also
                // when it is still null because no code 1 message has arrived.
                comments.setFrom_user_id(Integer.valueOf(id));
                comments.setFrom_username(surname);
                comments.setTo_username("");
                // The size check skips the update when position is past the end of the list, for
                // example after a refresh has shortened it; otherwise the post's comment count
                // goes up by one and setFriendCircleBeans redraws.
                if (allContent != null && allContent.size() > Integer.parseInt(position)) {
                    int count = allContent.get(Integer.parseInt(position)).getComment_count();
                    allContent.get(Integer.parseInt(position)).setComment_count(count + 1);
                    allContent.get(Integer.parseInt(position)).getComments().add(comments);
                    mFriendCircleAdapter.setFriendCircleBeans(allContent);
                }
            }
        }
    };

    /**
     * Shows the list and hides the other three states. On page 1 the adapter is set on the
     * RecyclerView again; later pages only pass the longer list. Ends the busy state.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg", "size2:" + allContent.size());
            if (mPage == 1) {
                recyclerView.setAdapter(mFriendCircleAdapter);
            }
            mFriendCircleAdapter.setFriendCircleBeans(allContent);
            hideWaitDialog();
            showDialog = true;
        }
    };
    /**
     * Shown when the merged list is still empty after a successful request, which on page 1 means
     * the filters matched nothing.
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
     * Server message for the no-service view, set in getData just before noService is posted.
     */
    private String msg;
    private TextView tip_text;
    private View no_service;
    /**
     * Puts the server's message into tip_text and shows that view in place of the list.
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
     * Shows the retry view. It is used for network failures and for any response that is neither
     * code 200 with data nor error_code 1.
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

    @SuppressLint("ValidFragment")
    public ClassInteractionFragment(ImageWatcher imageWatcher) {
        this.mImageWatcher = imageWatcher;
    }

    /**
     * Opens the emoji panel for the post and name set by the last code 1 message, together with
     * the current user id.
     */
    private void showInput() {
        emojiPanelView.showEmojiPanel(getContext(), id, user_id, name);
    }

    @Override
    public void getData() {

        if (mPage == 1) {
            allContent.clear();
            mFriendCircleAdapter.notifyDataSetChanged();
        }
        // The wait dialog appears only when no load is running; clearing showDialog then marks
        // this load as running.
        if (showDialog) {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        Map<String, String> map = new HashMap<>();
        OkHttp.getRequest(App.get_interaction + "?user_id=" + user_id + "&page=" + mPage + "&category_id=" + String.valueOf(category_id) + "&time_type=" + String.valueOf(time_type) + "&month=" + months, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // The body is parsed here, but allContent changes only inside the posted runnable,
                // so the merge and the redraw happen together on the handler's thread.
                if (getCode() == 200 && getData() != null) {
                    String data = getData();
                    final List<InteractionList> parsed = new ArrayList<>();
                    // A data string of length 0 or 1 counts as no items and gives an empty page.
                    if (data != null && data.length() > 1) {
                        JsonInteractionBean jsonInteractionBean = JSON.parseObject(data, JsonInteractionBean.class);
                        if (jsonInteractionBean != null) {
                            pageCount = jsonInteractionBean.getInteractionList();
                            if (pageCount != null && !pageCount.isEmpty()) {
                                parsed.addAll(pageCount);
                            }
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            allContent.addAll(parsed);
                            // Only an empty merged list picks the empty view; a later page with no
                            // items added to a non-empty list still runs update.
                            if (allContent != null && allContent.size() <= 0) {
                                empty.run();
                            } else {
                                update.run();
                                Log.i("msg", "size1:" + allContent.size());
                            }
                        }
                    });
//这里的代码都是使用handler.post(runnable)更新UI的
                } else if (getBodyObject() != null && getBodyObject().getInteger("error_code") != null &&
                        getBodyObject().getInteger("error_code") == 1) {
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
     * Fetches the filter options, clearing allContent first. Any code 200 response with data posts
     * update1, even when data is too short to parse. In that case the filter ids stay -1, the
     * menus get no rows, and page 1 is still requested.
     */
    public void getType() {
        allContent.clear();
        Map<String, String> map = new HashMap<>();
        OkHttp.getRequest(App.get_interaction_info + "?user_id=" + user_id, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null) {
                    String data = getData();
                    if (data != null && data.length() > 1) {
                        JsonCategoriesBean jsonCategoriesBean = JSON.parseObject(data, JsonCategoriesBean.class);
                        if (jsonCategoriesBean != null) {
                            categories = jsonCategoriesBean.getCategories();
                            time_types = jsonCategoriesBean.getTime_type();
                        }
                    }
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
     * The context check stops menu inflation once the fragment has detached. The first category
     * and the first time type become the active filters, matching the rows that addView marks as
     * selected.
     */
    private Runnable update1 = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            if (categories != null && !categories.isEmpty() && categories.get(0) != null) {
                category_id = categories.get(0).getId();
            }
            if (time_types != null && !time_types.isEmpty() && time_types.get(0) != null) {
                time_type = time_types.get(0).getId();
            }
            // The first page is requested before the menus are built; neither step depends on the
            // other.
            getData();
            addView();
        }
    };
    // A failed filter request builds no menus and shows the failure view, whose retry lists the
    // posts with no filter chosen.
    private Runnable failure1 = new Runnable() {
        @Override
        public void run() {
            failure.run();
        }
    };

    /**
     * Inflates one row per category and one per time type into the two menus. Row 0 of each starts
     * selected. Each click listener captures its row's index and holder so a tap can move the
     * selection color and set the filter id.
     */
    private void addView() {
        for (int i = 0; i < categories.size(); i++) {
            final ViewHolder viewHolder = new ViewHolder();
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            View view1 = view.findViewById(R.id.v1);
            viewHolder.tv1 = view.findViewById(R.id.tv_text);
            viewHolder.tv1.setText(categories.get(i).getTitle());
            rl_type_list.addView(view);
            final int finalI = i;
            if (i == 0) {
                select_viewHolder = viewHolder;
                setBackground(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row turns grey before select_viewHolder moves to this row, and then
                    // this row turns red.
                    setBackground(false);
                    select_viewHolder = viewHolder;
                    setBackground(true);
                    showMenu1 = true;
                    showMenu2 = true;
                    category_id = categories.get(finalI).getId();
                    rl_type_list.setVisibility(View.GONE);
                    background.setVisibility(View.GONE);
                    // The option titled 全部 shows the header's default label instead of its own
                    // title.
                    if (categories.get(finalI).getTitle() != null && categories.get(finalI).getTitle().equals("全部")) {
                        tv_type.setText("类型");
                    } else {
                        tv_type.setText(categories.get(finalI).getTitle());
                    }
                    tv_type.setTextColor(getResources().getColor(R.color.colorBlack));
                    img_type.setImageResource(R.mipmap.shouqi1);
                    // A new filter restarts at page 1, so getData clears the list before loading.
                    mPage = 1;
                    getData();
                }
            });
        }

        for (int i = 0; i < time_types.size(); i++) {
            final ViewHolder1 viewHolder1 = new ViewHolder1();
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.interaction_list_item, null);
            viewHolder1.tv1 = view.findViewById(R.id.tv_text);
            viewHolder1.tv1.setText(time_types.get(i).getTitle());
            rl_time_list.addView(view);
            final int finalI = i;
            if (i == 0) {
                select_viewHolder1 = viewHolder1;
                setBackground1(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackground1(false);
                    select_viewHolder1 = viewHolder1;
                    setBackground1(true);
                    time_type = time_types.get(finalI).getId();
                    // The month option does not load here; the menu stays open, and onDatePicked
                    // starts the request once a month is chosen.
                    if (time_types.get(finalI).getTitle() != null && time_types.get(finalI).getTitle().equals("指定月份")) {
                        time_type = time_types.get(finalI).getId();
                        onYearMonthPicker();
                    } else {
                        // Other time options close the menu and reload from page 1; months keeps
                        // whatever the picker last set.
                        rl_time_list.setVisibility(View.GONE);
                        background.setVisibility(View.GONE);
                        showMenu1 = true;
                        showMenu2 = true;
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
     * Colors the selected category row red when select is true and grey otherwise; it does nothing
     * before any row exists.
     */
    public void setBackground(boolean select) {
        if (select_viewHolder != null) {
            select_viewHolder.tv1.setTextColor(Color.parseColor(select ? "#FFBE1C1C" : "#FF999999"));
        }

    }

    /**
     * Same as setBackground, for the selected row of the time menu.
     */
    public void setBackground1(boolean select) {
        if (select_viewHolder1 != null) {
            select_viewHolder1.tv1.setTextColor(Color.parseColor(select ? "#FFBE1C1C" : "#FF999999"));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_type = viewById(R.id.rl_type);
        rl_time = viewById(R.id.rl_time);
        rl_time_list = viewById(R.id.rl_time_list);
        rl_type_list = viewById(R.id.rl_type_list);
        background = viewById(R.id.background);
        img_type = viewById(R.id.img_type);
        img_time = viewById(R.id.img_time);
        tv_type = viewById(R.id.tv_type);
        tv_time = viewById(R.id.tv_time);
        recyclerView = viewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emojiPanelView = viewById(R.id.emoji_panel_view);
        refreshLayout = viewById(R.id.refreshLayout);
        failure_refresh = viewById(R.id.failure_refresh);
        empty_linear_layout = viewById(R.id.empty_linear_layout);
        no_service = viewById(R.id.no_service);
        tip_text = viewById(R.id.error);

        mFriendCircleAdapter = new FriendCircleAdapter(getContext(), recyclerView, allContent, mImageWatcher);
        recyclerView.setAdapter(mFriendCircleAdapter);
    }

    @Override
    protected void initData() {
        showViewBroadcast = new ShowPictureBroadcast(getContext(), handler);
        showViewBroadcast.registerReceiver();

        Calendar date = Calendar.getInstance();
        year = date.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the third month is read as 2 and stored as 3.
        month = date.get(Calendar.MONTH) + 1;

        sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing user_id reads as 0, and that 0 is still sent in every request.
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
    public void onDestroy() {
        super.onDestroy();
        if (showViewBroadcast != null) {
            showViewBroadcast.unregisterReceiver();
        }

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
                // mPage is set after the busy check, so a rejected refresh leaves the page as it
                // was.
                isRefresh = true;
                Log.i("msg", "size0:" + allContent.size());
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    // A refused refresh closes the indicator at once; an accepted one lets it
                    // close after 2000 ms, whether or not the request has ended.
                    refreshlayout.finishRefresh(0);
                    return;
                }
                mPage = 1;
                allContent.clear();
                if (pageCount != null) pageCount.clear();
                getData();
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // mPage is incremented after the busy check, so a tap rejected while busy leaves
                // the page counter as it was.
                isRefresh = true;
                Log.i("msg", "size0:" + allContent.size());
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    refreshlayout.finishLoadmore();
                    return;
                }
                // With mPage above 1, getData keeps the loaded posts and the new page is appended
                // to them.
                mPage++;
                if (pageCount != null) pageCount.clear();
                getData();
                refreshlayout.finishLoadmore(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        setBackground();
        switch (v.getId()) {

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
            // A tap outside the menus closes both and restores the closed look of both headers.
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
            // Retry reloads the current mPage with the current filters; if that page is 1, the
            // list is cleared first.
            case R.id.failure_refresh:
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
        }
    }

    // 设置字体颜色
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
     * Offers months from the start year in the code up to the year and month captured in initData,
     * with the current month preselected. A pick writes the picker's year and month strings joined
     * by "-" into both the header and months, closes the menus and reloads from page 1.
     */
    public void onYearMonthPicker() {
        DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
        picker.setRangeEnd(year, month, 1);
        picker.setRangeStart(2018, 1, 1);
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

    @Override
    public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
        Glide.with(context).asBitmap()
                .load(url).into(new GlideSimpleTarget(lc));
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_class_interaction;
    }

    /**
     * Holds the title text of one menu row so its color can change when the selection moves;
     * ViewHolder1 does the same for the time menu.
     */
    private class ViewHolder {
        private TextView tv1;
    }

    private class ViewHolder1 {
        private TextView tv1;
    }
}
