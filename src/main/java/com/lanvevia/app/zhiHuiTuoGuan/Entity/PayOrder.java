/*
 * Carries the data to start a payment: order type id, payment type id, body text, trade number,
 * total and user id. Every field has a getter and setter and none is checked, so an unset int
 * reads as 0 and an unset total as 0.0.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 发起支付
 */
public class PayOrder {

    private int type_id;
    private int pay_type_id;
    private String body;
    private String out_trade_no;
    private double total;
    /**
     * User id is an int here, while the Post request classes keep it as a String in some cases and
     * an int in others.
     */
    private int user_id;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(int pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
