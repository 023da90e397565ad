/*
 * Wraps one date string, kept as text and null until setDate is called.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 托管请假日期
 */
public class TrusteeshipLeave {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
