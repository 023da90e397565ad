/*
 * Gathers the fields of one study-trip sign-up: the trip's int id, two name strings, a telephone
 * string and a province, city and area triple, each with a getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 研学报名
 */
public class ResearchOrder {

    /**
     * research_study_id defaults to 0, so an order built without calling setResearch_study_id
     * carries 0 rather than a real trip id.
     */
    private int research_study_id;
    private String student_surname;
    private String surname;
    /**
     * telephone is a String, which keeps leading zeros and a plus sign that an integer type would
     * drop.
     */
    private String telephone;
    private String province;
    private String city;
    private String area;

    public int getResearch_study_id() {
        return research_study_id;
    }

    public void setResearch_study_id(int research_study_id) {
        this.research_study_id = research_study_id;
    }

    public String getStudent_surname() {
        return student_surname;
    }

    public void setStudent_surname(String student_surname) {
        this.student_surname = student_surname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
