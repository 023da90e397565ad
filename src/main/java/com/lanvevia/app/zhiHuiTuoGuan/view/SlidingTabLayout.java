/*
 * Tab strip bound to a ViewPager. setViewPager registers this as the pager's page-change listener
 * and rebuilds one TextView per adapter page inside the inner LinearLayout. onPageScrolled records
 * the page and fraction in current and offset, scrolls the strip to keep that tab centred, and
 * redraws. onDraw reads those two fields to place the underline between the current tab and the
 * next, while onPageSelected recolours the titles. setCurrentTab needs setViewPager to have run
 * first.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTabSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;

/**
 * Tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, an underline
 * that follows the pager, and a tap selects the page. Tabs share the width and scroll when they
 * do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int current;
    private float offset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the inner LinearLayout to the strip's width when the tabs are
        // narrower, which gives the weighted tabs spare space to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; the underline is drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        normalColor = ContextCompat.getColor(context, R.color.colorBlack);
        paint.setColor(selectedColor);
        // 2dp converted to pixels and rounded to the nearest pixel.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the tabs from the pager's current adapter; call it again after the adapter changes.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing this listener first keeps a repeated setViewPager from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 15dp of side padding, truncated to whole pixels.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comparison is made before setCurrentItem, which changes the current
                    // item.
                    boolean reselect = viewPager.getCurrentItem() == position;
                    viewPager.setCurrentItem(position);
                    if (listener == null)
                        return;
                    if (reselect)
                        listener.onTabReselect(position);
                    else
                        listener.onTabSelect(position);
                }
            });
            // Each tab starts at its text width and weight 1 splits any leftover width evenly.
            // When the texts are wider than the strip there is no leftover, and the strip scrolls.
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // offset is reset so the underline sits fully under the current tab. onPageSelected is
        // called directly to colour the titles without waiting for a page change.
        current = viewPager.getCurrentItem();
        offset = 0;
        onPageSelected(current);
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        // getChildAt returns null for a position with no tab, such as when the adapter has no
        // pages.
        View tab = tabs.getChildAt(position);
        if (tab != null)
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++)
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        // Nothing is drawn when there are no tabs or current is out of range.
        if (tab == null)
            return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(current + 1);
        // On the last tab there is no next, and the underline stays put.
        if (next != null && offset > 0) {
            // Linear blend toward the next tab. For example, a tab at 0..100, the next at 100..240
            // and offset 0.25 give an underline from 25 to 135.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // The bar sits along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
