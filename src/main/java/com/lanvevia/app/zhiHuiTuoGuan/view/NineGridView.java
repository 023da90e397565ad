/*
 * Lays out picture cells from an ImageAdapter in a grid of square cells. setAdapter grows the
 * child ImageViews as needed, hides the extra ones, binds the shown ones and requests a layout.
 * onMeasure then derives columns and cellSize from the width and count, and onLayout places the
 * first count children using those same fields. count, columns and cellSize are shared state, so
 * placement relies on a measure pass having run after the last setAdapter.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine pictures from an ImageAdapter: three columns, two for four pictures, and one
 * larger cell for a single picture. A tap reports the cell's index and ImageView.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX = 9;

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    public interface ImageAdapter {
        int getCount();

        void onBindImage(ImageView imageView, int position);
    }

    private OnImageClickListener listener;
    private final int spacing;
    private int count;
    private int columns;
    private int cellSize;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels; adding 0.5f before the int cast rounds to the nearest pixel.
        spacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Cells are reused across calls; the ones past the adapter's count are hidden.
     */
    public void setAdapter(ImageAdapter adapter) {
        // Adapter items past the ninth are never bound or shown.
        count = Math.min(adapter.getCount(), MAX);
        while (getChildCount() < count) {
            // Children are only ever appended, so each cell's index is its position for good. The
            // click listener captures it once.
            final int position = getChildCount();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onImageClick(position, v);
                }
            });
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Surplus cells are set GONE rather than removed, so a later adapter with more items
            // reuses them.
            getChildAt(i).setVisibility(i < count ? VISIBLE : GONE);
            if (i < count)
                adapter.onBindImage((ImageView) getChildAt(i), i);
        }
        requestLayout();
    }

    /**
     * The shown cells in order, as ImageWatcher expects them.
     */
    public List<ImageView> getImageViews() {
        List<ImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < count; i++)
            imageViews.add((ImageView) getChildAt(i));
        return imageViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Three cells and two gaps fill the inner width. For example, width 330, no padding and
        // spacing 4 give (330 - 8) / 3 = 107.
        cellSize = (width - getPaddingLeft() - getPaddingRight() - 2 * spacing) / 3;
        columns = count == 4 ? 2 : 3;
        if (count == 1) {
            columns = 1;
            // A single picture spans two cells and the gap between them, so 107 * 2 + 4 = 218.
            cellSize = cellSize * 2 + spacing;
        }
        // Ceiling division: count 5 with 3 columns gives (5 + 2) / 3 = 2 rows.
        int rows = (count + columns - 1) / columns;
        int cell = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++)
            getChildAt(i).measure(cell, cell);
        // With no pictures, the zero check keeps the height at 0 instead of -spacing plus padding.
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < count; i++) {
            // The column is i % columns and the row is i / columns. For example, with count 4 and
            // 2 columns, cell 3 lands in column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (cellSize + spacing);
            int top = getPaddingTop() + (i / columns) * (cellSize + spacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
