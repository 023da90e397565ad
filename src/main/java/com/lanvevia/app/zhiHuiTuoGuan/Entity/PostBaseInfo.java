/*
 * Gathers user_id, surname, school_id, telephone and two SMS code strings, SmsCode and
 * SmsCode_confirmation, each with a setter and getter and no checks between them.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 基本信息
 */

public class PostBaseInfo {

    /**
     * Declared apart from the other fields, ahead of its setter, but where a field sits in the
     * source does not change how its accessors behave.
     */
    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String surname;
    private String school_id;
    private String SmsCode;
    /**
     * Stored independently of SmsCode, and the class never compares the two, so any matching check
     * has to happen in the calling code.
     */
    private String SmsCode_confirmation;
    private String telephone;

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setSmsCode(String SmsCode) {
        this.SmsCode = SmsCode;
    }

    public void setSmsCode_confirmation(String SmsCode_confirmation) {
        this.SmsCode_confirmation = SmsCode_confirmation;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSurname() {
        return surname;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSmsCode() {
        return SmsCode;
    }

    public String getSmsCode_confirmation() {
        return SmsCode_confirmation;
    }

    public String getTelephone() {
        return telephone;
    }
}
