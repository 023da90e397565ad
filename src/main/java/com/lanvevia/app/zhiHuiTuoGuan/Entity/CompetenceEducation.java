/*
 * Describes one quality-education course: id, classification, enrolment and mechanism text, an
 * enrolled number, a price, a score and a title, all plain Serializable fields with accessors.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 素质教育
 */
public class CompetenceEducation implements Serializable {

    private int id;
    private String classification;
    private String enrolment;
    private String mechanism;
    /**
     * An int, so it reads 0 until set.
     */
    private int number;
    /**
     * A double, so display needs formatting; DecimalFormat("#0.00") turns 12.5 into 12.50.
     */
    private double price;
    /**
     * A double, so fractional scores such as 4.5 fit, unlike the int scores in Comment_list.
     */
    private double score;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getEnrolment() {
        return enrolment;
    }

    public void setEnrolment(String enrolment) {
        this.enrolment = enrolment;
    }

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
