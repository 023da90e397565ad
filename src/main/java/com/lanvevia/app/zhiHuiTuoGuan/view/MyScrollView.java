/*
 * A ScrollView that reports its vertical scroll position to a ScrollViewListener and keeps its
 * parent from taking touch sequences that start on it. Positions are reported during layout scroll
 * changes and on every touch event. After the finger lifts, a Handler keeps polling getScrollY()
 * until the value stops changing, so the listener also hears the positions reached after release.
 * On layout it also remembers the first child of its inner LinearLayout whose tag equals "aaa".
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private GestureDetector mGestureDetector;
    private View view;
    private ScrollViewListener scrollViewListener;
    private int lastScrollY;

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the gesture detector and sets the fading edge length to 0; the
     * other two leave mGestureDetector null.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The single child must be a LinearLayout; the loop stores only the first child tagged
            // "aaa" and stops there.
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            if (linearLayout == null) {
                return;
            }
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getTag() != null && linearLayout.getChildAt(i).getTag().equals("aaa")) {
                    view = linearLayout.getChildAt(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Asking the parent not to intercept on ACTION_DOWN keeps the rest of this touch
                // sequence in this view, even when an enclosing scrolling parent would otherwise
                // claim it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true when the vertical movement is at least as large as the horizontal, e.g.
            // distanceY 8 and distanceX 3.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


/**
 * 方法说明：当前主要用来解析MyScrollView的滑动位置
 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // If the position has moved since the last check, it is saved and another check runs
            // in 5 ms. Example: lastScrollY 100, read 140 → store 140 and recheck. Then 150 →
            // recheck. Then 150 again → no new message. The listener is told the position on every
            // check, including the last one.
            int scrollY = MyScrollView.this.getScrollY();

            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(scrollY);
            }

        }
    };




    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollViewListener != null) {
            // Storing the current position here gives the polling handler the value it compares
            // against after ACTION_UP.
            lastScrollY =getScrollY();
            scrollViewListener.onScrollChanged(lastScrollY);
        }
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            // The first check runs 20 ms after the finger lifts; while the view keeps scrolling,
            // the handler then rechecks every 5 ms.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged(int y);
    }
}
