/*
 * Holds one comment's author, optional recipient (names and ids) and text, plus a display span
 * built from them. build(Context) fills the span, picking the single or reply form by whether a
 * recipient name is present. translationState starts at START and changes only through its setter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.lanvevia.app.zhiHuiTuoGuan.Util.SpanUtils;
import com.lanvevia.app.zhiHuiTuoGuan.Util.TranslationState;

public class Comments {
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int commentType;
    private String from_username;
    private String to_username;
    private int from_user_id;
    private int to_user_id;
    private int id;
    private String content;
    /**
     * Null until build() or setCommentContentSpan runs, so getCommentContentSpan returns null
     * before either.
     */
    private SpannableStringBuilder commentContentSpan;//支持点击的span
    private TranslationState translationState=TranslationState.START;

    public void setTranslationState(TranslationState translationState) {
        this.translationState = translationState;
    }

    public TranslationState getTranslationState() {
        return translationState;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentContentSpan(SpannableStringBuilder commentContentSpan) {
        this.commentContentSpan = commentContentSpan;
    }


    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public SpannableStringBuilder getCommentContentSpan() {
        return commentContentSpan;
    }

    /**
     * The setters do not refresh the span, so call this again after changing names, ids or
     * content. A to_username that is null or empty gives makeSingleCommentSpan with from_username,
     * content and from_user_id; any other value gives makeReplyCommentSpan with both names and
     * both ids.
     */
    public void build(Context context) {
        if (to_username == null || to_username.isEmpty())
            commentContentSpan = SpanUtils.makeSingleCommentSpan(context, from_username, content,
                    from_user_id);
        else
            commentContentSpan = SpanUtils.makeReplyCommentSpan(context, from_username, to_username, content, from_user_id, to_user_id);

    }
}
