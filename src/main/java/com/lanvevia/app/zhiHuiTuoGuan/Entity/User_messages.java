package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 消息
 */
public class User_messages {
}
