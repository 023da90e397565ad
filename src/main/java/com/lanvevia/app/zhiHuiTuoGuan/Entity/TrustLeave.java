/*
 * Holds a leave calendar result: start and end strings, query_time, month_range and a list of
 * TrusteeshipLeave dates; it does not check that those dates fall between start and end.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 托管请假月历
 */
public class TrustLeave {

    /**
     * start and end are Strings, so range checks need parsing them into a date type first.
     */
    private String start;
    private String end;
    private String query_time;
    private String month_range;
    private List<TrusteeshipLeave> dates;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getQuery_time() {
        return query_time;
    }

    public void setQuery_time(String query_time) {
        this.query_time = query_time;
    }

    public String getMonth_range() {
        return month_range;
    }

    public void setMonth_range(String month_range) {
        this.month_range = month_range;
    }

    public List<TrusteeshipLeave> getDates() {
        return dates;
    }

    public void setDates(List<TrusteeshipLeave> dates) {
        this.dates = dates;
    }
}
