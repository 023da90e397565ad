/*
 * Holds the content of a school help page as a plain bean: two banner strings, two lists of AdBeen
 * entries and a list of SchoolMarquee news entries. Each is read and written through its paired
 * getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class SchoolHelpInfo {

    private String head_banner ;
    private String middle_banner ;
    /**
     * None of the lists is created here. Each stays null until its setter runs, so callers must
     * handle null as well as empty.
     */
    private List<AdBeen> latest_list;
    private List<AdBeen> thematic_list;
    private List<SchoolMarquee> news_list;

    public String getHead_banner() {
        return head_banner;
    }

    public void setHead_banner(String head_banner) {
        this.head_banner = head_banner;
    }

    public String getMiddle_banner() {
        return middle_banner;
    }

    public void setMiddle_banner(String middle_banner) {
        this.middle_banner = middle_banner;
    }

    public List<AdBeen> getLatest_list() {
        return latest_list;
    }

    public void setLatest_list(List<AdBeen> latest_list) {
        this.latest_list = latest_list;
    }

    public List<AdBeen> getThematic_list() {
        return thematic_list;
    }

    public void setThematic_list(List<AdBeen> thematic_list) {
        this.thematic_list = thematic_list;
    }

    public List<SchoolMarquee> getNews_list() {
        return news_list;
    }

    public void setNews_list(List<SchoolMarquee> news_list) {
        this.news_list = news_list;
    }
}
