/*
 * Describes one question with its author, text, pictures and a list of Answer objects, plus
 * counters and flags. The ints and the boolean default to 0 and false, so a question whose fields
 * were never set reads as id 0, status 0 and not owned by the current user. Lists and strings
 * default to null, so code that iterates pics or answer must check for null first.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 问题详情
 */
public class JsonQuestionDetail {

    private int question_id;
    private int status;
    /**
     * The boolean follows the bean rule of an is-prefixed getter, isBelong_current_user, instead
     * of a get-prefixed one.
     */
    private boolean belong_current_user;
    private String user_img;
    private String user_name;
    private String title;
    /**
     * The creation time is kept as raw text, and nothing here parses or checks it.
     */
    private String created_at;
    private int page_view;
    private String text;
    private List<Pics> pics;
    private List<Answer> answer;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBelong_current_user() {
        return belong_current_user;
    }

    public void setBelong_current_user(boolean belong_current_user) {
        this.belong_current_user = belong_current_user;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public int getPage_view() {
        return page_view;
    }

    public void setPage_view(int page_view) {
        this.page_view = page_view;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    public void setAnswer(List<Answer> answer) {
        this.answer = answer;
    }
}
