/*
 * Holds one news entry with a cover image, title, link and add time as strings, each behind a
 * plain getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 资讯
 */
public class Newses {

    private String cover;
    private String title;
    /**
     * Page views are text here, while Information stores them as an int, so the two cannot be
     * compared without parsing.
     */
    private String pageviews;
    private String url;
    private String add_time;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageviews() {
        return pageviews;
    }

    public void setPageviews(String pageviews) {
        this.pageviews = pageviews;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
