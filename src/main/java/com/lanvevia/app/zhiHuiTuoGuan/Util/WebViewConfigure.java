package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView that sits in a scrolling page: JavaScript on, links kept in the view, no
 * scrolling of its own, and an "App" bridge whose resize(height) sets the view's height to the
 * page's (the caller asks for it with javascript:App.resize(...)).
 */
public class WebViewConfigure {

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface"})
    public static void setWebView(final WebView webView, Context context) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(Build.VERSION.SDK_INT >= 19
                ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Moves are consumed so the enclosing scroll view scrolls; taps still reach the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(webView), "App");
    }

    /**
     * Sets the view's height to the page's, given in CSS pixels; callable off the main thread, as
     * a page's App.resize(height) is. A view already released (null) is left.
     */
    public static void resize(final WebView webView, final float height) {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                int px = (int) (height * webView.getResources().getDisplayMetrics().density);
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                if (params != null && params.height != px) {
                    params.height = px;
                    webView.setLayoutParams(params);
                }
            }
        });
    }

    private static class Bridge {
        private WebView webView;

        Bridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void resize(float height) {
            WebViewConfigure.resize(webView, height);
        }
    }
}
