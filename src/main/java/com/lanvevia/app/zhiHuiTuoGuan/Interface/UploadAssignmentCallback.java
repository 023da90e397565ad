package com.lanvevia.app.zhiHuiTuoGuan.Interface;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_comments;

import java.io.Serializable;
import java.util.List;

/**
 * Callback that uploads one homework comment with its list; it is Serializable, so it can be put
 * in a Bundle.
 */
public interface UploadAssignmentCallback extends Serializable{
    void upload(Homework_comments item, List<Homework_comments> list);

}
