/*
 * Holds one news item: picture, title, source site, link, view count and tags. Each field has a
 * plain getter and setter with no checks.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 资讯
 */
public class Information {

    private String pic;
    private String title;
    /**
     * Page views are an int here, unlike Newses, which keeps its count as a String.
     */
    private int pageviews;
    private String site;
    private String url;
    /**
     * The tag array is stored and returned as the same reference, so a caller that changes the
     * array later changes this object too.
     */
    private String[] tag;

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

    public int getPageviews() {
        return pageviews;
    }

    public void setPageviews(int pageviews) {
        this.pageviews = pageviews;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
