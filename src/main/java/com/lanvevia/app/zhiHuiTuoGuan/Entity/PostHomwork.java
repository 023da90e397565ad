/*
 * Holds three text fields, content, title and text, two lists of picture strings, pics and img,
 * and a homework id as a string, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

/**
 * 上传作业、提问
 */
public class PostHomwork {

    private String content;
    /**
     * The picture lists are stored and returned by reference, so a caller that changes its list
     * after setPics also changes what this object holds.
     */
    private List<String> pics;
    private String homework_id;
    private String title;
    private String text;
    private List<String> img;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
