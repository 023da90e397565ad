/*
 * Holds user_id, interaction_id and is_like strings, set through setters only.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 动态点赞
 */

public class PostInteractionLike {

    private String user_id;
    private String interaction_id;
    /**
     * A String rather than a boolean, so this class fixes no allowed values for it.
     */
    private String is_like;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setInteraction_id(String interaction_id) {
        this.interaction_id = interaction_id;
    }
}
