/*
 * Describes one child with an int student_id and string fields for surname, grades, classes,
 * school_id, student_code, birthday and sex, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 列表中的postChidInfo
 */
public class PostChidInfo {

    /**
     * An int, so it reads 0 until setStudent_id is called, and unlike the string fields it is
     * never null.
     */
    private int student_id;
    private String surname;
    private String grades;
    private String classes;
    /**
     * Kept as a String here, while student_id in this class is an int.
     */
    private String school_id;
    private String student_code;
    /**
     * Birthday and sex are plain strings, and this class enforces no format or set of allowed
     * values for them.
     */
    private String birthday;
    private String sex;

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getSurname() {
        return surname;
    }

    public String getGrades() {
        return grades;
    }

    public String getClasses() {
        return classes;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getStudent_code() {
        return student_code;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setStudent_code(String student_code) {
        this.student_code = student_code;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
