/*
 * Holds one question entry: int id and status, plus title, creation time, answer count and status
 * text strings, each behind a plain getter and setter pair.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 提问
 */
public class QuestionBean {

    private int id;
    private String title;
    private String created_at;
    /**
     * answer_count is a String, so comparing or summing counts needs Integer.parseInt first, which
     * throws NumberFormatException on non-numeric text.
     */
    private String answer_count;
    /**
     * status is an int code and status_text a separate string; nothing here keeps the two
     * consistent, so update both together.
     */
    private int status;
    private String status_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
