/*
 * Mutable record for one feed entry: text, author, category, counts, a like flag, picture and
 * comment lists, and a praise span. Unlike Homework_list and Items, it does not implement
 * Serializable. Each setter stores its argument and each getter returns it unchanged, with no
 * derived values.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import android.text.SpannableStringBuilder;

import java.util.Date;
import java.util.List;

public class InteractionList {
    private int id;
    private String content;
    private String company_title;
    private int category_id;
    /**
     * created_at is a java.util.Date while add_time is a String, so callers handle the two time
     * fields differently.
     */
    private Date created_at;
    private String surname;
    private String avatar;
    /**
     * like_count and comment_count are stored on their own; nothing here keeps comment_count equal
     * to comments.size() or keeps like_count in step with is_user_like.
     */
    private int like_count;
    private String category_title;
    private String add_time;
    private int comment_count;
    /**
     * Read through getIs_user_like; defaults to false.
     */
    private boolean is_user_like;
    private String like_text;
    private List<Pics> pics;
    /**
     * Null until set; each element's span stays null until that element's build(Context) runs.
     */
    private List<Comments> comments;
    /**
     * Null until setPraiseSpan runs; unlike Comments, this class has no method that builds its
     * span.
     */
    private SpannableStringBuilder praiseSpan;

    public void setIs_user_like(boolean is_user_like) {
        this.is_user_like = is_user_like;
    }

    public boolean getIs_user_like() {
        return is_user_like;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    public String getCompany_title() {
        return company_title;
    }

    /**
     * Stores the Date reference itself, so a caller that later changes that Date also changes this
     * entry's value.
     */
    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname() {
        return surname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setLike_text(String like_text) {
        this.like_text = like_text;
    }

    public String getLike_text() {
        return like_text;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setPraiseSpan(SpannableStringBuilder praiseSpan) {
        this.praiseSpan = praiseSpan;
    }

    public SpannableStringBuilder getPraiseSpan() {
        return praiseSpan;
    }
}
