/*
 * Shows the signed-in user's children as a vertical list with dividers, and opens AddChild from
 * the title bar's right-hand text. getData runs on every onResume, so the list loads on first
 * display and again on return from another screen. The callback parses on its own thread and posts
 * to the Handler, where allContent, the list the adapter was built with, is replaced and one of
 * four Runnables picks which view shows: the list, the empty view, the server's message in
 * no_service, or the retry view. showDialog keeps a second wait dialog from opening while a load
 * is pending, and each of those Runnables sets it back to true.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyChildrenAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：我的孩子
 **/

public class MyChildrenActivity extends BasicActivity {
    private Context context = this;
    private String data = "";
    private RecyclerView recycler_view;//孩子的列表
    private View failure_refresh;//刷新
    private View empty_linear_layout;
    private View no_service;
    private TextView tip_text;
    private MyChildrenAdapter myChildrenAdapter;
    private Handler handler = new Handler();
    /**
     * Server message for noService, stored on the callback's thread just before that Runnable is
     * posted.
     */
    private String msg;
    /**
     * Passed to the adapter and filled in place, so clearing and adding here changes what the
     * adapter reads.
     */
    private List<Student> allContent = new ArrayList<>();
    private boolean showDialog = true;
    private TextView add_child;


    /**
     * Hides all three status views so the list shows, then redraws the adapter from allContent.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.GONE);  // 刷新
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            myChildrenAdapter.setList(allContent);
            myChildrenAdapter.notifyDataSetChanged();
            hideWaitDialog();
            showDialog = true;
        }
    };

    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog = true;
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
            // msg was stored just before this Runnable was posted.
            tip_text.setText(msg);  //显示服务器提供的错误提示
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
            failure_refresh.setVisibility(View.VISIBLE);
            empty_linear_layout.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_children);
        initSystemBar(true);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes a child added in AddChild appear when the
        // user comes back.
        getData();  //回到界面获取一下数据
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        back();
        setTitle("我的孩子");
        // The title bar's right-hand text serves as the add button.
        add_child = getTop_text();
        add_child.setText("添加孩子");
        add_child.setTextColor(Color.WHITE);
        failure_refresh = findViewById(R.id.failure_refresh);
        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        no_service = findViewById(R.id.no_service);
        tip_text = (TextView) findViewById(R.id.error);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is made only when absent and shares allContent.
        if (myChildrenAdapter == null) {
            myChildrenAdapter = new MyChildrenAdapter(this, allContent);
        }
        recycler_view.setAdapter(myChildrenAdapter);
    }

    private void setClick() {
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request; showDialog stops a second wait dialog from opening
                // while one load is pending.
                getData();  //再次请求
            }
        });

        empty_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        add_child.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加孩子
                Intent intent = new Intent(context, AddChild.class);
                startActivity(intent);
            }
        }));
    }

    private void getData() {

        // showDialog is false while a load is pending, so a call made before the answer opens no
        // second dialog.
        if (showDialog) showWaitDialog("正在加载...");
        showDialog = false;
        OkHttp.getRequest(App.get_childlist, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null) {
                    String students = getDataJSONObject().getString("students");
                    // A value of one character or less counts as no list. "[]" has two characters,
                    // so it parses to an empty list that clears the old entries; when parsed is
                    // null the earlier children stay.
                    final List<Student> parsed = (students != null && students.length() > 1)
                            ? JSON.parseArray(students, Student.class) : null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // allContent is changed only here, on the Handler's thread, where the
                            // adapter also reads it.
                            if (parsed != null) {
                                allContent.clear();
                                allContent.addAll(parsed);
                            }
                            // Example: an empty parsed list leads to the empty view, while a null
                            // parsed value with two children already loaded leads to update, which
                            // shows those two again.
                            if (allContent != null && allContent.size() <= 0) {
                                //没有孩子
                                empty.run();
                            } else {
                                update.run();
                            }
                        }
                    });
                } else {
                    // error_code 1 shows the server's own message through noService. Any other
                    // error shows the retry view. getIntValue reads a missing error_code as 0, so a
                    // body without error_code also shows the retry view.
                    if (getBodyObject() != null && (getBodyObject()).getIntValue("error_code") == 1) {
                        msg = getMsg();
                        handler.post(noService);
                    } else {
                        handler.post(failure);
                    }
                }
            }

            @Override
            public void onFail() {
                // A network failure shows the retry view, whose click calls getData again.
                handler.post(failure);
            }
        });

    }

}
