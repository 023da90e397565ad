/*
 * Draws five stars from one shared Path and turns touches into a rate. onTouchEvent maps the x
 * position to a rate, stores it, redraws and calls the listener only when the value differs.
 * onDraw paints each star in the empty colour, then overlays the full colour for whole or half
 * stars, working from rate. The view's natural size is fixed by starSize and gap, both derived
 * from the screen density. rate changes only through touch.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Five stars rated by touch in half-star steps: the rate runs 0 to 10, one per half star.
 * The listener hears every change.
 */
public class StarRatingView extends View {

    private static final int STARS = 5;

    public interface OnRateChangeListener {
        void onRateChange(int rate);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int gap;
    private final int fullColor;
    private final int emptyColor;
    private OnRateChangeListener listener;
    private int rate;

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (24 * density);
        gap = (int) (8 * density);
        fullColor = ContextCompat.getColor(context, R.color.colorPrimary);
        emptyColor = ContextCompat.getColor(context, R.color.colorLine);
        // A five-pointed star in a starSize square, inner radius 0.382 of the outer.
        float r = starSize / 2f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices start at the top (-90°) and step 36°, alternating outer and inner
            // points.
            double angle = Math.toRadians(-90 + i * 36);
            float radius = i % 2 == 0 ? r : r * 0.382f;
            // Points are centred on (r, r), so the star fits its starSize square.
            float x = r + radius * (float) Math.cos(angle);
            float y = r + radius * (float) Math.sin(angle);
            if (i == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }

    public void setOnRateChangeListener(OnRateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, stars are 48 and gaps 16, giving 5 * 48 + 4 * 16 = 304 pixels plus
        // padding.
        int width = STARS * starSize + (STARS - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller parent limit override the natural size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            // Each star is shifted right by one star width plus one gap.
            canvas.translate(getPaddingLeft() + i * (starSize + gap), getPaddingTop());
            paint.setColor(emptyColor);
            canvas.drawPath(star, paint);
            // Half stars filled for this star: 2 full, 1 the left half.
            int fill = rate - 2 * i;
            if (fill > 0) {
                if (fill == 1)
                    canvas.clipRect(0, 0, starSize / 2f, starSize);
                paint.setColor(fullColor);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getPaddingLeft();
        int newRate = 0;
        // A touch at or left of the padding gives rate 0, clearing the rating.
        if (x > 0) {
            // index is the star slot under the touch and within is the offset inside it. With
            // starSize 48 and gap 16, x 70 gives index 1 and within 6, so rate 3; x 100 gives
            // within 36, so rate 4.
            int index = (int) (x / (starSize + gap));
            float within = x - index * (starSize + gap);
            // A touch in a gap counts as a full star. The cap keeps touches past the last star at
            // 10.
            newRate = Math.min(STARS * 2, index * 2 + (within < starSize / 2f ? 1 : 2));
        }
        if (newRate != rate) {
            rate = newRate;
            invalidate();
            if (listener != null)
                listener.onRateChange(rate);
        }
        // Claiming every event keeps move events coming, so dragging updates the rate.
        return true;
    }
}
