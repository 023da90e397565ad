/*
 * Lists every teacher Q&A question under a banner image, and opens screens to ask a question or to
 * see the user's own questions. onCreateView keeps one inflated view, binds it and gives the
 * adapter an empty list; each onResume then calls getData, which GETs App.get_all_question with
 * the user's token. The callback parses "questions" and "banner" and posts a runnable that refills
 * informationList and runs update or empty. A non-200 code, missing data or a network failure
 * posts failure. The showDialog flag links loading and retry: a request clears it, and empty and
 * failure set it again. It decides whether the wait dialog appears and whether the failure view
 * may refetch.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.MyQuestion;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer.UploadMyQuestionActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.AssignmentsAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ShowPictureBroadcast;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyTeacherAnswerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.QuestionBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.CustomLinearLayoutManager;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.EmojiPanelView;
import com.lanvevia.app.zhiHuiTuoGuan.view.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师答疑
 */
@SuppressLint("ValidFragment")
public class TeacherAnswerFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced by getContext() in onCreateView, so toasts, Glide and intents use the attached
     * context.
     */
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyTeacherAnswerAdapter informationAdapter;
    private AssignmentsAdapter assignmentsAdapter;
    /**
     * The same instance is given to the adapter in initData and again in update; it is cleared and
     * refilled only in runnables on the handler.
     */
    private List<QuestionBean> informationList;
    private View failure_refresh, empty_linear_layout, no_service;
    private TextView tip_text;
    private LinearLayout lin_ask_question, lin_my_question ;
    private NestedScrollView nestedScrollView;
    private EmojiPanelView emojiPanelView;

    private Dialog mWaitDialog;

    private ShowPictureBroadcast showViewBroadcast;
    private ImageWatcher mImageWatcher;
    private WindowManager.LayoutParams mParams;
    private WindowManager wm;

    /**
     * banner is written on the callback's thread and read when update or empty loads the image;
     * msg is what noService shows.
     */
    private String data = "", banner, msg;
    /**
     * Passed through to MyTeacherAnswerAdapter.
     */
    private int type;
    private ImageView  img_ban;
    private View convertView;

    @SuppressLint("ValidFragment")
    public TeacherAnswerFragment(Context context, int type) {
        this.context = context;
        this.type = type;


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any earlier inflated view is reused, but initViews and initData still run each time,
        // which rebinds listeners and installs a new adapter with an empty list.
        context = getContext();
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_teacher_answer, container, false);

        initViews();
        initData();
        return convertView;
    }


    protected void initViews() {
        lin_my_question = (LinearLayout) convertView.findViewById(R.id.lin_my_question);
        // Clicks on both entries, and on failure_refresh, go through PreventContinuousClick into
        // this fragment's onClick.
        lin_my_question.setOnClickListener(new PreventContinuousClick(this));
        lin_ask_question = (LinearLayout) convertView.findViewById(R.id.lin_ask_question);
        lin_ask_question.setOnClickListener(new PreventContinuousClick(this));
        refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        img_ban  = (ImageView) convertView.findViewById(R.id.img_ban);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customLinearLayoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        // Nested scrolling is off, so the outer NestedScrollView handles all scrolling of the
        // list.
        recyclerView.setLayoutManager(customLinearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = (TextView) convertView.findViewById(R.id.error);
        failure_refresh.setOnClickListener(new PreventContinuousClick(this));
        nestedScrollView = (NestedScrollView) convertView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 2000 minus 800 fires only at exactly 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    onLoadMore();
                }
                Log.i("msg", "scrolly:" + scrollY + ";oldscrollY:" + oldScrollY);
            }
        });
    }

    private void onLoadMore() {
        // Shows a toast saying there is nothing more to load.
        Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();



    }

    protected void initData() {
        refreshLayout.setEnableOverScrollBounce(true);

        informationList = new ArrayList<>();
        // Rows appear only after update sets and notifies the list.
        informationAdapter = new MyTeacherAnswerAdapter(context, informationList, type);
        recyclerView.setAdapter(informationAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload on every resume refreshes the list after returning from the ask or my-question
        // screens.
        getData();

    }

    /**
     * showDialog starts true so that the first load shows the wait dialog.
     */
    private boolean showDialog = true, isRefresh = false;

    private void getData() {
        if (showDialog)
            showWaitDialog("正在加载...");

        // Cleared unconditionally; only empty, failure and noService set it back, so after a
        // successful load later resumes reload without a dialog.
        showDialog = false;

        OkHttp.getRequest(
                App.get_all_question,
                App.user.getAccess_token(),
                new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // getData() and getDataJSONObject() here are the callback's accessors for
                        // the response body.
                        if (getCode() == 200 && getData() != null) {
                            String data = getDataJSONObject().getString("questions");
                            banner = getDataJSONObject().getString("banner");
                            // Parsing into a local list keeps informationList untouched off the
                            // main thread; the posted runnable copies it in.
                            final List<QuestionBean> parsed = new ArrayList<>();
                            // A null or one-character "questions" value is skipped, leaving parsed
                            // empty so the empty view shows.
                            if (data != null && data.length() > 1)
                                parsed.addAll(JSON.parseArray(data, QuestionBean.class));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the fragment has been detached since the
                                    // request was sent.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    // The list is cleared before refilling, so a payload with no questions
                                    // leaves it empty and the empty view is shown.
                                    informationList.clear();
                                    informationList.addAll(parsed);
                                    if (informationList != null && informationList.size() > 0)
                                        update.run();
                                    else
                                        empty.run();
                                }
                            });
                        } else
                            handler.post(failure);
                    }

                    @Override
                    public void onFail() {
                        handler.post(failure);
                    }
                }
        );
    }

    private Handler handler = new Handler();

    /**
     * Shows the list: hides the dialog and the other status views, loads the banner, then re-sets
     * and notifies the adapter.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            nestedScrollView.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Glide.with(context).load(banner).into(img_ban);
            informationAdapter.setInformationList(informationList);
            informationAdapter.notifyDataSetChanged();
        }
    };

    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            // Unlike update, this resets showDialog, so the next load shows the wait dialog again.
            showDialog = true;
            nestedScrollView.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Glide.with(context).load(banner).into(img_ban);
            empty_linear_layout.setVisibility(View.VISIBLE);
        }
    };

    private Runnable noService = new Runnable() {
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
     * Swaps the scroll view for the tappable failure view and resets showDialog so a retry is
     * accepted.
     */
    private Runnable failure = new Runnable() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only unregisters when a receiver object was set.
        if (showViewBroadcast != null) {
            showViewBroadcast.unregisterReceiver();
        }
    }

    private void showWaitDialog(String text) {
        // Only the last dialog created is kept; the showDialog flag prevents a second one while a
        // load is running.
        mWaitDialog = LoadingDialog.createLoadingDialog(getContext(), text);
    }

    private void hideWaitDialog() {
        // mWaitDialog is not reset after closing, so later hides pass the same dialog to
        // closeDialog again.
        if (mWaitDialog != null) {
            LoadingDialog.closeDialog(mWaitDialog);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_my_question:
                // Both screens open only when Application.Login() returns true.
                if (Application.Login()) {
                    startActivity(new Intent(context, MyQuestion.class));
                }
                break;
            case R.id.lin_ask_question:
                if (Application.Login()) {
                    startActivity(new Intent(context, UploadMyQuestionActivity.class));
                }
                break;
            case R.id.failure_refresh:
                // showDialog is false while a request is running, so a second tap during a retry
                // gets a "loading, try again later" toast instead of another request.
                if (!showDialog) {
                    Toast.makeText(getContext(), "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
                break;
        }
    }
}
