/*
 * Records one homework submission with the submitter's surname, the text content, the finish time
 * as text, and a list of Pics. It implements Serializable, so Java serialization of an instance
 * also needs the list and every Pics element in it to be serializable.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业提交记录
 */
public class Homework_comments implements Serializable {

    private String surname;
    private String content;
    private String finish_time;
    private List<Pics> pics;

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }
}
