/*
 * Holds a school help order: the int id of the help item plus the surname, telephone and address
 * as strings, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 校园帮下单
 */
public class PostSchool {

    /**
     * The id defaults to 0 when setSchool_help_id is never called.
     */
    private int school_help_id;
    private String surname;
    private String telephone;
    private String address;

    public int getSchool_help_id() {
        return school_help_id;
    }

    public void setSchool_help_id(int school_help_id) {
        this.school_help_id = school_help_id;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
