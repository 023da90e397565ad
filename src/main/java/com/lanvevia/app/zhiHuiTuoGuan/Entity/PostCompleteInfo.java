/*
 * Collects a student's details, surname, grades, classes, school_id, student_code, birthday and
 * sex, together with student_surname, a captcha and a telephone number, all as strings with a
 * getter and setter each.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class PostCompleteInfo {

    /**
     * A separate field from student_surname, so setting one leaves the other unchanged and each
     * has to be set on its own.
     */
    private String surname;
    private String grades;
    private String classes;
    private String school_id;
    private String student_code;
    private String birthday;
    private String sex;
    private String student_surname;// 	学生名字
    /**
     * Stored exactly as given, with no validation, so an empty or null code passes through this
     * class unchanged.
     */
    private String captcha;// 验证码
    /**
     * Kept as a String rather than a number, so leading zeros and a plus sign are preserved as
     * typed.
     */
    private String telephone;// 手机号

    public void setStudent_surname(String student_surname) {
        this.student_surname = student_surname;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getStudent_surname() {
        return student_surname;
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
