/*
 * Holds one student's profile: ids for the student, school and street, name, grade, class, sex,
 * student code, school title, birth date as text, and whether this is the current student. All
 * fields are read and written through plain getters and setters.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * Serializable lets it go through Java serialization. User is Serializable and keeps a Student
 * field, so Student must also serialize for a User to serialize fully.
 */
public class Student implements Serializable {

    private int id;
    private String surname;
    private String grades;
    private String classes;
    private String sex;
    private String student_code;
    private int school_id;
    private String school_title;
    /**
     * Kept as a String exactly as received. It is not parsed into a date type.
     */
    private String born_on;
    private int street_id;

    private boolean is_current_student;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname() {
        return surname;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getGrades() {
        return grades;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getClasses() {
        return classes;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setStudent_code(String student_code) {
        this.student_code = student_code;
    }

    public String getStudent_code() {
        return student_code;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_title(String school_title) {
        this.school_title = school_title;
    }

    public String getSchool_title() {
        return school_title;
    }

    /**
     * The parameter name differs from the field, but the value is stored into born_on unchanged.
     */
    public void setBorn_on(String born_one) {
        this.born_on = born_one;
    }

    public String getBorn_on() {
        return born_on;
    }

    public int getStreet_id() {
        return street_id;
    }

    public void setStreet_id(int street_id) {
        this.street_id = street_id;
    }

    /**
     * The getter reads isIs_current_student because the field name already begins with is_. A bean
     * tool decapitalizes the remainder and gets the property is_current_student.
     */
    public boolean isIs_current_student() {
        return is_current_student;
    }

    public void setIs_current_student(boolean is_current_student) {
        this.is_current_student = is_current_student;
    }

}
