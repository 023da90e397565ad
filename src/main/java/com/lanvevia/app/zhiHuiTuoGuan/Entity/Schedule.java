/*
 * Describes one day of the timetable with a day string, a week_text string and a list of
 * ScheduleItem entries held in a field named trust_course_list.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 课表
 */

public class Schedule {

    private String day;
    private String week_text;
    /**
     * Null until setTrust_course_list is called, and the getter returns the stored list itself
     * rather than a copy.
     */
    private List<ScheduleItem> trust_course_list;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek_text() {
        return week_text;
    }

    public void setWeek_text(String week_text) {
        this.week_text = week_text;
    }

    public List<ScheduleItem> getTrust_course_list() {
        return trust_course_list;
    }

    public void setTrust_course_list(List<ScheduleItem> trust_course_list) {
        this.trust_course_list = trust_course_list;
    }


}
