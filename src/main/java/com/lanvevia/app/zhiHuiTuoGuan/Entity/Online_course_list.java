/*
 * Describes one online course with a picture, title, play count, content, video link, background
 * image and page link, all as strings. Because it implements Serializable without a declared
 * serialVersionUID, the JVM computes one from the class shape, so adding or removing a field makes
 * copies serialized earlier fail to load.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 在线课程
 */
public class Online_course_list implements Serializable {

    private String pic;
    private String title;
    /**
     * The play count is text and needs parsing before any numeric use.
     */
    private String play_count;
    private String content;
    private String video_url;
    private String background_image;
    private String url;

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

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
