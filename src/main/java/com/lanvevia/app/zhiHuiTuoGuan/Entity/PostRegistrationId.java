/*
 * Holds two strings, client_type and registration_id, each with a getter and setter, and neither
 * is checked or defaulted, so both stay null until set.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

public class PostRegistrationId {
    private String client_type;
    private String registration_id;

    public String getClient_type() {
        return client_type;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }
}
