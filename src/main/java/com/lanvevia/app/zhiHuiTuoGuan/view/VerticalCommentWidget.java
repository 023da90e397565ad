package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.Comments;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.TextMovementMethod;

import java.util.List;

/**
 * Column of comments, one row per comment showing its clickable span (Comments.build must have
 * run).
 */
public class VerticalCommentWidget extends LinearLayout {

    /**
     * One movement method is shared by every row.
     */
    private final TextMovementMethod movementMethod = new TextMovementMethod();

    public VerticalCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * With append false the rows shown before (a recycled row's) are removed first.
     */
    public void addComments(List<Comments> comments, boolean append) {
        // With append true, new rows go after those already shown.
        if (!append)
            removeAllViews();
        // 3 dp, truncated to whole pixels.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (Comments comment : comments) {
            TextView row = new TextView(getContext());
            row.setText(comment.getCommentContentSpan());
            row.setTextSize(14);
            row.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlack));
            row.setPadding(0, padding, 0, padding);
            // The movement method lets the clickable spans in a row receive taps.
            row.setMovementMethod(movementMethod);
            addView(row);
        }
    }
}
