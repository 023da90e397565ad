/*
 * Describes one weekday entry with id, title, site, order picture, week count, a list of WeekList
 * time slots and a select flag. It implements Serializable, and since WeekList does too, an
 * instance serializes as long as the list implementation does.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 星期
 */
public class Week implements Serializable {

    private int id;
    private String title;
    private String site;
    private String order_pic;
    private int week_count;
    /**
     * The field is camel-case weekList, unlike week_count beside it, so its bean property name is
     * weekList.
     */
    private List<WeekList> weekList;
    /**
     * select defaults to false, and setSelect changes only this field; WeekList has its own select
     * flag, so selecting a Week does not select its slots.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getOrder_pic() {
        return order_pic;
    }

    public void setOrder_pic(String order_pic) {
        this.order_pic = order_pic;
    }

    public int getWeek_count() {
        return week_count;
    }

    public void setWeek_count(int week_count) {
        this.week_count = week_count;
    }

    public List<WeekList> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<WeekList> weekList) {
        this.weekList = weekList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
