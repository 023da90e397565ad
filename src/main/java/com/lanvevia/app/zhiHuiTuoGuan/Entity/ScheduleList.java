/*
 * Holds a timetable result: a list of Schedule entries, a list of ScheduleListTime slots, and the
 * strings today and query_time; it only stores these and does not relate them to each other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 课程表
 */
public class ScheduleList {

    /**
     * Both lists are null until set and are handed out by reference from their getters.
     */
    private List<Schedule> dates;
    private List<ScheduleListTime> school_time_list;
    private String today;
    private String query_time;

    public List<Schedule> getDates() {
        return dates;
    }

    public void setDates(List<Schedule> dates) {
        this.dates = dates;
    }

    public List<ScheduleListTime> getSchool_time_list() {
        return school_time_list;
    }

    public void setSchool_time_list(List<ScheduleListTime> school_time_list) {
        this.school_time_list = school_time_list;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getQuery_time() {
        return query_time;
    }

    public void setQuery_time(String query_time) {
        this.query_time = query_time;
    }
}
