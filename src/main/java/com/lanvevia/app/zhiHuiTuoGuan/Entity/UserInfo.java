/*
 * Holds a user profile: int id, user name, surname, nickname, picture, role, int sex, birthday,
 * telephone and a visitor flag. It implements Serializable with only primitive and String fields,
 * so standard serialization writes it whole; with no serialVersionUID the runtime derives one from
 * the fields, and adding or removing a field breaks reading older copies.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    private int user_id;
    private String user_name;
    private String sur_name;
    private String nickname;
    private String pic;
    private String role;
    /**
     * sex is an int here but a String in PostWeiXinInfo, so copying between them needs
     * Integer.parseInt, which throws on non-numeric text.
     */
    private int sex;
    /**
     * birthday is a String, so age or date arithmetic needs parsing first.
     */
    private String birthday;
    private String telephone;
    /**
     * isIs_visitor maps to the property is_visitor; the flag reads false until set.
     */
    private boolean is_visitor;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSur_name() {
        return sur_name;
    }

    public void setSur_name(String sur_name) {
        this.sur_name = sur_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }
}
