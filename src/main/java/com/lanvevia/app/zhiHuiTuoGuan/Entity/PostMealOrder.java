/*
 * Serializable set of six strings, user_id, setmeal_id, surname, classes, grades and site, each
 * read and written through its own getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 免费试餐订餐
 */
public class PostMealOrder implements Serializable {
    /**
     * A String here, while PostOrder and PostOrdinary in this package keep user_id as an int.
     */
    private String user_id;
    /**
     * Also a String, matching the setmeal_id field in PostOrder and PostOrdinary.
     */
    private String setmeal_id;
    private String surname;
    private String classes;
    private String grades;
    private String site;

    public String getUser_id() {
        return user_id;
    }

    public String getSetmeal_id() {
        return setmeal_id;
    }

    public String getSurname() {
        return surname;
    }

    public String getClasses() {
        return classes;
    }

    public String getGrades() {
        return grades;
    }

    public String getSite() {
        return site;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSetmeal_id(String setmeal_id) {
        this.setmeal_id = setmeal_id;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
