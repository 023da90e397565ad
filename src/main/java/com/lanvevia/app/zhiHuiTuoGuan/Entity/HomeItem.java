/*
 * Carries one popular course for the home page: title, category, small picture and extras as
 * strings, and total and score as doubles. The numeric fields start at 0.0 rather than null, so a
 * value that was never set cannot be told apart from a real zero.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 首页热门课程
 */
public class HomeItem {

    private String title;
    private double total;
    private String category_title;
    /**
     * Score is a double here, while Education_list keeps its score as a String.
     */
    private double score;
    private String small_pic;
    private String extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
