/*
 * Stores one teacher profile as seven strings: picture, name, age, education, specialities,
 * content and detail, each with a getter and setter and no validation.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 名师
 */
public class Teacher {

    private String pic;
    private String name;
    /**
     * age is a String, so comparisons are textual: "9" sorts after "10" unless parsed to a number
     * first.
     */
    private String age;
    private String education;
    private String specialities;
    /**
     * content and detail are separate strings with no link enforced here; both stay null until
     * set.
     */
    private String content;
    private String detail;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
