/*
 * Holds a reply to a class remark: the remark id, content text and a score, all strings, set
 * through setters only.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 点评回复
 */
public class PostRemark {

    private String class_remark_id;
    private String content;
    private String score;

    public void setClass_remark_id(String class_remark_id) {
        this.class_remark_id = class_remark_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
