/*
 * Builds comment text in a SpannableStringBuilder. appendName writes each user name and colours
 * only the span it just added, and the two public builders join one or two names, with the reply
 * word and a full-width colon, before the content.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Builds the text of a class-circle comment with the user names coloured: "A：content" or
 * "A 回复 B：content". The user ids are not used: no screen shows another user.
 */
public class SpanUtils {

    public static SpannableStringBuilder makeSingleCommentSpan(Context context, String from_username, String content, int from_user_id) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(context, builder, from_username);
        return builder.append("：").append(content);
    }

    public static SpannableStringBuilder makeReplyCommentSpan(Context context, String from_username, String to_username, String content, int from_user_id, int to_user_id) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(context, builder, from_username);
        builder.append(" 回复 ");
        appendName(context, builder, to_username);
        return builder.append("：").append(content);
    }

    private static void appendName(Context context, SpannableStringBuilder builder, String name) {
        // The start offset is taken before appending so the colour covers only this name. For
        // example, in "A 回复 B：…", B's span starts right after "A 回复 ".
        int start = builder.length();
        builder.append(name);
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after the name, such as the reply word or
        // the colon, uncoloured.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comment_name)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
