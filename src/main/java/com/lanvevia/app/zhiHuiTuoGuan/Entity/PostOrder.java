/*
 * Serializable order record combining a user_id, the child's surname, classes, grades and site, an
 * out_trade_no, the course ids quality_id and quality_type_id, a setmeal_id, a type_isp code and
 * seven week_no string arrays. Every field is set and read through plain accessors with no
 * cross-checks, so no combination of fields is enforced by this class. The courseID property is
 * exposed to fastjson under the name CourseID through its JSONField annotation.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 下单
 */
public class PostOrder implements Serializable {
    private int user_id;
    private String surname;
    private String classes;
    private String grades;
    private String out_trade_no;
    private String site;
    /**
     * Int ids read 0 until set, so a 0 cannot be told apart from a value that was never filled in.
     */
    private int quality_id;// 课程ID
    private int quality_type_id;//课程Type ID
    private String setmeal_id;//试餐的ID

    /**
     * An int with no constants or range check in this class, so any code value is accepted and
     * stored.
     */
    private int type_isp;//支付宝和微信

    public int getType_isp() {
        return type_isp;
    }

    public void setType_isp(int type_isp) {
        this.type_isp = type_isp;
    }

    public void setQuality_id(int quality_id) {
        this.quality_id = quality_id;
    }

    public void setQuality_type_id(int quality_type_id) {
        this.quality_type_id = quality_type_id;
    }

    public void setSetmeal_id(String setmeal_id) {
        this.setmeal_id = setmeal_id;
    }

    /**
     * Stores the given array reference itself, so later changes to the caller's array show up in
     * this order, and the other six week setters work the same way.
     */
    public void setWeek_no_1(String[] week_no_1) {
        this.week_no_1 = week_no_1;
    }

    public void setWeek_no_2(String[] week_no_2) {
        this.week_no_2 = week_no_2;
    }

    public void setWeek_no_3(String[] week_no_3) {
        this.week_no_3 = week_no_3;
    }

    public void setWeek_no_4(String[] week_no_4) {
        this.week_no_4 = week_no_4;
    }

    public void setWeek_no_5(String[] week_no_5) {
        this.week_no_5 = week_no_5;
    }

    public void setWeek_no_6(String[] week_no_6) {
        this.week_no_6 = week_no_6;
    }

    public void setWeek_no_7(String[] week_no_7) {
        this.week_no_7 = week_no_7;
    }

    /**
     * fastjson reads and writes this property under the key CourseID, while the Java accessors
     * keep the names getCourseID and setCourseID.
     */
    @JSONField(name = "CourseID")
    private String courseID;

    /**
     * Seven arrays, one per week_no slot from 1 to 7, each null until its setter is called and set
     * independently of the others.
     */
    private String[] week_no_1;// 选课
    private String[] week_no_2;// 选课
    private String[] week_no_3;// 选课
    private String[] week_no_4;// 选课
    private String[] week_no_5;// 选课
    private String[] week_no_6;// 选课
    private String[] week_no_7;// 选课

    public int getQuality_id() {
        return quality_id;
    }

    public int getQuality_type_id() {
        return quality_type_id;
    }

    public String getSetmeal_id() {
        return setmeal_id;
    }

    /**
     * Returns the stored array, not a copy, and the other week getters behave the same.
     */
    public String[] getWeek_no_1() {
        return week_no_1;
    }

    public String[] getWeek_no_2() {
        return week_no_2;
    }

    public String[] getWeek_no_3() {
        return week_no_3;
    }

    public String[] getWeek_no_4() {
        return week_no_4;
    }

    public String[] getWeek_no_5() {
        return week_no_5;
    }

    public String[] getWeek_no_6() {
        return week_no_6;
    }

    public String[] getWeek_no_7() {
        return week_no_7;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }


    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
