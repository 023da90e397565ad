/*
 * Shows the detail of one research study: it requests the study by id, parses the JSON into a
 * ResearchDetail and fills a header, an item list, up to three avatars and an embedded web page.
 * The network callback posts to a main-thread Handler, and setData then loads the page; when
 * loading reaches 100 the page's getBodyHeight() and getTopDistance() scripts report its height
 * and four section offsets. The height is converted to pixels to stretch the WebView to its full
 * content, while the section offsets become scroll positions in index. Scroll events and taps on
 * either of two tab bars read index, highlight one tab on both bars, and show the bar TOP once the
 * scroll reaches the top of the bar TOP2.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ResearchDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;

import java.text.DecimalFormat;

/**
 * Lint's ValidFragment check is suppressed because this fragment is built through a constructor
 * with arguments instead of a no-argument one.
 */
@SuppressLint("ValidFragment")
public class ResearchDetailFragment extends Fragment {
    /**
     * Context passed at construction; Glide loads and item-row inflation use it.
     */
    private Context context;
    /**
     * Research study id appended to the request URL in getData.
     */
    private int id;
    /**
     * Root view, inflated once and returned again on later onCreateView calls; every lookup in
     * initView searches it.
     */
    private View convertView;
    private RelativeLayout detail_linearLayout, trip_linearLayout,
            price_linearLayout, notes_linearLayout;
    private RelativeLayout detail_linearLayout2, trip_linearLayout2,
            price_linearLayout2, notes_linearLayout2;
    private TextView detail_text, trip_text, price_text, notes_text;
    private ImageView detail_image, trip_image, price_image, notes_image;
    private TextView detail_text2, trip_text2, price_text2, notes_text2;
    private ImageView detail_image2, trip_image2, price_image2, notes_image2;
    private ImageView image, third_icon, second_icon, first_icon;
    private TextView title, price, number;
    private WebView webView;
    private LinearLayout message, TOP,TOP2;
    /**
     * Position of the last highlighted tab, written by changeColor2 with whatever value it
     * receives.
     */
    private int select;
    /**
     * webView_height is the page height as the page reports it and webView_height2 the matching
     * pixel height; their ratio turns page offsets into pixels. Both stay 0 until a height
     * arrives.
     */
    private float webView_height, webView_height2;
    /**
     * Top of TOP2, read on the first scroll event; isShow compares scroll positions against it,
     * and 0 means not read yet.
     */
    private int linTop;
    /**
     * Set on the response callback before success is posted; setData reads it on the main thread.
     */
    private ResearchDetail researchDetail;
    /**
     * Receives the detail's is_user_book flag through enable() when the data is shown.
     */
    private TravelDetailActivity.GetData getData;

