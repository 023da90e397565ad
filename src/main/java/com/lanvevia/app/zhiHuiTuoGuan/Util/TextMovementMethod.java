package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that handles only touches on a clickable span; any other touch is left to
 * the TextView and its row.
 */
public class TextMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch into layout coordinates by taking off the padding and adding the scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout != null) {
            // A touch past the end of a line maps to the nearest character, so it can still land
            // on a span there.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            if (buffer.getSpans(offset, offset, ClickableSpan.class).length > 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        // false lets the TextView and its row handle the touch, such as a click on the whole row.
        return false;
    }
}
