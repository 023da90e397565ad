/*
 * Holds one dated group of attendance checks: a date label and its Check_items.
 * ClassAttendanceDetailFragment parses its trust_check_list array into a list of these.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class Trust_check_list {
    private String date_text;
    private List<Check_items> check_items;

    public void setDate_text(String date_text) {
        this.date_text = date_text;
    }

    public String getDate_text() {
        return date_text;
    }

    public void setCheck_items(List<Check_items> check_items) {
        this.check_items = check_items;
    }

    public List<Check_items> getCheck_items() {
        return check_items;
    }
}
