/*
 * Plays one online course's video and shows its web page, both taken from the Online_course_list
 * passed in the intent extra "data". initData gives the video view its URL, title and image, and
 * loads the page URL into a WebView that reports its content height back through the "App"
 * JavaScript bridge. Orientation is driven by the video view's ChangeScreen callback,
 * onConfigurationChanged resizes the video and toggles fullscreen, and screen_flag tracks
 * landscape so the back key and the video's back button return to portrait before leaving.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Online_course_list;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.WebViewConfigure;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyVideoView;

public class OnlineTutoringDetailActivity extends BasicActivity {
    private int id;
    private View failure_refresh;
    private Context context = this;
    private WebView webView;
    private MyVideoView my_video_view;
    private Online_course_list online_course_list;
    /**
     * screen_flag is true while in landscape; it is set both when fullscreen is requested and when
     * the configuration change arrives.
     */
    private boolean screen_flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_tutoring_detail);
        // The extra must be present, since initData reads its fields straight away.
        online_course_list = (Online_course_list) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webView);
        failure_refresh = findViewById(R.id.failure_refresh);
        my_video_view = (MyVideoView) findViewById(R.id.my_video_view);
        // The video area starts at the portrait height from the dimension resource, the same
        // height onConfigurationChanged restores when turning back to portrait.
        setVideoScreenSize((int)getResources().getDimension(R.dimen.unfixed_dp_185));
        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }));
        initData();
    }
    private void initData() {
        my_video_view.setChangeScreen(changeScreen);
        my_video_view.setUrl(online_course_list.getVideo_url());
        my_video_view.setTitle(online_course_list.getTitle());
        my_video_view.setVideo_image(online_course_list.getBackground_image());
        // The video's back button returns to portrait when in landscape and closes the activity
        // only from portrait.
        my_video_view.setBack(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(screen_flag){//横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{//竖屏
                    finish();
                }
            }
        }));
        setWebView();
        webView.loadUrl(online_course_list.getUrl());
    }
    @SuppressLint({"SetJavaScriptEnabled","JavascriptInterface", "AddJavascriptInterface"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        //让网页自适应屏幕宽度

        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDisplayZoomControls(true);
        // This setting is replaced by the version check below, which sets TEXT_AUTOSIZING on
        // KitKat and later and NORMAL before it.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // JavaScript is needed for the page to report its height by calling App.resize.
        webSettings.setJavaScriptEnabled(true);// 是否允许执行js
        // Cache模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //垂直、水平滚动条不显示
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // With scrolling and overscroll off, the height set through resize decides how much of the
        // page shows.
        webView.setScrollContainer(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Move events are consumed here, so dragging does not scroll the WebView's content; other
        // touch actions still reach it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Returning false keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // On each progress change the page is asked to call App.resize with its body
                // height; once onDestroy sets webView to null the call is skipped.
                if (webView != null) {
                    webView.loadUrl("javascript:App.resize" +
                            "(document.body.getBoundingClientRect().height)");
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //设置js可以直接调用原生函数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is added only on API 17 and later, where @JavascriptInterface methods
            // such as resize are exposed; below that the page's App.resize calls reach nothing.
            webView.addJavascriptInterface(this, "App");
        }

        webView.clearFocus();

    }
    private void getData(){
        OkHttp.getRequest(App.URL + App.ROUTE + App.ONLINE_COURSE + "?online_course_id="
                + id, App.user.getAccess_token(),  new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if(getCode() == 200 && getData() != null) {
                    String data1 = getDataJSONObject().getString("online_course");
                    if (data1 != null && !data1.isEmpty()) {
                        online_course_list = JSON.parseObject(data1,Online_course_list.class);
                        failure_refresh.setVisibility(View.GONE);
                        initData();
                        return;
                    }
                }
                Toast.makeText(context, "页面加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                failure_refresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests landscape for fullscreen and portrait otherwise, and records it in screen_flag at
     * once, before the configuration change arrives.
     */
    private MyVideoView.ChangeScreen changeScreen = new MyVideoView.ChangeScreen() {
        @Override
        public void change(boolean isFullscreen) {
            screen_flag = isFullscreen;
            if(isFullscreen) {//是竖屏
                //切屏到横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                //切屏到竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };
    /**
     * 重写onConfigurationChanged方法，监听手机横竖屏改变后调整视频大小
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the video full height and the window fullscreen; portrait restores the
        // fixed height. Each branch clears the opposite window flag first, so the two are never
        // set together.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            //是横屏
            screen_flag = true;
            setVideoScreenSize(ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //是竖屏
            screen_flag = false;
            setVideoScreenSize((int)getResources().getDimension(R.dimen.unfixed_dp_185));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    /**
     * 设置播放视频区域大小，这里主要分横竖屏
     * @param matchParent 视频区域高度
     */
    private void setVideoScreenSize(int  matchParent) {
        // Width is always match-parent; only the height differs, MATCH_PARENT in landscape and the
        // dimension resource in portrait.
        ViewGroup.LayoutParams layoutParams = my_video_view.getLayoutParams();
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = matchParent;
        my_video_view.setLayoutParams(layoutParams);
    }
    @Override
    protected void onResume() {
        super.onResume();
       // Playback follows the activity lifecycle, resumed here and paused in onPause.
       my_video_view.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
       my_video_view.pause();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In landscape, back requests portrait and consumes the key so the activity stays
            // open; in portrait the default handling runs.
            if(screen_flag) {//是横屏
                //切换竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 横竖屏切换
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
        if (webView != null) {
            // History and the cache, disk files included, are cleared before the page is blanked.
            webView.clearHistory();
            webView.clearCache(true);
            // Loads a blank page so the current page stops before this WebView is paused and the
            // reference is dropped.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            // Clearing the field also makes the progress callback skip its resize call.
            webView = null;
        }
    }

}
