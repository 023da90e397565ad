/*
 * Loads the trust schedule for the signed-in user and hosts it in a child ClassScheduleFragment.
 * getScheduleData builds the request from the user id and query_time. Its callback stores the
 * parsed list or the server message in fields, then posts one of three Runnables to the Handler to
 * update the views. The child reports back through attendanceCallback, which changes query_time
 * and refetches on a month change. onResume fetches only while no schedule has been loaded.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleItem;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleList;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.AttendanceCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * 班级考勤Fragment
 */

public class ClassAttendanceFragment extends Fragment {

    private View contentView, failure_refresh, no_message;
    private TextView tip_text;
    private ScheduleList scheduleList;
    /**
     * A Handler bound to the Looper of the thread that constructs the fragment. The network
     * callback posts to it so that view changes run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by the network callback and read later by the posted Runnables. It carries the text
     * for the empty tip or the failure toast.
     */
    private String msg;
    /**
     * Stays empty until the child reports a date or month. The first request therefore sends
     * query_time with an empty value.
     */
    private String query_time = "";
    private ClassScheduleFragment classScheduleFragment;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // The layout is reused across view creations, but init still looks up the views and sets
        // the listeners every time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.attendance, null);
        }
        init();
        return contentView;
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        failure_refresh = contentView.findViewById(R.id.failure_refresh);
        no_message = contentView.findViewById(R.id.no_message);
        tip_text = (TextView) contentView.findViewById(R.id.no_message_tip_text);
    }

    private void setClick() {
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScheduleData();
            }
        });

        // An empty listener makes the no-message panel consume taps so they do not reach views
        // beneath it.
        no_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void getScheduleData() {
        // UserInfo must already be set on App.user, because its user id is placed in the URL.
        int user_id = App.user.getUserInfo().getUser_id();
        final String access_token = App.user.getAccess_token();
        OkHttp.getRequest(App.URL + App.ROUTE + App.TRUST_SCHEDULE + App.USER_ID + user_id + "&query_time=" + query_time, access_token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                getData();
                // Code 200 with more than one character of data is parsed as a ScheduleList. Code
                // 205 means no schedule and shows the server message in the panel. Any other code
                // shows failure_refresh and a toast.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    scheduleList = JSON.parseObject(getData(), ScheduleList.class);
                    handler.post(scheduleUpdate);
                } else if (getCode() == 205) {
                    msg = getMsg();
                    handler.post(scheduleEmpty);
                } else {
                    msg = getMsg();
                    handler.post(ScheduleFailure);
                }
            }

            @Override
            public void onFail() {
                msg = "获取课程表失败，请检查网络";
                handler.post(ScheduleFailure);
            }
        });
    }

    private Runnable scheduleUpdate = new Runnable() {
        public void run() {
            // A null context means the fragment is detached, so the result may arrive after the
            // host is gone. Returning here avoids touching views or the child fragment manager.
            if (getContext() == null) {
                return;
            }
            failure_refresh.setVisibility(View.GONE);
            no_message.setVisibility(View.GONE);
            // The first result adds the child into R.id.classSchedule. Later results, such as
            // after a month change, hand the new list to the existing child instead.
            if (classScheduleFragment == null) {
                classScheduleFragment = new ClassScheduleFragment(scheduleList, attendanceCallback);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.classSchedule, classScheduleFragment);
                fragmentTransaction.show(classScheduleFragment);
                // commitAllowingStateLoss lets the commit go ahead even after the host has saved
                // its state. The cost is that the addition may be lost if that state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                classScheduleFragment.setClass_schedule_list(scheduleList);
            }
        }
    };

    private Runnable scheduleEmpty = new Runnable() {
        public void run() {
            tip_text.setText(msg);
            no_message.setVisibility(View.VISIBLE);
        }
    };


    private Runnable ScheduleFailure = new Runnable() {
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * setAttendance only records the time and does not refetch. updateMonth builds year-month and
     * reloads. For year Y and month 5 it sends Y-5, not zero-padded.
     */
    private AttendanceCallback attendanceCallback = new AttendanceCallback() {

        @Override
        public void setAttendance(ScheduleItem item, String attendance_time) {
            query_time = attendance_time;
        }

        @Override
        public void updateMonth(int time_year, int time_month) {
            query_time = String.valueOf(time_year) + "-" + String.valueOf(time_month);
            getScheduleData();
        }

    };


    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while nothing has loaded, so returning to this fragment keeps an existing
        // schedule instead of requesting it again.
        if (scheduleList == null) {
            getScheduleData();
        }
    }

}
