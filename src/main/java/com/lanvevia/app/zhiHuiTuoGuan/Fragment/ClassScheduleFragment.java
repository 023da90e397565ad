package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ClassScheduleDetailAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Schedule;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleItem;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ScheduleList;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.AttendanceCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * 课程表: the queried month as one ClassScheduleDetailAdapter column per day, with arrows that ask
 * the host for the month before or after (updateMonth). Tapping a course tells the host through
 * setAttendance, with the course and its date as "year-month-day".
 */
@SuppressLint("ValidFragment")
public class ClassScheduleFragment extends Fragment {
    private ScheduleList scheduleList;
    private AttendanceCallback attendanceCallback;
    private ClassScheduleDetailAdapter adapter;
    private GridView gridView;
    private TextView month_text;
    private int year, month;

    /**
     * The month is not known until showMonth reads query_time, so year and month stay 0 until
     * onCreateView runs.
     */
    public ClassScheduleFragment(ScheduleList scheduleList, AttendanceCallback attendanceCallback) {
        this.scheduleList = scheduleList;
        this.attendanceCallback = attendanceCallback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.class_schedule_fragment, container, false);
        month_text = convertView.findViewById(R.id.month_text);
        gridView = convertView.findViewById(R.id.schedule_grid);
        adapter = new ClassScheduleDetailAdapter(getContext(), scheduleList) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                View column = super.getView(position, view, parent);
                // Column position 0 is day 1, so the date sent with a tap is position + 1. The
                // hooks are set again on every bind, so a reused column follows the day it now
                // shows.
                watch((ViewGroup) column.findViewById(R.id.linear_layout_vertical), getItem(position), position + 1);
                return column;
            }
        };
        gridView.setAdapter(adapter);
        convertView.findViewById(R.id.last_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // January wraps to December of the year before: year Y, month 1 asks for Y - 1,
                // month 12.
                attendanceCallback.updateMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        convertView.findViewById(R.id.next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // December wraps to January of the next year: year Y, month 12 asks for Y + 1,
                // month 1.
                attendanceCallback.updateMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        // This runs last because it needs month_text, gridView and adapter to be set already.
        showMonth();
        return convertView;
    }

    /**
     * Called by the host with the reloaded month.
     */
    public void setClass_schedule_list(ScheduleList scheduleList) {
        this.scheduleList = scheduleList;
        adapter.setScheduleList(scheduleList);
        // The grid is resized before notifyDataSetChanged, so the new month's columns bind at the
        // new column count.
        showMonth();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the month from query_time ("year-month") and makes the grid one row of day columns.
     */
    private void showMonth() {
        // query_time must have at least two numeric parts. A string with no "-" or with a
        // non-number in the first two parts throws here.
        String[] query_time = scheduleList.getQuery_time().split("-");
        year = Integer.valueOf(query_time[0]);
        month = Integer.valueOf(query_time[1]);
        month_text.setText(year + "年" + month + "月");
        // All days go on one row: with 31 days and an item width of 100 px, the grid has 31
        // columns and is 3100 px wide.
        gridView.setNumColumns(adapter.getCount());
        gridView.setColumnWidth(adapter.getItemWidth());
        gridView.getLayoutParams().width = adapter.getCount() * adapter.getItemWidth();
        gridView.requestLayout();
    }

    /**
     * The adapter keeps the course cells' click listeners to itself, so the fragment hears the taps
     * through each shown course's accessibility delegate, which performClick reaches after the
     * listener. Cell i + 1 of a column is the school time i, as the adapter builds them.
     */
    private void watch(ViewGroup column, Schedule schedule, final int day) {
        for (int i = 0; i < scheduleList.getSchool_time_list().size(); i++) {
            for (final ScheduleItem item : schedule.getTrust_course_list()) {
                // Courses are matched to school times by time_id. The break stops at the first
                // course with that time, so only one course per slot is hooked, and only if it is
                // shown.
                if (item.getTime_id() == scheduleList.getSchool_time_list().get(i).getTime_id()) {
                    if (item.isShow()) {
                        column.getChildAt(i + 1).findViewById(R.id.class_schedule_item_title).setAccessibilityDelegate(new View.AccessibilityDelegate() {
                            @Override
                            public void sendAccessibilityEvent(View host, int eventType) {
                                // super runs first, so the normal accessibility event is still
                                // sent before the host is told.
                                super.sendAccessibilityEvent(host, eventType);
                                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                                    // The parts are not zero-padded, so year Y, month 3, day 5
                                    // gives "Y-3-5".
                                    attendanceCallback.setAttendance(item, year + "-" + month + "-" + day);
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
    }
}
