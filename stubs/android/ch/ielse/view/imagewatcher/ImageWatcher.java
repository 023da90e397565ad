// Stand-in for ImageWatcher (ch.ielse:imagewatcher, not served): a full-screen viewer. show()
// opens on the clicked picture, each page loaded large through the app's Loader (its thumbnail
// shown meanwhile); swiping moves through the group; a tap or Back closes it.
package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Loads url (large) and reports through lc; implemented by the app with Glide. */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    /** What a Loader reports for one picture. */
    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ViewPager pager;
    private final TextView index;
    private Loader loader;
    private int errorImageRes;

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(0xFFFFFFFF);
        index.setTextSize(16);
        addView(index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        setVisibility(GONE);
    }

    /** The status bar's height: the page number is kept below it. */
    public void setTranslucentStatus(int statusBarHeight) {
        ((LayoutParams) index.getLayoutParams()).topMargin = statusBarHeight;
        index.requestLayout();
    }

    /** Shown where a picture fails to load. */
    public void setErrorImageRes(int resId) {
        errorImageRes = resId;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /** Opens on clicked, one page per url; group holds the thumbnails at the same indices. */
    public void show(ImageView clicked, final List<ImageView> group, final List<String> urls) {
        int start = Math.max(0, group.indexOf(clicked));
        // Each page only fits its picture. Unlike ImageWatcher, this stub has no zoom, no
        // drag-to-close and no opening animation.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (position < group.size()) {
                    page.setImageDrawable(group.get(position).getDrawable());
                }
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPressed();
                    }
                });
                container.addView(page);
                if (loader != null) {
                    loader.load(getContext(), urls.get(position), new LoadCallback() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            page.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (placeholder != null) {
                                page.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (errorImageRes != 0) {
                                page.setImageResource(errorImageRes);
                            } else {
                                page.setImageDrawable(errorDrawable);
                            }
                        }
                    });
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(start, false);
        showIndex(start);
        setVisibility(VISIBLE);
    }

    private void showIndex(int position) {
        int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        index.setText(n > 1 ? (position + 1) + "/" + n : "");
    }

    /** Closes the viewer; false when it was not showing. */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        pager.setAdapter(null);
        return true;
    }
}
