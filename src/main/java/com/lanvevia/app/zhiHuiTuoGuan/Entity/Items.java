/*
 * Serializable mutable record for one posted item. It holds text, titles, author surname and
 * avatar, a raw add_time string, pictures, a comment list with an is_user_commented flag, and an
 * upload callback. Each accessor stores or returns the field as it is, with no checks.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import com.lanvevia.app.zhiHuiTuoGuan.Interface.UploadClassCommentCallback;

import java.io.Serializable;
import java.util.List;

public class Items implements Serializable {
    private int id;
    private String content;
    private String company_title;
    private String surname;
    private String avatar;
    private String add_time;
    /**
     * pics and comment_list are null until set, and their getters return the stored list itself.
     */
    private List<Pics> pics;
    private String trust_classes_title;
    private String students_title;

    /**
     * Read through getIs_user_commented; defaults to false and is not derived from comment_list.
     */
    private boolean is_user_commented;
    private List<Comment_list> comment_list;

    /**
     * Serializing an Items needs this callback to be null or Serializable, or writeObject throws
     * NotSerializableException. Every element of pics and comment_list must meet the same rule.
     */
    private UploadClassCommentCallback uploadClassCommentCallback;

    public UploadClassCommentCallback getUploadClassCommentCallback() {
        return uploadClassCommentCallback;
    }

    public void setUploadClassCommentCallback(UploadClassCommentCallback uploadClassCommentCallback) {
        this.uploadClassCommentCallback = uploadClassCommentCallback;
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

    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    public String getCompany_title() {
        return company_title;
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

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setTrust_classes_title(String trust_classes_title) {
        this.trust_classes_title = trust_classes_title;
    }

    public String getTrust_classes_title() {
        return trust_classes_title;
    }

    public void setStudents_title(String students_title) {
        this.students_title = students_title;
    }

    public String getStudents_title() {
        return students_title;
    }

    public void setIs_user_commented(boolean is_user_commented) {
        this.is_user_commented = is_user_commented;
    }

    public boolean getIs_user_commented() {
        return is_user_commented;
    }

    public List<Comment_list> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment_list> comment_list) {
        this.comment_list = comment_list;
    }

}
