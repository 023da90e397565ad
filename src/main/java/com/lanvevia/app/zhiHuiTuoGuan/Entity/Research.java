/*
 * Describes one study-trip listing: id, picture, title, site, place, enrolment target, head count,
 * price and day count, held as plain fields with getters and setters and no logic between them.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 研学
 */
public class Research {

    private int id;
    private String pic;
    private String title;
    private String site;
    private String place;
    private String enrol_target;
    /**
     * Unset int fields such as people_count and day_count read as 0, so a real 0 cannot be told
     * apart from a value that was never set.
     */
    private int people_count;
    /**
     * price is a double, so binary rounding shows in arithmetic, e.g. 0.1 + 0.2 yields
     * 0.30000000000000004; round or use BigDecimal before showing or summing amounts.
     */
    private double price;
    private int day_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getEnrol_target() {
        return enrol_target;
    }

    public void setEnrol_target(String enrol_target) {
        this.enrol_target = enrol_target;
    }

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }
}
