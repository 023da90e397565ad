/*
 * Shows a full-screen, three-page swipeable intro. Each page is an ImageView built from one of
 * three image resources. Swiping to a page calls select, which highlights that page's dot. On the
 * last page the dots are hidden and a start button appears; the button opens LoginActivity and
 * closes this screen, so Back does not return to the intro.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.GuideViewPagerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;

public class GuideActivity extends BasicActivity {
    private Context context = this;
    private LinearLayout pot_linear_layout;
    private ViewPager view_pager;
    private ImageView pot_first, pot_second, pot_third;
    private TextView start;

    private ArrayList<ImageView> imageViews;
    /**
     * Page order follows this array; addView reads exactly three entries from it.
     */
    private int[] resources = {R.mipmap.guide_first, R.mipmap.guide_second, R.mipmap.guide_third};
    private GuideViewPagerAdapter guideViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the intro layout is drawn without the status bar.
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        init();
    }

    private void init() {
        // addView must run before initData, because the adapter is built from the list that
        // addView fills.
        initView();
        addView();
        initData();

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
    }

    private void initView() {
        pot_first = findViewById(R.id.pot_first);
        pot_second = findViewById(R.id.pot_second);
        pot_third = findViewById(R.id.pot_third);
        pot_linear_layout = findViewById(R.id.pot_linear_layout);
        start = findViewById(R.id.start);
        view_pager = findViewById(R.id.view_pager);
    }

    private void addView() {

        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(context);
            // CENTER_CROP fills each page with the image, cropping it where its aspect ratio
            // differs from the page.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(resources[i]);
            imageViews.add(imageView);
        }
    }

    private void initData() {
        guideViewPagerAdapter = new GuideViewPagerAdapter(imageViews);
        view_pager.setAdapter(guideViewPagerAdapter);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // select runs only on page changes, not when the adapter is first attached.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Every dot is reset to the gray frame before one is marked red, so exactly one dot is red for
     * positions 0 to 2.
     */
    private void select(int position) {
        pot_first.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        pot_second.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        pot_third.setBackgroundResource(R.drawable.rounded_rectangle_gray_frame);
        switch (position) {
            case 0:
                pot_first.setBackgroundResource(R.drawable.red_pot);
                pot_linear_layout.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
                break;
            case 1:
                pot_second.setBackgroundResource(R.drawable.red_pot);
                pot_linear_layout.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
                break;
            // Only the last page swaps the dot row for the start button; swiping back to page 0 or
            // 1 hides the button again.
            case 2:
                pot_third.setBackgroundResource(R.drawable.red_pot);
                pot_linear_layout.setVisibility(View.GONE);
                start.setVisibility(View.VISIBLE);
                break;
        }
    }
}
