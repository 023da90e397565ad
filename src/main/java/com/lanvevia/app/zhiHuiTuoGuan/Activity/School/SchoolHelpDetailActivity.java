/*
 * Shows the detail page of one school-help item and lets the user either call a service number or
 * go on to order it. onCreate reads the item id and title from the Intent, and getData asks the
 * server for that item. The reply is parsed into schoolHelpDetail and posted to the handler, which
 * runs either update (fill the header views and load the item's web page) or failure (show the
 * retry view). The page is shown in a WebView inside MyScrollView. Page progress and outer
 * scrolling both make the page report its height back through the "App" JavaScript bridge, and
 * resize then stretches the WebView to that height.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.text.DecimalFormat;

public class SchoolHelpDetailActivity extends BasicActivity {
    private Context context = this;

    private ImageView icon;
    private TextView title_text;
    private TextView price_text;
    private TextView old_price_text;
    private TextView count_text;
    private LinearLayout consultation;
    private TextView sign_up;

    /**
     * Pixel height last computed in resize from the height the page reported, compared with the
     * WebView's current height to avoid needless relayouts.
     */
    private int webView_height;
    private float win_density;//密度比例
    private int win_width;//窗口宽度
    private WebView webView;

    private View failure_refresh;
    private MyScrollView myScrollView;

    /**
     * Built when the activity is constructed, so the update and failure runnables posted to it
     * touch views on that thread rather than on the network callback's thread.
     */
    private Handler handler = new Handler();

    /**
     * Item id from the Intent; it is -1 when the extra is missing and is sent to the server as the
     * id query parameter.
     */
    private int id;
    private String title;
    /**
     * Filled by getData, read by setData, and handed to SchoolOrderActivity when the sign-up
     * button is pressed.
     */
    private SchoolHelpDetail schoolHelpDetail;

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // onDestroy sets webView to null, so a reply that arrives after the screen is gone
            // does not try to fill views.
            if (webView == null) {
                return;
            }
            setData();
            failure_refresh.setVisibility(View.GONE);
        }
    };
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_help_detail);
        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        title = intent.getStringExtra("title");
        init();
    }

    private void init() {
        back();
        setTitle(title);

        initView();

        // Density and width are read once here; resize uses them to turn page heights into pixel
        // sizes at full window width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        win_density = dm.density;
        win_width = dm.widthPixels;

        setClick();

        // Last step, after setClick, so the retry view already has its listener if this first
        // request fails.
        getData();
    }

    private void initView() {
        icon = findViewById(R.id.icon);
        title_text = findViewById(R.id.title_text);
        price_text = findViewById(R.id.price);
        old_price_text = findViewById(R.id.old_price);
        count_text = findViewById(R.id.count);

        webView = findViewById(R.id.webView);

        failure_refresh = findViewById(R.id.failure_refresh);
        myScrollView = findViewById(R.id.my_scroll_view);
        consultation = findViewById(R.id.consultation);
        sign_up = findViewById(R.id.sign_up);
    }

    private void setClick() {
        // The retry view only appears through the failure runnable, and tapping it repeats the
        // same request.
        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        }));
        myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int y) {
                if (webView != null) {
                    webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
            }
        });

        consultation.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number under AlarmTelephone in the "userInfo" preferences, with an
                // empty string when it was never stored, and shows it as the dialog title with
                // call and cancel buttons.
                String telephone = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("AlarmTelephone", "");
                Log.i("msg", telephone);
                Bundle bundle = new Bundle();
                bundle.putString("title", telephone);
                bundle.putString("message", "客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString("yes", "呼叫");
                bundle.putString("no", "取消");
                TipsDialog tipsDialog = TipsDialog.newInstance(bundle);
                tipsDialog.show(getSupportFragmentManager(), "dialog");
            }
        }));

        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Application.Login() returns false the click is dropped and no order screen
                // opens.
                boolean isLogin = Application.Login();

                if (!isLogin) {
                    return;
                }

                Intent intent = new Intent(context, SchoolOrderActivity.class);
                // The order screen reads this extra back with getSerializableExtra, so it must
                // stay under the same key.
                intent.putExtra("schoolHelpDetail", schoolHelpDetail);
                startActivity(intent);
            }
        }));
    }

    /**
     * Sets up the WebView before each page load and registers this activity as the "App" object
     * that the injected resize script calls.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //打开页面时，自适应手机屏幕
        //是否支持缩放，默认为true
        webSettings.setSupportZoom(true);
        //将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(false);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置是否显示缩放的按钮，默认false
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setJavaScriptEnabled(true);

        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // This check decides the final layout algorithm, replacing the SINGLE_COLUMN value set
        // above: TEXT_AUTOSIZING on API 19 and newer, NORMAL below that.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        //去掉滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        //去掉滚动条阴影
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes only drag (ACTION_MOVE) events, so the WebView never scrolls on its own
                // and taps still reach the page.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Injects the resize call at every progress step, so the height is reported again
                // as the page loads.
                if (SchoolHelpDetailActivity.this.webView != null) {
                    SchoolHelpDetailActivity.this.webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
                super.onProgressChanged(webView, i);
            }
        });
        webView.addJavascriptInterface(this, "App");
    }

    /**
     * Called from page JavaScript on a thread that is not the UI thread, so the layout change is
     * posted with runOnUiThread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        //更新 webView的高度
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page reports CSS pixels; for example, a height of 600 at density 2.5 gives
                // 1500 device pixels.
                webView_height = (int) (height * win_density);
                LinearLayout.LayoutParams linearParams = null;
                // New layout params are set only when the height changed, since the scroll
                // listener and progress callbacks call this very often.
                if (webView_height != SchoolHelpDetailActivity.this.webView.getHeight()) {
                    linearParams = new LinearLayout.LayoutParams(
                            win_width,
                            webView_height);
                    SchoolHelpDetailActivity.this.webView.setLayoutParams(linearParams);
                }
            }
        });
    }

    /**
     * Sends the access token with a GET for this id, then moves to the UI thread through the
     * handler in both the success and failure paths.
     */
    private void getData() {
        OkHttp.getRequest(App.URL + App.ROUTE + App.SCHOOL_HELPS_VIEW + "?id=" + id, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // A reply counts only with code 200 and a data string longer than one character,
                // and then only if its SchoolHelpsInfo field is also longer than one character;
                // anything else shows the retry view.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    String SchoolHelpsInfo = getDataJSONObject().getString("SchoolHelpsInfo");
                    if (SchoolHelpsInfo != null && SchoolHelpsInfo.length() > 1) {
                        schoolHelpDetail = JSON.parseObject(SchoolHelpsInfo, SchoolHelpDetail.class);
                        handler.post(update);
                        return;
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
     * Runs from update after a successful reply, so schoolHelpDetail is set; the WebView is set up
     * again on every successful retry.
     */
    private void setData() {
        setWebView();
        // Because of LOAD_CACHE_ELSE_NETWORK, a copy of the page already in the cache is shown
        // without checking the network.
        webView.loadUrl(schoolHelpDetail.getUrl());

        Glide.with(context).load(schoolHelpDetail.getPic()).apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(icon);

        title_text.setText(schoolHelpDetail.getTitle());

        // "#0.00" always prints two decimals, so 12.5 shows as ￥12.50 and 0 as ￥0.00.
        price_text.setText("￥" + new DecimalFormat("#0.00").format(schoolHelpDetail.getPrice()));
        old_price_text.setText("￥" + new DecimalFormat("#0.00").format(schoolHelpDetail.getOld_price()));
        count_text.setText("销量" + schoolHelpDetail.getOrder_count() + "件");

        // Sign-up is allowed only when the server marks the item enabled; otherwise the button is
        // greyed and made not clickable.
        if (schoolHelpDetail.isIs_enable()) {
            sign_up.setClickable(true);
            sign_up.setBackgroundResource(R.color.colorOrderRed);
        } else {
            sign_up.setClickable(false);
            sign_up.setBackgroundResource(R.color.colorLine);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops any update or failure runnable still waiting, so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);
        // Takes the WebView and the rest of the content out of the scroll view before the WebView
        // is cleared.
        myScrollView.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            // Nulling the field makes update, the scroll listener and the progress callback skip
            // their WebView work from now on.
            webView = null;
        }
    }
}
