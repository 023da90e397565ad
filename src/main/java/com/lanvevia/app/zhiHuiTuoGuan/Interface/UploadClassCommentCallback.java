package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Items;

import java.io.Serializable;

/**
 * Serializable callback that uploads a single Items comment entry.
 */
public interface UploadClassCommentCallback extends Serializable{
    void upload(Items comments);
}
