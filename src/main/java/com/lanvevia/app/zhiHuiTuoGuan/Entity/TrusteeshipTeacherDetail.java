/*
 * Holds a teacher profile as six strings: picture, name, education, school, seniority and
 * teacher_detail, each with a getter and setter and no checks.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 托管教师
 */
public class TrusteeshipTeacherDetail {

    private String pic;
    private String name;
    private String education;
    private String school;
    /**
     * seniority is a String, so sorting by it is textual unless parsed, e.g. "5" sorts after "12".
     */
    private String seniority;
    private String teacher_detail;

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

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getTeacher_detail() {
        return teacher_detail;
    }

    public void setTeacher_detail(String teacher_detail) {
        this.teacher_detail = teacher_detail;
    }
}
