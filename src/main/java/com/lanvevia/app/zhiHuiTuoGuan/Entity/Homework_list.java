/*
 * Serializable mutable record for one homework entry: ids and titles, author surname and avatar,
 * string timestamps, a has_comment flag, lists of pictures and comments, and an upload callback.
 * Setters store and getters return the same references, so a list a caller gets from a getter and
 * then changes is changed here too.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import com.lanvevia.app.zhiHuiTuoGuan.Interface.UploadAssignmentCallback;

import java.io.Serializable;
import java.util.List;

public class Homework_list implements Serializable{
    private int id;
    private String content;
    private String company_title;
    private String trust_course_title;
    private String org_title;
    private int category_id;
    /**
     * created_at and add_time are separate raw strings; nothing keeps them consistent.
     */
    private String created_at;
    private String surname;
    private String avatar;
    private String add_time;
    private boolean has_comment;
    /**
     * No default list is created, so getPics and getHomework_comments return null until their
     * setters run.
     */
    private List<Pics> pics;
    private List<Homework_comments> homework_comments;

    /**
     * Java serialization of this object needs this callback to be null or itself Serializable, or
     * writeObject throws NotSerializableException. The same holds for every element in pics and
     * homework_comments.
     */
    private UploadAssignmentCallback uploadAssignmentCallback;


    /**
     * isHas_comment and getHas_comment both read has_comment, which defaults to false.
     */
    public boolean isHas_comment() {
        return has_comment;
    }

    public String getCompany_title() {
        return company_title;
    }

    public String getTrust_course_title() {
        return trust_course_title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    public void setTrust_course_title(String trust_course_title) {
        this.trust_course_title = trust_course_title;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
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

    public void setOrg_title(String org_title) {
        this.org_title = org_title;
    }

    public String getOrg_title() {
        return org_title;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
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

    public void setHas_comment(boolean has_comment) {
        this.has_comment = has_comment;
    }

    public boolean getHas_comment() {
        return has_comment;
    }

    public List<Homework_comments> getHomework_comments() {
        return homework_comments;
    }

    public void setHomework_comments(List<Homework_comments> homework_comments) {
        this.homework_comments = homework_comments;
    }

    public UploadAssignmentCallback getUploadAssignmentCallback() {
        return uploadAssignmentCallback;
    }

    public void setUploadAssignmentCallback(UploadAssignmentCallback uploadAssignmentCallback) {
        this.uploadAssignmentCallback = uploadAssignmentCallback;
    }
}
