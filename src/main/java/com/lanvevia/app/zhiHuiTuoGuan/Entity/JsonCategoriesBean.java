/*
 * Holds lists of Categories and Time_type entries plus start and end month strings, each with a
 * plain getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonCategoriesBean {
    private List<Categories> categories;
    private List<Time_type> time_type;
    /**
     * Both months are raw strings; nothing here parses them or checks that start_month comes
     * before end_month.
     */
    private String end_month;
    private String start_month;

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public void setTime_type(List<Time_type> time_type) {
        this.time_type = time_type;
    }

    public List<Time_type> getTime_type() {
        return time_type;
    }

    public String getEnd_month() {
        return end_month;
    }

    public String getStart_month() {
        return start_month;
    }

    public void setEnd_month(String end_month) {
        this.end_month = end_month;
    }

    public void setStart_month(String start_month) {
        this.start_month = start_month;
    }
}
