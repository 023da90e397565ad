/*
 * Serializable holder for an out_trade_no string and two int ids, pay_type_id and type_id, each
 * with its own getter and setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

public class PayNotify implements Serializable {
    private String out_trade_no;
    /**
     * Int fields read 0 when never set, so a 0 here can mean either unset or an id whose value is
     * 0.
     */
    private int pay_type_id;
    private int type_id;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(int pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
}
