/*
 * One reply: a surname, its text and an integer score, Serializable, with plain accessors.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 点评回复
 */
public class Comment_list implements Serializable {

    private String surname;
    private String content;
    /**
     * Same int type as the score in CommentTrusteeship, so a value copies across without
     * conversion.
     */
    private int score;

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
