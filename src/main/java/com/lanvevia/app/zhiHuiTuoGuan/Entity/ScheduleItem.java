/*
 * Holds one schedule entry as parsed by fastjson: course, category and time ids, a title, and a
 * flag read from the JSON key is_colorful.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ScheduleItem {

    private int trust_course_id;
    private int category_id;
    private int time_id;
    private String title;
    /**
     * fastjson reads and writes this flag under the key is_colorful, not isShow. Java code reaches
     * it through isShow() and setShow().
     */
    @JSONField(name = "is_colorful")
    private boolean isShow;

    public int getTrust_course_id() {
        return trust_course_id;
    }

    public void setTrust_course_id(int trust_course_id) {
        this.trust_course_id = trust_course_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getTime_id() {
        return time_id;
    }

    public void setTime_id(int time_id) {
        this.time_id = time_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

}
