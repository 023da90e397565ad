package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Listener that receives the text content when a comment is clicked.
 */
public interface OnPraiseOrCommentClickListener {
    void onCommentClick(String content);
}
