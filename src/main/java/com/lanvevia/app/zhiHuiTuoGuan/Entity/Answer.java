/*
 * Carries one answer: who wrote it, its text and time, a picture, a like count, a status code and
 * whether the current user has liked it, all as plain fields with accessors.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 问题的回答
 */
public class Answer {

    private int id;
    private String teacher_name;
    private String text;
    private String answer_time;
    /**
     * Independent of has_user_like; setting one does not change the other.
     */
    private int like;
    private String pic;
    private int status;
    private boolean has_user_like;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Uses the is prefix of a boolean getter, so bean-style JSON mappers see the property as
     * has_user_like.
     */
    public boolean isHas_user_like() {
        return has_user_like;
    }

    public void setHas_user_like(boolean has_user_like) {
        this.has_user_like = has_user_like;
    }
}
