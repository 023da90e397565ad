package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.io.Serializable;

/**
 * 托管课程评价
 */
public class CommentTrusteeship implements Serializable {
}
