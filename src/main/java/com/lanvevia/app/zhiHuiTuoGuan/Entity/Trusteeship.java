/*
 * Describes one care course: ids, names, site, pictures, URL, counts, grades, total and material
 * price, a full flag, a Quality object, an array of SchoolTime slots and a list of
 * CommentTrusteeship entries. It implements Serializable; serializing an instance succeeds only if
 * Quality, every CommentTrusteeship and the list implementation are serializable too, while
 * SchoolTime already is. Getters hand out the stored array and list directly, so edits made
 * through them change this object.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 托管课程
 */
public class Trusteeship implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing any field changes it, and copies serialized before the change then fail to read
     * back.
     */
    private int id;
    private int type_id;
    private String type_name;
    private String title;
    private String site;
    private String small;
    private String pic;
    private String url;
    private int order_count;
    private String grades;
    /**
     * quantity and order_count are separate ints with no relation enforced here, and is_full is
     * stored as given rather than computed from them.
     */
    private int quantity;
    private int comment_count;
    /**
     * total and material_price are separate doubles that nothing here adds together; a caller
     * combining them meets double rounding, e.g. 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double total;
    private double material_price;
    /**
     * isIs_full maps to the property is_full under JavaBeans naming.
     */
    private boolean is_full;
    private Quality quality;
    /**
     * school_times is an array while comments is a List; a null array, an empty array and a filled
     * one are three distinct states for callers.
     */
    private SchoolTime[] school_times;
    private List<CommentTrusteeship> comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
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

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getMaterial_price() {
        return material_price;
    }

    public void setMaterial_price(double material_price) {
        this.material_price = material_price;
    }

    public boolean isIs_full() {
        return is_full;
    }

    public void setIs_full(boolean is_full) {
        this.is_full = is_full;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public SchoolTime[] getSchool_times() {
        return school_times;
    }

    public void setSchool_times(SchoolTime[] school_times) {
        this.school_times = school_times;
    }

    public List<CommentTrusteeship> getComments() {
        return comments;
    }

    public void setComments(List<CommentTrusteeship> comments) {
        this.comments = comments;
    }
}
