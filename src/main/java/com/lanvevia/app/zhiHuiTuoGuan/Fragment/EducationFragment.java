/*
 * Shows one education offering's detail page: it fetches the record by id, fills header views,
 * loads an HTML body into a WebView, and links two identical rows of four section tabs to scroll
 * positions inside that body. getData parses the response and posts success to the main handler,
 * and setData then fills the views and configures the WebView. Once the page finishes, the page
 * reports its body height and four section offsets, either as JavaScript return values or through
 * a custom-scheme URL. setBodyHeight resizes the WebView, and setTopDistance turns the offsets
 * into scroll positions in index. After that, the scroll listener and tab clicks read index to
 * highlight a tab and to toggle the pinned row TOP.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.EducationDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;

import java.text.DecimalFormat;

/**
 * The fragment receives its context and id through a constructor with arguments, which the
 * ValidFragment lint check reports; this annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class EducationFragment extends Fragment {
    private Context context;
    private View convertView;
    private Handler handler = new Handler();
    private int id;
    private EducationDetail educationDetail;
    private TextView detail_text, trip_text, price_text, notes_text;
    private ImageView detail_image, trip_image, price_image, notes_image;
    private TextView detail_text2, trip_text2, price_text2, notes_text2;
    private ImageView detail_image2, trip_image2, price_image2, notes_image2;
    private MyScrollView my_scroll_view;
    private LinearLayout TOP, TOP2;
    /**
     * Four scroll offsets in screen pixels, one per section tab in the order detail, trip, price,
     * notes. Both the scroll listener and the tab clicks read them.
     */
    private int[] index;
    /**
     * select records the last highlighted tab. linTop holds TOP2's top position, captured on the
     * first scroll event, and isShow compares against it.
     */
    private int select, linTop;
    private WebView webView;
    private ImageView image;
    private TextView title, price, number;
    private ImageView third_icon, second_icon, first_icon;
    private TextView age, place, class_time, service_name, service_intro;
    /**
     * webView_height is the body height reported by the page in CSS pixels, and webView_height2 is
     * the matching height in device pixels. Their ratio scales the page's section offsets.
     */
    private float webView_height, win_density, webView_height2;
    private int win_width;

    public EducationFragment(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but init still runs every time, so
        // views are looked up again and the data is fetched again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.education_detail_fragment, container, false);
        }
        init();
        return convertView;
    }

    private void init() {
        // initView must run first, because the lines below use TOP2.
        initView();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        win_density = metric.density;
        win_width = metric.widthPixels;
        index = new int[4];
        // The inner tab row stays hidden until the page has reported usable heights and offsets.
        TOP2.setVisibility(View.GONE);
        getData();
    }

    private void initView() {
        detail_text = convertView.findViewById(R.id.detail_text);
        trip_text = convertView.findViewById(R.id.trip_text);
        price_text = convertView.findViewById(R.id.price_text);
        notes_text = convertView.findViewById(R.id.notes_text);
        detail_image = convertView.findViewById(R.id.detail_image);
        trip_image = convertView.findViewById(R.id.trip_image);
        price_image = convertView.findViewById(R.id.price_image);
        notes_image = convertView.findViewById(R.id.notes_image);
        detail_text2 = convertView.findViewById(R.id.detail_text2);
        trip_text2 = convertView.findViewById(R.id.trip_text2);
        price_text2 = convertView.findViewById(R.id.price_text2);
        notes_text2 = convertView.findViewById(R.id.notes_text2);
        detail_image2 = convertView.findViewById(R.id.detail_image2);
        trip_image2 = convertView.findViewById(R.id.trip_image2);
        price_image2 = convertView.findViewById(R.id.price_image2);
        notes_image2 = convertView.findViewById(R.id.notes_image2);
        webView = convertView.findViewById(R.id.webView);
        image = convertView.findViewById(R.id.image);
        title = convertView.findViewById(R.id.title);
        price = convertView.findViewById(R.id.price);
        number = convertView.findViewById(R.id.number);
        third_icon = convertView.findViewById(R.id.third_icon);
        second_icon = convertView.findViewById(R.id.second_icon);
        first_icon = convertView.findViewById(R.id.first_icon);
        age = convertView.findViewById(R.id.enrol_target);
        place = convertView.findViewById(R.id.place);
        class_time = convertView.findViewById(R.id.class_time);
        service_name = convertView.findViewById(R.id.service_name);
        service_intro = convertView.findViewById(R.id.service_intro);
        TOP = convertView.findViewById(R.id.TOP);
        TOP2 = convertView.findViewById(R.id.TOP2);
        my_scroll_view = convertView.findViewById(R.id.my_scroll_view);
    }

    /**
     * Rescales the stored offsets using the WebView's actual height divided by the reported body
     * height, then shifts them by TOP2's top. With a reported height of 1200 and an actual height
     * of 2400, an offset of 300 becomes TOP2.getTop() + 600. The scroll listener calls this only
     * while webView_height2 is still 0, and this method sets it, so a second call does not repeat
     * the shift.
     */
    private void setIndex() {
        webView_height2 = webView.getHeight();
        float height3 = webView_height2 / webView_height;
        for (int i = 0; i < index.length; i++) {
            index[i] = TOP2.getTop() + (int) (index[i] * height3);
        }
    }

    /**
     * Runs on the handler's thread after a successful fetch. The null check skips the update once
     * onDestroy has cleared the WebView.
     */
    private Runnable success = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                setData();
            }
        }
    };

    private void setData() {
        setWebView();
        // setWebView comes before loadUrl so that the clients and settings are active for the
        // first load.
        webView.loadUrl(educationDetail.getUrl());
        Glide.with(context).load(educationDetail.getPic()).apply(new RequestOptions()
                .placeholder(R.mipmap.zhanwei_rectangle)
                .error(R.mipmap.zhanwei_rectangle)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        ).into(image);

        title.setText(educationDetail.getTitle());
        // The pattern "#0.00" always gives two decimals and at least one integer digit, so 5 shows
        // as ￥5.00 and 0.5 as ￥0.50.
        price.setText("￥" + new DecimalFormat("#0.00").format(educationDetail.getPrice()));
        number.setText(String.valueOf(educationDetail.getOrder_count()));

        age.setText("招生对象：" + educationDetail.getEnrol_target());
        place.setText("上课地点：" + educationDetail.getPlace());
        class_time.setText("上课时间：" + educationDetail.getClass_time());

        service_name.setText(educationDetail.getService_name());
        service_intro.setText(educationDetail.getService_intro());
        String[] avatar_list = educationDetail.getAvatar_list();
        // The cases fall through on purpose: three avatars fill the third, second and first icons;
        // two fill the second and first; one fills only the first. For a length of 0 or more than
        // 3, no avatar is loaded.
        switch (avatar_list.length) {
            case 3:
                Glide.with(context).load(avatar_list[2]).apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(third_icon);
            case 2:
                Glide.with(context).load(avatar_list[1]).apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(second_icon);
            case 1:
                Glide.with(context).load(avatar_list[0]).apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(first_icon);
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String[] split = url.split("=");
                if (split[0].equals("zhihuituoguan://TopDistance")) {
                    setBodyHeight(split[2], true);
                    setTopDistance(split[1], true);
                }
                // Every URL is reported as handled, so the WebView never navigates by itself after
                // the first load.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webView != null) {
                    // At full progress the page's own functions are queried. evaluateJavascript
                    // delivers each result as JSON text, so a string result arrives with quotes,
                    // for example "1200" including the quotes. A result of null or zero, quoted or
                    // not, hides the inner tab row instead.
                    if (newProgress == 100) {
                        webView.evaluateJavascript("getBodyHeight()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value != null && !value.equals("null") && !value.equals("0") && !value.equals("\"0\"")) {
                                    setBodyHeight(value, false);
                                } else {
                                    TOP2.setVisibility(View.GONE);
                                }
                            }
                        });

                        webView.evaluateJavascript("getTopDistance()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value != null && !value.equals("null") && !value.equals("0") && !value.equals("\"0\"")) {
                                    setTopDistance(value, false);
                                } else {
                                    TOP2.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void setBodyHeight(String height, boolean isUrl) {
        // A URL value is a bare number. A JavaScript value has its surrounding quote characters
        // stripped first, so "\"1200\"" becomes 1200.
        webView_height = isUrl ? Float.valueOf(height) : Float.valueOf(height.substring(1, height.length() - 1));
        // CSS pixels are converted to device pixels by the screen density. For example, 1200 at
        // density 2.0 gives a WebView 2400 pixels tall.
        webView_height2 = webView_height * win_density;
        //根据网页内容高度, 重新设定WebView高度。
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The WebView is forced to full screen width and to the content's pixel height, so the
        // outer scroll view scrolls the whole page and the WebView does not scroll internally.
        layoutParams.width = win_width;
        layoutParams.height = (int) webView_height2;
        webView.setLayoutParams(layoutParams);
        TOP2.setVisibility(View.VISIBLE);
    }

    private void setTopDistance(String distance, boolean isUrl) {
        // Offsets come joined by dashes, for example 0-300-600-900, and the JavaScript form is
        // quoted like the height.
        String[] split = isUrl ? distance.split("-") : distance.substring(1, distance.length() - 1).split("-");
        float[] floats = new float[split.length];
        // When both heights are known, each offset is scaled to device pixels and placed below
        // TOP2. With heights 1200 and 2400 the ratio is 2, so 300 gives index[1] = TOP2.getTop() +
        // 600. Only in this branch are the scroll listener and the tab clicks installed.
        if (webView_height2 != 0 && webView_height != 0) {
            float height3 = webView_height2 / webView_height;
            for (int i = 0; i < split.length; i++) {
                floats[i] = Float.valueOf(split[i]) * height3;
                index[i] = TOP2.getTop() + (int) floats[i];
            }
            my_scroll_view.setScrollViewListener(scrollViewListener);
            setClick();
            TOP2.setVisibility(View.VISIBLE);
        } else {
            // Without heights, the raw offsets are stored unscaled, no listeners are attached, and
            // the inner tab row stays hidden.
            for (int i = 0; i < split.length; i++) {
                floats[i] = Float.valueOf(split[i]);
                index[i] = (int) floats[i];
            }
            TOP2.setVisibility(View.GONE);
        }
    }

    private MyScrollView.ScrollViewListener scrollViewListener = new MyScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(int scrollY) {
            // TOP2's position is captured once, on the first scroll event, and isShow uses it as
            // the threshold.
            if (linTop == 0) {
                linTop = TOP2.getTop();
            }
            if (webView_height2 == 0) {
                setIndex();
            }
            // The tab chosen is the highest one whose offset scrollY has passed; index[0] is never
            // compared. With index {100, 700, 1300, 1900}, a scrollY of 800 highlights tab 1, and
            // anything up to 700 highlights tab 0.
            if (scrollY > index[3]) {
                changeColor(3);
            } else if (scrollY > index[2]) {
                changeColor(2);
            } else if (scrollY > index[1]) {
                changeColor(1);
            } else {
                changeColor(0);
            }
            isShow(scrollY);
        }
    };

    private void setClick() {
        // The tabs in TOP and TOP2 behave alike. Each jumps the scroll view to its section's
        // offset, highlights itself, and updates the pinned row's visibility for that offset.
        detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[0]);
                changeColor(0);
                isShow(index[0]);
            }
        });

        trip_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[1]);
                changeColor(1);
                isShow(index[1]);
            }
        });

        price_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[2]);
                changeColor(2);
                isShow(index[2]);
            }
        });

        notes_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[3]);
                changeColor(3);
                // Only this tab hides the pinned row before isShow runs, and isShow then shows it
                // again if index[3] is at or past linTop.
                TOP.setVisibility(View.GONE);
                isShow(index[3]);
            }
        });

        detail_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[0]);
                changeColor(0);
                isShow(index[0]);
            }
        });

        trip_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[1]);
                changeColor(1);
                isShow(index[1]);
            }
        });

        price_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[2]);
                changeColor(2);
                isShow(index[2]);
            }
        });

        notes_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[3]);
                changeColor(3);
                isShow(index[3]);
            }
        });
    }

    private Runnable failure = new Runnable() {
        @Override
        public void run() {

        }
    };

    private void getData() {
        // The request carries the offering id and the user's access token. Response fields are
        // read through the callback's own getters.
        OkHttp.getRequest(App.URL + App.ROUTE + App.QUALITY_EDUCATION + "?quality_education_id=" + id,
                App.user.getAccess_token(), new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // A response counts as success only when the code is 200, the data text
                        // has more than one character, and its education field has more than one
                        // character. Any other outcome, including a network failure, posts
                        // failure.
                        if (getCode() == 200 && getData() != null && getData().length() > 1) {
                            String education = getDataJSONObject().getString("education");
                            if (education != null && education.length() > 1) {
                                educationDetail = JSON.parseObject(education, EducationDetail.class);
                                // The views are touched only from the handler. It was created when
                                // the fragment was constructed, so it runs on that thread's
                                // looper.
                                handler.post(success);
                            } else {
                                handler.post(failure);
                            }
                        } else {
                            handler.post(failure);
                        }
                    }

                    @Override
                    public void onFail() {
                        handler.post(failure);
                    }
                });
    }

    private void changeColor(int select) {
        // All four tabs are first reset to 14sp grey text with a white indicator, and only the
        // selected one is then set to 18sp red. Any value other than 0 to 2 selects the notes tab.
        detail_text.setTextSize(14);
        detail_text.setTextColor(Color.parseColor("#999999"));
        detail_image.setBackgroundResource(R.color.colorWhite);

        trip_text.setTextSize(14);
        trip_text.setTextColor(Color.parseColor("#999999"));
        trip_image.setBackgroundResource(R.color.colorWhite);

        price_text.setTextSize(14);
        price_text.setTextColor(Color.parseColor("#999999"));
        price_image.setBackgroundResource(R.color.colorWhite);

        notes_text.setTextSize(14);
        notes_text.setTextColor(Color.parseColor("#999999"));
        notes_image.setBackgroundResource(R.color.colorWhite);

        switch (select) {
            case 0:
                detail_text.setTextSize(18);
                detail_text.setTextColor(Color.parseColor("#BE1B1B"));
                detail_image.setBackgroundResource(R.color.colorOrderRed);
                break;
            case 1:
                trip_text.setTextSize(18);
                trip_text.setTextColor(Color.parseColor("#BE1B1B"));
                trip_image.setBackgroundResource(R.color.colorOrderRed);
                break;
            case 2:
                price_text.setTextSize(18);
                price_text.setTextColor(Color.parseColor("#BE1B1B"));
                price_image.setBackgroundResource(R.color.colorOrderRed);
                break;
            default:
                notes_text.setTextSize(18);
                notes_text.setTextColor(Color.parseColor("#BE1B1B"));
                notes_image.setBackgroundResource(R.color.colorOrderRed);
                break;
        }
        // The second tab row is updated with the same selection, so both rows always match.
        changeColor2(select);
    }

    private void changeColor2(int select) {
        detail_text2.setTextSize(14);
        detail_text2.setTextColor(Color.parseColor("#999999"));
        detail_image2.setBackgroundResource(R.color.colorWhite);

        trip_text2.setTextSize(14);
        trip_text2.setTextColor(Color.parseColor("#999999"));
        trip_image2.setBackgroundResource(R.color.colorWhite);

        price_text2.setTextSize(14);
        price_text2.setTextColor(Color.parseColor("#999999"));
        price_image2.setBackgroundResource(R.color.colorWhite);

        notes_text2.setTextSize(14);
        notes_text2.setTextColor(Color.parseColor("#999999"));
        notes_image2.setBackgroundResource(R.color.colorWhite);

        switch (select) {
            case 0:
                detail_text2.setTextSize(18);
                detail_text2.setTextColor(Color.parseColor("#BE1B1B"));
                detail_image2.setBackgroundResource(R.color.colorOrderRed);
                break;
            case 1:
                trip_text2.setTextSize(18);
                trip_text2.setTextColor(Color.parseColor("#BE1B1B"));
                trip_image2.setBackgroundResource(R.color.colorOrderRed);
                break;
            case 2:
                price_text2.setTextSize(18);
                price_text2.setTextColor(Color.parseColor("#BE1B1B"));
                price_image2.setBackgroundResource(R.color.colorOrderRed);
                break;
            default:
                notes_text2.setTextSize(18);
                notes_text2.setTextColor(Color.parseColor("#BE1B1B"));
                notes_image2.setBackgroundResource(R.color.colorOrderRed);
                break;
        }
        // Stored only after both rows have been updated.
        this.select = select;
    }

    private void isShow(int scrollY) {
        // TOP is shown once scrollY reaches the recorded TOP2 position, so it takes the place of
        // the inner row as that row scrolls off. With linTop 900, a scrollY of 950 shows it and
        // 850 hides it.
        if (scrollY >= linTop) {
            TOP.setVisibility(View.VISIBLE);
        } else {
            TOP.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the content and then releases the WebView's history and cache, and pauses it. The
        // field is nulled so the progress callback's null check stops further work.
        my_scroll_view.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }
}
