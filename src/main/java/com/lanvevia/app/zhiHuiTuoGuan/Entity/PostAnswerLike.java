/*
 * Sends an answer id and question id as strings; with setters only, the fields can be read back
 * only by reflection.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 回答点赞
 */
public class PostAnswerLike {

    private String question_answer_id;
    private String question_id;

    public void setQuestion_answer_id(String question_answer_id) {
        this.question_answer_id = question_answer_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }
}
