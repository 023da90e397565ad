package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 套餐信息
 */
public class CateringInfo {
}
