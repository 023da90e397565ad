/*
 * Shows a web page inside the app. The launching Intent supplies the URL, a numeric type and a
 * fallback title; init picks the toolbar title and loads the page into a configured WebView. The
 * activity is exposed to page script as the object App. On each progress change it runs script
 * that calls App.resize with the body height, and resize sizes the WebView through
 * WebViewConfigure. onDestroy wipes and releases the WebView and nulls the field, which stops any
 * further resize script.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.WebViewConfigure;

public class InformationDetailActivity extends BasicActivity {
    private String url;//地址
    private Context context = this;//上下文
    private WebView webView;
    private int type;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        initSystemBar(true);
        //获取地址
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        init();
    }

    private void init() {
        back();

        // Types 1 to 6 map to fixed section titles. Any other value, including the -1 used when
        // the extra is missing, shows the title extra, which may be null.
        switch (type) {
            case 1:
                setTitle("致信未来");
                break;
            case 2:
                setTitle("校助");
                break;
            case 3:
                setTitle("线上辅导");
                break;
            case 4:
                setTitle("班务");
                break;
            case 5:
                setTitle("学习规划");
                break;
            case 6:
                setTitle("素质教育");
                break;
            default:
                setTitle(title);
                break;
        }

        webView = findViewById(R.id.webView);
        setWebView();
        // setWebView must run before loadUrl so the settings, the clients and the App interface
        // are in place for the first page.
        webView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        //设置是否可以打开window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置是否使用宽模式
        webSettings.setUseWideViewPort(false);
        //设置是否在概述模式下加载界面
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(true); //设置是否显示缩放按钮
        //设置适应Html5的页面
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //加载模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //存储数据
        webSettings.setDomStorageEnabled(true);
        //调整字体大小
        if (Build.VERSION.SDK_INT >= 19)
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        else webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Child views cannot take focus; together with clearFocus at the end, this keeps focus off
        // the page content.
        webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //设置不使用滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        //设置不使用视觉效果
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        //不使用回弹效果
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for move events consumes them, so dragging does not scroll the
                // WebView itself, while taps and other actions still reach it.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false lets the WebView load each navigated link itself instead of
                // handing it to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // webView here is the activity field, not the callback's view parameter. It is
                // null after clear(), so no script is injected once the activity is destroyed.
                if (webView != null) {
                    // Passes the body's current height to resize() below through the App
                    // interface. It repeats at each progress step so the height follows the
                    // content as it loads.
                    webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
                super.onProgressChanged(view, newProgress);
            }

            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, title);
                // Types 1 to 6 keep their fixed titles over the page's own title. Otherwise the
                // page title replaces the toolbar title unless it is null.
                switch (type) {
                    case 1:
                        setTitle("致信未来");
                        break;
                    case 2:
                        setTitle("校助");
                        break;
                    case 3:
                        setTitle("线上辅导");
                        break;
                    case 4:
                        setTitle("班务");
                        break;
                    case 5:
                        setTitle("学习规划");
                        break;
                    case 6:
                        setTitle("素质教育");
                        break;
                    default:
                        if (s != null) {
                            setTitle(s);
                        }
                        break;
                }
            }
        });
        // Exposes this activity's @JavascriptInterface methods, here resize, to page script under
        // the global name App, which is the name the injected script calls.
        webView.addJavascriptInterface(this, "App");
        webView.clearFocus();
    }

    /**
     * The page's App.resize(height), called off the main thread: the WebView takes the page's
     * height.
     */
    @JavascriptInterface
    public void resize(float height) {
        WebViewConfigure.resize(webView, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    private void clear() {

        // Clears history and cache (disk files included), loads a blank page, frees memory and
        // pauses. It then nulls the field so later progress callbacks skip the resize script.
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
