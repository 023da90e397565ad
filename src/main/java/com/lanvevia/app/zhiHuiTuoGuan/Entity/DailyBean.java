/*
 * One daily question: its id, the question text, the current answer and a placeholder for an empty
 * answer, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 每日问答
 */
public class DailyBean {

    private int id;
    private String question;
    /**
     * VeryCompanyAdapter puts this in the answer box and sets answer_placeholder as the box's
     * hint, so the placeholder shows while this is null or empty.
     */
    private String answer;
    private String answer_placeholder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer_placeholder() {
        return answer_placeholder;
    }

    public void setAnswer_placeholder(String answer_placeholder) {
        this.answer_placeholder = answer_placeholder;
    }
}
