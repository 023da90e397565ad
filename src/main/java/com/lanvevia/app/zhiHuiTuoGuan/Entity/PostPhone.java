/*
 * Holds user_id, sms_code and telephone strings, set through setters only, with no getters to read
 * them back here.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 请求验证
 */

public class PostPhone {
    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String sms_code;
    private String telephone;

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
