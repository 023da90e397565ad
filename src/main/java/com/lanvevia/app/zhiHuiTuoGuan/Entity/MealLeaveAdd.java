/*
 * Holds a meal leave request as a start date, an end date and a tips text, all strings. Nothing
 * checks that the start date comes before the end date.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 订餐请假
 */
public class MealLeaveAdd {

    private String start_date;
    private String end_date;
    private String tips;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