    /**
     * Only stores its arguments; view binding and the request wait until onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ResearchDetailFragment(Context context, int id, TravelDetailActivity.GetData getData) {
        this.context = context;
        this.id = id;
        this.getData = getData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, and init runs only when it is
        // first inflated, so views are bound and the detail data is requested once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.research_detail_fragment, container, false);
            init();
        }
        return convertView;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so posted runnables may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Runs after a successful parse. The webView check skips setData once onDestroy has nulled it,
     * so a late response never reaches torn-down views.
     */
    private Runnable success = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                setData();
            }
        }
    };
    /**
     * Posted for any failed or unusable response; it does nothing, so the screen keeps its initial
     * layout.
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            
        }
    };

    private void init() {
        initView();
        // Density and width are read before the request starts because setBodyHeight needs both to
        // size the WebView.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        win_density = dm.density;
        win_width = dm.widthPixels;
        // Four scroll targets, one per tab, in the order detail, trip, price, notes.
        index = new int[4];
        // The inline tab bar stays hidden until the page reports a usable height and section
        // offsets.
        TOP2.setVisibility(View.GONE);
        getData();
    }

    private void initView() {
        detail_linearLayout = (RelativeLayout) convertView.findViewById(R.id.detail_linearLayout);
        trip_linearLayout = (RelativeLayout) convertView.findViewById(R.id.trip_linearLayout);
        price_linearLayout = (RelativeLayout) convertView.findViewById(R.id.price_linearLayout);
        notes_linearLayout = (RelativeLayout) convertView.findViewById(R.id.notes_linearLayout);
        detail_linearLayout2 = (RelativeLayout) convertView.findViewById(R.id.detail_linearLayout2);
        trip_linearLayout2 = (RelativeLayout) convertView.findViewById(R.id.trip_linearLayout2);
        price_linearLayout2 = (RelativeLayout) convertView.findViewById(R.id.price_linearLayout2);
        notes_linearLayout2 = (RelativeLayout) convertView.findViewById(R.id.notes_linearLayout2);
        detail_text = (TextView) convertView.findViewById(R.id.detail_text);
        trip_text = (TextView) convertView.findViewById(R.id.trip_text);
        price_text = (TextView) convertView.findViewById(R.id.price_text);
        notes_text = (TextView) convertView.findViewById(R.id.notes_text);
        detail_image = (ImageView) convertView.findViewById(R.id.detail_image);
        trip_image = (ImageView) convertView.findViewById(R.id.trip_image);
        price_image = (ImageView) convertView.findViewById(R.id.price_image);
        notes_image = (ImageView) convertView.findViewById(R.id.notes_image);
        detail_text2 = (TextView) convertView.findViewById(R.id.detail_text2);
        trip_text2 = (TextView) convertView.findViewById(R.id.trip_text2);
        price_text2 = (TextView) convertView.findViewById(R.id.price_text2);
        notes_text2 = (TextView) convertView.findViewById(R.id.notes_text2);
        detail_image2 = (ImageView) convertView.findViewById(R.id.detail_image2);
        trip_image2 = (ImageView) convertView.findViewById(R.id.trip_image2);
        price_image2 = (ImageView) convertView.findViewById(R.id.price_image2);
        notes_image2 = (ImageView) convertView.findViewById(R.id.notes_image2);
        webView = (WebView) convertView.findViewById(R.id.webView);
        image = (ImageView) convertView.findViewById(R.id.image);
        title = (TextView) convertView.findViewById(R.id.title);
        price = (TextView) convertView.findViewById(R.id.price);
        number = (TextView) convertView.findViewById(R.id.number);
        third_icon = (ImageView) convertView.findViewById(R.id.third_icon);
        second_icon = (ImageView) convertView.findViewById(R.id.second_icon);
        first_icon = (ImageView) convertView.findViewById(R.id.first_icon);
        message = (LinearLayout) convertView.findViewById(R.id.message);
        TOP = (LinearLayout) convertView.findViewById(R.id.TOP);
        TOP2 = (LinearLayout) convertView.findViewById(R.id.TOP2);
        my_scroll_view = (MyScrollView) convertView.findViewById(R.id.my_scroll_view);
    }

    private int[] index;
    private float win_density;
    private MyScrollView my_scroll_view;
    private int win_width;

    /**
     * Rescales the values already in index by the ratio of the WebView's laid-out height to the
     * page height and shifts them below TOP2. For example, 3600 px against a page height of 1200
     * gives ratio 3, so a stored 400 becomes TOP2's top plus 1200. It rewrites index in place, so
     * each call scales the stored values again.
     */
    private void setIndex() {
        webView_height2 = webView.getHeight();
        float i = webView_height2 / webView_height;
        for (int k = 0; k < index.length; k++) {
            index[k] = TOP2.getTop() + (int) (index[k] * i);
        }
    }

    /**
     * Fills the screen from researchDetail, then configures the WebView and starts loading; the
     * page's own reports later size it and build the tab offsets. It must run on the main thread
     * with researchDetail set.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        getData.enable(researchDetail.isIs_user_book());

        Glide.with(context)
                .load(researchDetail.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_rectangle)
                        .error(R.mipmap.zhanwei_rectangle)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(image);
        title.setText(researchDetail.getTitle());
        // Always two decimals and at least one integer digit, so 5 shows as ￥5.00 and 1234.5 as
        // ￥1234.50.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        price.setText("￥" + decimalFormat.format(researchDetail.getPrice()));
        number.setText(String.valueOf(researchDetail.getPeople_count()));

        // Rows are appended to message on every call, so running setData twice would list the
        // items twice.
        addView();

        String[] avatar_list = researchDetail.getAvatar_list();
        // The cases fall through with no break: length 3 loads the third, second and first
        // avatars, 2 loads the second and first, 1 only the first. Any other length, including 0,
        // loads none and leaves the icons at their layout visibility.
        switch (avatar_list.length) {
            case 3:
                Glide.with(context)
                        .load(avatar_list[2])
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.zhanwei_square)
                                .error(R.mipmap.zhanwei_square)
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(third_icon);
                third_icon.setVisibility(View.VISIBLE);
            case 2:
                Glide.with(context)
                        .load(avatar_list[1])
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.zhanwei_square)
                                .error(R.mipmap.zhanwei_square)
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(second_icon);
                second_icon.setVisibility(View.VISIBLE);
            case 1:
                Glide.with(context)
                        .load(avatar_list[0])
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.zhanwei_square)
                                .error(R.mipmap.zhanwei_square)
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(first_icon);
                first_icon.setVisibility(View.VISIBLE);
        }

        // Settings and clients are attached before loadUrl so the progress callback and URL
        // interception apply to this first load.
        setWebView();
        //加载远程网页
        webView.loadUrl(researchDetail.getUrl());
    }

    /**
     * Inflates one row per item and appends it to message in list order; an empty list adds
     * nothing. The last row's separator is hidden, so with three items only the first two show a
     * line.
     */
    private void addView() {
        for (int i = 0; i < researchDetail.getItems().size(); i++) {
            // Inflated with no parent, so message's addView supplies the layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.webview_detail_item, null);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);
            View line = view.findViewById(R.id.line);

            //条目图片
            Glide.with(context)
                    .load(researchDetail.getItems().get(i).getPic())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.zhanwei_square)
                            .error(R.mipmap.zhanwei_square)
                            .centerInside()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(pic);
            title.setText(researchDetail.getItems().get(i).getTitle());
            value.setText(researchDetail.getItems().get(i).getValue());

            message.addView(view);

            if (i == researchDetail.getItems().size() - 1)
                line.setVisibility(View.GONE);

        }
    }

    /**
     * Prepares the WebView to act as a fixed-height block that does not scroll by itself, and
     * wires the two ways the page reports its layout: navigating to a special URL, and two script
     * functions called when loading completes.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportZoom(true);
        // Zoom stays allowed, but wide viewport and overview mode are off, so the page lays out at
        // the view's own width in a single column.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置javascript允许执行
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存

        //开启DOM存储
        webSettings.setDomStorageEnabled(true);

        //去掉滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Not a scroll container and never overscrolling, which together with the touch listener
        // below stops the WebView from scrolling on its own.
        webView.setScrollContainer(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //添加触摸监听，使滚动无效
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //当检测到ACTION_MOVE事件时，停止事件
                    //滚动Y轴无效
                    return true;
                }
                return false;
            }
        });

        //设置WebViewClient拦截打开页面
        webView.setWebViewClient(new WebViewClient() {
            /*
             * Give the host application a chance to take over the control when a new
             * url is about to be loaded in the current WebView.
             *
             * @param view   The WebView that is initiating the callback.
             * @param url    The url to be loaded.
             * @return True if the host application wants to leave the current WebView
             *         and handle the url itself, otherwise return false.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String[] box = url.split("=");
                if (box[0].equals("zhihuituoguan://TopDistance")) {
                    // Height goes first because setTopDistance only scales offsets once both
                    // height fields are non-zero. URL values carry no quotes, hence isActivity is
                    // true.
                    setBodyHeight(box[2], true);
                    setTopDistance(box[1], true);
                }
                // Every URL counts as handled, so the WebView never leaves the loaded page,
                // whether or not the URL was a layout report.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            /*
             * Tell the host application the current progress of loading a page.
             *
             * @param view        The WebView that initiated the callback.
             * @param newProgress Current page loading progress, represented by
             *                    an integer between 0 and 100.
             */
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The null check skips progress events that arrive after onDestroy.
                if (webView != null) {
                    if (newProgress == 100) {
                        // The reply arrives JSON-encoded; the code expects a quoted string such as
                        // "\"1200\"", which setBodyHeight unquotes.
                        webView.evaluateJavascript("getBodyHeight()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // A missing function yields null or "null", and a zero height in
                                // either form leaves nothing to lay out, so the inline tab bar is
                                // hidden.
                                if (value == null || value.equals("null") || value.equals("0") || value.equals("\"0\"")) {
                                    TOP2.setVisibility(View.GONE);
                                } else {
                                    setBodyHeight(value, false);
                                }

                            }
                        });
                        // Requested after the height so that its reply can be scaled; an empty or
                        // zero reply hides TOP2 as above.
                        webView.evaluateJavascript("getTopDistance()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value == null || value.equals("null") || value.equals("0") || value.equals("\"0\"")) {
                                    TOP2.setVisibility(View.GONE);
                                } else {
                                    setTopDistance(value, false);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Parses the page height, keeps it and its pixel size, and stretches the WebView to the screen
     * width and that height. Script replies lose their first and last character; URL values are
     * used as they are. A reply of "\"1200\"" at density 3 gives webView_height 1200 and a WebView
     * 3600 px tall. Non-numeric text throws NumberFormatException.
     */
    private void setBodyHeight(String box, boolean isActivity) {
        if (webView != null) {
            if (isActivity) {
                webView_height = Float.valueOf(box);
            } else {
                webView_height = Float.valueOf(box.substring(1,box.length()-1));
            }
            webView_height2 = webView_height * win_density;
            // The cast requires the WebView's parent to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            linearParams.width = win_width;
            linearParams.height = (int) webView_height2;
            webView.setLayoutParams(linearParams);
            // Shown here, then hidden again by setTopDistance if its offsets cannot be scaled.
            TOP2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the dash-separated section offsets into positions comparable with the scroll view's
     * scrollY. index has only four slots, so more than four parts throws. Example: reply
     * "\"0-400-800-1000\"", heights 1200 and 3600 (ratio 3), and TOP2 at top 500 give index 500,
     * 1700, 2900, 3500.
     */
    private void setTopDistance(String box,boolean isActivity) {
        String[] box2;
        if (isActivity){
            box2 = box.split("-");
        }else {
            box2 = box.substring(1,box.length()-1).split("-");
        }
        float[] f = new float[box2.length];
        // Scaling needs a known page height; without one the raw offsets are stored unscaled and
        // the tab bar is hidden.
        if (webView_height2 != 0 && webView_height != 0) {
            float i = webView_height2 / webView_height;
            for (int k = 0; k < box2.length; k++) {
                f[k] = Float.valueOf(box2[k]) * i;
                // Shifting by TOP2's top places each offset in the scroll content's coordinates.
                index[k] = TOP2.getTop() + (int) f[k];
            }
            //设置监听，与scrollview联动
            my_scroll_view.setScrollViewListener(scrollViewListener);
            setClick();
            TOP2.setVisibility(View.VISIBLE);
        } else {
            for (int k = 0; k < box2.length; k++) {
                f[k] = Float.valueOf(box2[k]);
                index[k] =  (int) f[k];
            }
            TOP2.setVisibility(View.GONE);
        }
    }

    /**
     * @param: scrollY       ScrollView滚动的Y轴坐标
     * @describe: 控制详情栏展示隐藏,和Title高亮事件
     */
    private MyScrollView.ScrollViewListener scrollViewListener = new MyScrollView.ScrollViewListener() {
        // ScrollView滚动监听
        @Override
        public void onScrollChanged(int scrollY) {
            // TOP2's top is read here, after layout has run, since before layout getTop() still
            // returns 0.
            if (linTop == 0)
                linTop = TOP2.getTop();
            // With no pixel height recorded, index is rebuilt from the WebView's measured height.
            if (webView_height2 == 0)
                setIndex();
            // Picks the last section whose position lies above scrollY: with index 500, 1700,
            // 2900, 3500 a scrollY of 2000 highlights tab 1, and anything up to 1700 highlights
            // tab 0.
            if (scrollY > index[3])
                changeColor(3);
            else if (scrollY > index[2])
                changeColor(2);
            else if (scrollY > index[1])
                changeColor(1);
            else
                changeColor(0);
            isShow(scrollY);
        }
    };

    /**
     * @describe: Title监听事件
     */
    private void setClick() {
        // Both tab bars get the same handlers: a tap jumps the scroll view to that tab's stored
        // position, highlights the tab on both bars and sets TOP's visibility for that position.
        detail_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[0]);
                changeColor(0);
                isShow(index[0]);

            }
        });

        trip_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[1]);
                changeColor(1);
                isShow(index[1]);
            }
        });

        price_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[2]);
                changeColor(2);
                isShow(index[2]);
            }
        });

        notes_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[3]);
                changeColor(3);
                // TOP is hidden first, then isShow(index[3]) decides its final visibility from the
                // target position.
                TOP.setVisibility(View.GONE);
                isShow(index[3]);
            }
        });

        detail_linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[0]);
                changeColor(0);
                isShow(index[0]);

            }
        });

        trip_linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[1]);
                changeColor(1);
                isShow(index[1]);
            }
        });

        price_linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[2]);
                changeColor(2);
                isShow(index[2]);
            }
        });

        notes_linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_scroll_view.scrollTo(0, index[3]);
                changeColor(3);
                isShow(index[3]);
            }
        });
    }

    /**
     * Requests the study with the signed-in user's access token. A response counts only when the
     * code is 200, the data is longer than one character and its research_study entry is too;
     * otherwise failure is posted. Both outcomes reach the main thread through handler.
     */
    private void getData() {
        OkHttp.getRequest(App.URL + App.ROUTE + App.RESEARCH_STUDY + "?research_study_id=" + (id), App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // getData() here is the callback's own accessor for the response body, not
                    // this fragment's method.
                    if (getData() != null && getData().length() > 1) {
                        String string = getDataJSONObject().getString("research_study");
                        if (string != null && string.length() > 1) {
                            // Parsing happens on the callback's thread; only the finished object
                            // is used on the main thread.
                            researchDetail = JSON.parseObject(string, ResearchDetail.class);
                            handler.post(success);
                            return;
                        }
                    }
                }
                handler.post(failure);
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }

    /**
     * @param:   position  标题所在游标，0为第一个，以此类推
     * @describe: 改变第一部分标题字体颜色与大小
     */
    private void changeColor(int position) {
        // Resets all four tabs of the first bar to size 14 grey with a white marker before
        // highlighting one, so afterwards exactly one tab is red at size 18. Any position other
        // than 0 to 2 highlights notes.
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

        switch (position) {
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

        // The second bar is updated with the same position so both bars show the same tab.
        changeColor2(position);
    }

    /**
     * @param:      sender      标题所在游标，0为第一个，以此类推
     * @describe:    改变第二部分标题字体颜色与大小
     */
    private void changeColor2(int sender) {
        // Same reset-then-highlight as changeColor, applied to the second bar's views.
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

        switch (sender) {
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
        // Stores the position as received, even a value outside 0 to 3.
        this.select=sender;
    }

    /**
     * @param:      scrollY     ScrollView滚动的Y轴坐标
     * @describe:    控制详情栏展示隐藏
     */
    private void isShow(int scrollY) {
        // With linTop 500, a scrollY of 500 shows TOP and 499 hides it.
        if (scrollY >= linTop) {
            TOP.setVisibility(View.VISIBLE);
        } else {
            TOP.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is blanked and paused before the reference is dropped.
        my_scroll_view.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            // Nulling webView makes the success runnable and the progress callback skip their work
            // after destruction.
            webView = null;
        }
    }
}
