/*
 * Shows a childcare class timetable in a fragment and, below it, the attendance records for a
 * course picked in that timetable. Both are fetched over HTTP with the logged-in user's id and
 * access token. Results are stored in fields (scheduleList, attendanceList, msg) and handed to the
 * views through Runnables posted on a Handler created with the activity. The fragment reports back
 * through attendanceCallback: picking a course fetches its attendance for the given query_time,
 * and changing month rebuilds query_time and refetches the schedule, which then refreshes the
 * existing fragment rather than adding another.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ClassAttendanceDetailAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleItem;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trust_check_list;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.ClassScheduleFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.AttendanceCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

//托管班考勤
public class AttendanceActivity extends BasicActivity {
    /**
     * The activity itself, used for the adapter, the layout manager and every Toast.
     */
    private Context context = this;
    private Handler handler = new Handler();
    /**
     * Shared between the network callbacks and the Runnables that show it; each callback sets it
     * just before posting a failure or empty Runnable.
     */
    private String msg;
    private View no_message, failure_refresh;
    /**
     * Stays null until the first successful schedule load; onResume uses that null to decide
     * whether to fetch.
     */
    private ScheduleList scheduleList;
    private TextView attendance_title, attendance_empty;
    private RecyclerView attendance_recyclerView;
    private List<Trust_check_list> attendanceList;
    private ClassAttendanceDetailAdapter classAttendanceDetailAdapter;
    private RelativeLayout attendance_relative_layout;
    private TextView tip_text;
    /**
     * Created on the first successful schedule load and reused for every later load.
     */
    private ClassScheduleFragment classScheduleFragment;
    /**
     * Starts empty and is later set by setAttendance or rebuilt as year-month by updateMonth; both
     * requests append it as a query parameter.
     */
    private String query_time = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_attendance);
        //设置状态栏
        initSystemBar(true);
        init();
    }

    /**
     * Views must be looked up before setClick attaches listeners to them.
     */
    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        back();
        setTitle("我的课程表");
        failure_refresh = findViewById(R.id.failure_refresh);
        no_message = findViewById(R.id.no_message);

        tip_text = (TextView) findViewById(R.id.no_message_tip_text);
        attendance_recyclerView = (RecyclerView) findViewById(R.id.attendance_recyclerView);
        attendance_title = (TextView) findViewById(R.id.attendance_title);
        attendance_relative_layout = (RelativeLayout) findViewById(R.id.attendance_relative_layout);
        attendance_empty = (TextView) findViewById(R.id.attendance_empty);
        initRecyclerView();
    }

    private void initRecyclerView() {
        attendanceList = new ArrayList<>();
        attendance_relative_layout.setVisibility(View.VISIBLE);
        // The adapter keeps this same list object; later loads clear and refill it and also hand
        // it back through setAttendanceList.
        classAttendanceDetailAdapter = new ClassAttendanceDetailAdapter(context, attendanceList);
        ScrollLinearLayoutManager v6LinearLayoutManager = new ScrollLinearLayoutManager(context);
        v6LinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        v6LinearLayoutManager.setScrollEnable(false);
        attendance_recyclerView.setHasFixedSize(true);
        attendance_recyclerView.setLayoutManager(v6LinearLayoutManager);
        attendance_recyclerView.setAdapter(classAttendanceDetailAdapter);
        attendance_recyclerView.setFocusable(false);
    }

    /**
     * Hides the retry and empty-state views, then either adds the fragment or gives it the new
     * schedule. commitAllowingStateLoss lets the commit go through even if it runs after the
     * activity's state was saved, where a plain commit would throw.
     */
    private Runnable scheduleUpdate = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.GONE);
            no_message.setVisibility(View.GONE);
            // The fragment receives scheduleList and attendanceCallback only once, at
            // construction; later loads (such as after a month change) go through the setter
            // instead.
            if (classScheduleFragment == null) {
                classScheduleFragment = new ClassScheduleFragment(scheduleList, attendanceCallback);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.classSchedule, classScheduleFragment);
                transaction.show(classScheduleFragment);
                transaction.commitAllowingStateLoss();
            } else {
                classScheduleFragment.setClass_schedule_list(scheduleList);
            }
        }
    };

    /**
     * Used for a 205 response: the server message is shown in the empty-state view.
     */
    private Runnable scheduleEmpty = new Runnable() {
        @Override
        public void run() {
            tip_text.setText(msg);
            no_message.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Shows the retry view; tapping it calls getScheduleData again, as set up in setClick.
     */
    private Runnable ScheduleFailure = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs after the list has been refilled on the main thread, so the adapter redraws the new
     * records.
     */
    private Runnable attendanceUpdate = new Runnable() {
        @Override
        public void run() {
            attendance_title.setVisibility(View.GONE);
            attendance_empty.setVisibility(View.GONE);
            attendance_relative_layout.setVisibility(View.VISIBLE);
            classAttendanceDetailAdapter.setAttendanceList(attendanceList);
            classAttendanceDetailAdapter.notifyDataSetChanged();

        }
    };

    private Runnable attendanceFailure = new Runnable() {
        @Override
        public void run() {
            attendance_relative_layout.setVisibility(View.GONE);
            attendance_title.setVisibility(View.GONE);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hides the list area and the title and shows the empty text instead.
     */
    private Runnable attendanceEmpty = new Runnable() {
        @Override
        public void run() {
            attendance_relative_layout.setVisibility(View.GONE);
            attendance_empty.setVisibility(View.VISIBLE);
            attendance_title.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // After a failure scheduleList is still null, so returning to the screen retries; after a
        // success it does not refetch.
        if (scheduleList == null) {
            getScheduleData();
        }
    }

    private void setClick() {
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScheduleData();
            }
        });
        no_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    private void getScheduleData() {
        int user_id = App.user.getUserInfo().getUser_id();
        String access_token = App.user.getAccess_token();
        // The user id and query_time are appended to the App route constants as query parameters.
        String url = App.URL + App.ROUTE + App.TRUST_SCHEDULE + App.USER_ID + user_id + "&query_time=" + query_time;
        OkHttp.getRequest(url, access_token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Success needs code 200 and data longer than one character; for example code 200
                // with a one-character data string is not 205, so it lands in ScheduleFailure with
                // the server message.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    //更新托管班课程显示
                    scheduleList = JSON.parseObject(getData(), ScheduleList.class);
                    // The parse happens before posting, so scheduleUpdate reads the finished
                    // scheduleList field.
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
                // A network failure shows a fixed message instead of a server one.
                msg = "获取课程表失败，请检查网络";
                handler.post(ScheduleFailure);
            }
        });
    }


    private void getAttendanceData(ScheduleItem item) {
        int user_id = App.user.getUserInfo().getUser_id();
        String access_token = App.user.getAccess_token();
        // The attendance request carries the current query_time, which the callback below sets
        // before this call is made.
        String url = App.URL + App.ROUTE + App.TRUST_CHECKS + App.USER_ID + user_id + "&trust_course_id=" + item.getTrust_course_id() + "&query_time=" + query_time;
        OkHttp.getRequest(url, access_token, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    //更新托管班考勤显示
                    final List<Trust_check_list> loaded = new ArrayList<>();
                    String attendanceJsonString = getDataJSONObject().getString("trust_check_list");
                    Log.i("msg", String.valueOf(attendanceJsonString));
                    // A missing or one-character trust_check_list leaves loaded empty, which leads
                    // to attendanceEmpty.
                    if (attendanceJsonString != null && attendanceJsonString.length() > 1) {
                        List<Trust_check_list> trust_checks = JSON.parseArray(attendanceJsonString, Trust_check_list.class);
                        loaded.addAll(trust_checks);
                    }

                    // The Handler runs posts in order, so this refill runs before attendanceEmpty
                    // or attendanceUpdate posted right after it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            attendanceList.clear();
                            attendanceList.addAll(loaded);
                        }
                    });
                    if (loaded.size() == 0) {
                        handler.post(attendanceEmpty);
                    } else {
                        handler.post(attendanceUpdate);
                    }
                } else {
                    msg = getMsg();
                    handler.post(attendanceFailure);
                }
            }

            @Override
            public void onFail() {
                msg = "获取考勤记录失败，请检查网络";
                handler.post(attendanceFailure);
            }


        });
    }

    /**
     * Handed to the fragment when it is created; both methods start new requests from the
     * fragment's selections.
     */
    private AttendanceCallback attendanceCallback = new AttendanceCallback() {
        @Override
        public void setAttendance(ScheduleItem item, String query_time) {
            // query_time is assigned before the request is built, so this fetch uses the selected
            // query_time.
            AttendanceActivity.this.query_time = query_time;
            getAttendanceData(item);
        }

        @Override
        public void updateMonth(int year, int month) {
            // No zero padding is added: month 3 of year Y gives "Y-3". The schedule is then
            // reloaded for that month and scheduleUpdate passes it to the existing fragment.
            query_time = String.valueOf(year) + "-" + String.valueOf(month);
            getScheduleData();
        }
    };


}
