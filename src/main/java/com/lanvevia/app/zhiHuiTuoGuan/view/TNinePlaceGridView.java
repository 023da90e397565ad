/*
 * Wraps TSCallImageView2, an ImageView that opens a full-screen dialog with a ViewPager over
 * imageIds when tapped. Each page's ImageView is created when the pager asks for it, loaded by
 * Glide from its list entry, and dismisses the dialog on a tap. currentIndex chooses only the
 * first page shown.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Holder of the picture cell used by the upload grids.
 */
public class TNinePlaceGridView {

    /**
     * Picture cell (in XML: view class="...TNinePlaceGridView$TSCallImageView2"). A tap opens
     * imageIds full screen at currentIndex; swipe to page, tap to close. The adapter sets the
     * public fields on bind.
     */
    public static class TSCallImageView2 extends ImageView {

        public Object imageId;
        public int currentIndex;
        public List<Object> imageIds;
        public ViewGroup ninePlaceGridView;

        public TSCallImageView2(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unset or empty list makes the tap do nothing, so the pager never opens
                    // with zero pages.
                    if (imageIds != null && !imageIds.isEmpty())
                        showPictures();
                }
            });
        }

        private void showPictures() {
            // The dialog is final so each page's click listener can dismiss it.
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ViewPager pager = new ViewPager(getContext());
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // The page count is read live from imageIds, so it follows the list's current
                    // size.
                    return imageIds.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page's key object is the page view itself, as instantiateItem returns
                    // the ImageView.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    ImageView imageView = new ImageView(container.getContext());
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Entries are passed as Objects to Glide's load, so any model Glide accepts,
                    // such as a URL string, works.
                    Glide.with(container.getContext()).load(imageIds.get(position)).into(imageView);
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // Removes the page view the pager dropped, matching the addView in
                    // instantiateItem.
                    container.removeView((View) object);
                }
            });
            // Set after the adapter so the index has pages to refer to; ViewPager clamps an index
            // past the list to the last page.
            pager.setCurrentItem(currentIndex);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
