/*
 * Plain mutable record of two ints and five strings, each with a setter and getter that store or
 * return the value unchanged, with no checks. Unset ints read 0 and unset strings read null.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class Attendance {
    private int id;
    private int type_id;
    /**
     * created_at and date are raw strings; nothing parses them, and any ordering on them is string
     * order, not date order.
     */
    private String created_at;
    private String trust_course_title;
    private String date;
    private String check_text;
    private String type_title;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setTrust_course_title(String trust_course_title) {
        this.trust_course_title = trust_course_title;
    }

    public String getTrust_course_title() {
        return trust_course_title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setCheck_text(String check_text) {
        this.check_text = check_text;
    }

    public String getCheck_text() {
        return check_text;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType_title() {
        return type_title;
    }

}
