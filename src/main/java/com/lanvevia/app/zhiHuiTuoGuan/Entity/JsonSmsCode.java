/*
 * Carries one SmsCode string, stored and returned unchanged by its setter and getter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 验证码
 */

public class JsonSmsCode {

    private String SmsCode;


    public String getSmsCode() {
        return SmsCode;
    }

    public void setSmsCode(String SmsCode) {
        this.SmsCode = SmsCode;
    }


}
