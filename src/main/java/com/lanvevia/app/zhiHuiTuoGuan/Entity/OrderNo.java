/*
 * Holds the result of creating an order: the trade number as text, the total as a double, a pay id
 * and a body text. It is Serializable and its fields are only Strings, a double and an int, so
 * nothing else needs to be serializable.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 订单号
 */
public class OrderNo implements Serializable {

    private String out_trade_no;
    private double total;
    private int pay_id;
    private String body;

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

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
