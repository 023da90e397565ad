/*
 * Plain mutable record of three ints (id, type_id, category_id) and three strings, each with a
 * setter and getter that store or return the value unchanged.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class Check_items {
    /**
     * Stored as a raw string; nothing here parses or checks its format, and it stays null until
     * set.
     */
    private String classes_time;
    private int category_id;
    private String trust_course_title;
    private int id;
    private int type_id;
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

    public void setTrust_course_title(String trust_course_title) {
        this.trust_course_title = trust_course_title;
    }

    public String getTrust_course_title() {
        return trust_course_title;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setClasses_time(String classes_time) {
        this.classes_time = classes_time;
    }

    public String getClasses_time() {
        return classes_time;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType_title() {
        return type_title;
    }

}
