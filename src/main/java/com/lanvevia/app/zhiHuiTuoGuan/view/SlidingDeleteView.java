package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Row that slides left to reveal a delete panel. Its one child is a horizontal layout holding
 * the content (lay_container, as wide as the row) and the panel after it. On release it snaps
 * open when dragged past half the panel, else closed.
 */
public class SlidingDeleteView extends HorizontalScrollView {

    public interface OnDeleteViewStateChangedListener {
        void onVisibile();

        void onGone();

        /** A touch starts or moves on this row while its panel is closed. */
        void onDownOrMove();
    }

    private OnDeleteViewStateChangedListener listener;
    /**
     * False by default: until setEnable(true) the row neither intercepts nor scrolls.
     */
    private boolean enable;
    private boolean open;

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnDeleteViewStateChangedListener(OnDeleteViewStateChangedListener listener) {
        this.listener = listener;
    }

    public void setDeleteViewGone() {
        // The scroll animates, but the state changes at once. onGone fires only if the panel was
        // open.
        smoothScrollTo(0, 0);
        setOpen(false);
    }

    private void setOpen(boolean open) {
        // The listener hears only real changes. A snap back to the same state stays silent.
        if (this.open == open)
            return;
        this.open = open;
        if (listener == null)
            return;
        if (open)
            listener.onVisibile();
        else
            listener.onGone();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This is reported before the event reaches the children or the scrolling. Once the panel
        // is open it stops.
        if (!open && listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE))
            listener.onDownOrMove();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, every touch goes to the children.
        return enable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the touch lets it pass on to the parents.
        if (!enable)
            return false;
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // CANCEL snaps too, so a row is not left half open when a parent takes the gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Because the content is as wide as the row, the panel width is the difference. For
            // example, a child 480 px wide in a 360 px row gives a 120 px panel, which opens once
            // dragged past 60 px.
            int panel = getChildAt(0).getWidth() - getWidth();
            boolean show = getScrollX() > panel / 2;
            smoothScrollTo(show ? panel : 0, 0);
            setOpen(show);
        }
        return handled;
    }
}
