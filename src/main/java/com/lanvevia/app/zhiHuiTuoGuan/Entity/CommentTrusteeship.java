/*
 * A comment's text and an integer score, Serializable so it can be put in an Intent or Bundle.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 托管课程评价
 */
public class CommentTrusteeship implements Serializable {

    private String content;
    private int score;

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
