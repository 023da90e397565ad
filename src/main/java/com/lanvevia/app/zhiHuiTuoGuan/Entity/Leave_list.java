/*
 * Holds one leave or refund entry: a numeric status with its display text, the creation time,
 * leave dates, type and title as strings, and a list of Pics. No method keeps status and
 * status_text in step, so whatever sets one must also set the other.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 请假退款记录
 */
public class Leave_list {

    private int status;
    private String created_at;
    private String status_text;
    /**
     * Leave dates arrive here as one string, whereas PostTrustLeave sends them as a list of
     * strings.
     */
    private String leave_dates;
    private String type_title;
    private String title;
    private List<Pics> pics;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getLeave_dates() {
        return leave_dates;
    }

    public void setLeave_dates(String leave_dates) {
        this.leave_dates = leave_dates;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }
}
