/*
 * Holds the session as one process-wide instance: access token, alarm telephone, UserInfo, the
 * current Student and a jump id. getInstance creates the instance lazily with double-checked
 * locking. The fragments below read the access token and UserInfo through App.user.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

public class User implements Serializable {

    private String AlarmTelephone;
    private String access_token;
    private UserInfo userInfo;
    private Student student;
    private int jump_id;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public int getJump_id() {
        return jump_id;
    }

    public void setJump_id(int jump_id) {
        this.jump_id = jump_id;
    }

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile User singleton;

    /**
     * Private, so getInstance is the only way to obtain a User.
     */
    private User() {}

    public static User getInstance() {
        if (singleton == null) {
            synchronized (User.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if(singleton == null) {
                    singleton = new User();
                }
            }
        }
        return singleton;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAlarmTelephone() {
        return AlarmTelephone;
    }

    public void setAlarmTelephone(String alarmTelephone) {
        AlarmTelephone = alarmTelephone;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
