/*
 * Shows one after-school care package fetched from the server, with an optional meal plan, and
 * lets the user call support or go on to order it. Each time the view is created, the views are
 * bound, the WebView is configured, the support number is read from the "userInfo" preferences and
 * a GET is issued. The callback stores the parsed package, meal plan, total and message in fields,
 * then posts one of three Runnables (update, error, failure) through the fragment's Handler; each
 * one switches between the content, no-service and retry panels. The embedded WebView never
 * scrolls itself: the page reports its height back through the "App" bridge, and the outer
 * MyScrollView does the scrolling.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderTaoCanActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.WebViewConfigure;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.text.DecimalFormat;

public class TrusteeshipOrdinaryPuHuiWuTuoFragment extends Fragment implements View.OnClickListener {
    private View convertView;
    private TextView tvName;
    private ImageView imageView;
    private TextView tvPrice;
    private MyScrollView scrollView;
    private WebView webView;
    private TextView title;

    private View no_service;
    private TextView tip_text;
    private View failure_refresh;
    private LinearLayout consultation;
    private TextView sign_up;
    private TextView price,tv_title;
    private TextView tvTishi;
    private TextView tvTime;
    private LinearLayout lin_yyc;
    private LinearLayout lin_bottom;
    private RelativeLayout relativeLayout;
    /**
     * Parse results are posted through this Handler instead of touching views inside the network
     * callback.
     */
    private Handler handler = new Handler();
    private String data = "";
    private int id;
    /**
     * Raw total from the response, kept as text; both update and the sign-up click parse it with
     * Double.valueOf, so a null or non-numeric value throws there.
     */
    private String total;
    /**
     * Null when the response had no catering_info. It decides whether the meal section is shown
     * and whether the order screen gets a meal extra.
     */
    private Cateringlist cateringlist;
    private Ordinary ordinary_lunch;
    /**
     * Written by the callback and read by the Runnable it posts, which shows it in tip_text.
     */
    private String msg;
    private String phoneNumber;//AlarmTelephone客服电话

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept and reused if the view is created again, but initView and
        // initData still run each time, so listeners are rebound and the request is sent again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trusteeship_ordinary_fragment_puhui_wutuo, null);
        }
        initView();
        initData();
        return convertView;
    }

    private void initView() {
        tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        imageView = (ImageView) convertView.findViewById(R.id.img_ad);
        webView = (WebView) convertView.findViewById(R.id.webView);
        title = (TextView) convertView.findViewById(R.id.title);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = (TextView) convertView.findViewById(R.id.error);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);

        consultation = (LinearLayout) convertView.findViewById(R.id.consultation);
        consultation.setOnClickListener(this);

        price = (TextView) convertView.findViewById(R.id.price);

        sign_up = (TextView) convertView.findViewById(R.id.sign_up);
        sign_up.setOnClickListener(new PreventContinuousClick(this));

        tvTishi = (TextView) convertView.findViewById(R.id.tv_tishi);
        tvTime = (TextView) convertView.findViewById(R.id.tv_time);

        lin_yyc = (LinearLayout) convertView.findViewById(R.id.lin_yyc);

        lin_bottom = (LinearLayout) convertView.findViewById(R.id.lin_bottom);


        scrollView = (MyScrollView) convertView.findViewById(R.id.scrollView);

        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        // Needs webView to be bound already, so it has to stay after the findViewById calls.
        setWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);// 不允许JS自动打开窗口
        webSettings.setSupportZoom(true);//是否可以缩放
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDisplayZoomControls(true);//设置缩放工具栏
        // This layout choice is always replaced by the version check below.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // Cached content is used whenever present, whatever its age; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Together with the disabled scroll bars, scroll container and overscroll, this leaves the
        // outer scroll view as the only thing that scrolls.
        webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Consuming every ACTION_MOVE keeps drags from reaching the WebView, so it cannot scroll
        // its own content, while down and up events still pass through and taps on links still
        // work.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截滑动事件，其余交给 WebView
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //返回false表示由 WebView 来处理点击事件(加载点击后的网页)
                return false;
            }

        });
        // Each progress step runs script that measures the body and passes its height to
        // App.resize, so the height keeps up as the page grows. The null check covers steps that
        // arrive after onDestroy has dropped the reference.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webView != null) {
                    webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Registers this fragment under the name "App" used by the injected script; resize is the
        // method here marked for the page to call.
        webView.addJavascriptInterface(this, "App");
        webView.clearFocus();
    }

    private void initData() {
        // Uses getContext() while the fragment is attached. A missing number gives an empty
        // string, which then becomes the dialog title.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        phoneNumber = sharedPreferences.getString("AlarmTelephone", "");
        getData();
    }

    private void getData() {
        OkHttp.getRequest(App.get_puhui_wutuo, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Content is shown only when the code is 200, data is present and quality_info is
                // longer than one character. For example, an empty or one-character quality_info
                // falls through to the error checks below even when the code is 200.
                if (getCode() == 200 && getData() != null) {
                    String qualityInfo = getDataJSONObject().getString("quality_info");
                    String cateringInfo = getDataJSONObject().getString("catering_info");
                    id = getDataJSONObject().getIntValue("quality_id");
                    total = getDataJSONObject().getString("total");
                    // Catering info only has to be non-empty. On a reload whose response has none,
                    // the value from an earlier load stays in place.
                    if (cateringInfo != null && cateringInfo.length() > 0)
                        cateringlist = JSON.parseObject(cateringInfo, Cateringlist.class);
                    if (qualityInfo != null && qualityInfo.length() > 1) {
                        Ordinary ordinary = JSON.parseObject(qualityInfo, Ordinary.class);
                        ordinary_lunch = ordinary;
                        // Returning here keeps a successful load from also reaching the error
                        // handling below.
                        handler.post(update);
                        return;
                    }
                }
                // An error_code of "1" in the body selects the no-service panel. Every other
                // outcome, including a 200 without usable quality_info, goes to the retry panel.
                if (getBodyObject() != null && getBodyObject().getString("error_code") != null && getBodyObject().getString("error_code").equals("1")) {
                    msg = getMsg();
                    handler.post(error);
                    return;
                }
                msg = getMsg();
                handler.post(failure);
            }

            // A transport failure shows the same retry panel, with whatever message the callback
            // reports.
            @Override
            public void onFail() {
                msg = getMsg();
                handler.post(failure);
            }
        });
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Skips the update when the fragment is no longer attached by the time the post runs.
            if (getContext() == null) {
                return;
            }
            lin_bottom.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            tvName.setText(ordinary_lunch.getTitle());
            tvPrice.setText(ordinary_lunch.getTotal() + "元");
            // Start and end dates are joined with a full-width tilde.
            tvTime.setText(ordinary_lunch.getStart_date() + "～" + ordinary_lunch.getEnd_date());
            if (cateringlist != null) {
                lin_yyc.setVisibility(View.VISIBLE);
                webView.loadUrl(cateringlist.getUrl());
                tvTishi.setText("注：营养餐与午托需要捆绑购买以下总计包含营养餐价格" + cateringlist.getPrice());
                tv_title.setText(cateringlist.getTitle());
            } else {
                lin_yyc.setVisibility(View.GONE);
            }
            // The total is shown with exactly two decimals, e.g. "12.5" becomes "12.50元" and "30"
            // becomes "30.00元".
            price.setText(new DecimalFormat("#0.00").format(Double.valueOf(total)) + "元");
        }
    };
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            lin_bottom.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            tip_text.setText(msg);
            failure_refresh.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on every failure; tapping the panel repeats the
            // whole request.
            failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            }));
        }
    };
    private Runnable error = new Runnable() {
        @Override
        public void run() {
            lin_bottom.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.VISIBLE);
            tip_text.setText(msg);
            // The empty listener makes the panel clickable, so taps on it go no further and do
            // nothing.
            no_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultation:
                Bundle mBundle = new Bundle();
                // The support number is the dialog title; the two button labels read "呼叫" and
                // "取消".
                mBundle.putString("title", phoneNumber);
                mBundle.putString("message", "客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                mBundle.putString("yes", "呼叫");
                mBundle.putString("no", "取消");
                DialogFragment dialogFragment = TipsDialog.newInstance(mBundle);
                dialogFragment.show(getFragmentManager(), "dialog");
                break;
            case R.id.sign_up:
                // Nothing happens when Application.Login() returns false.
                if (!Application.Login()) {
                    return;
                }
                // The type value is copied into weeks on the shared object before it is handed to
                // the order screen.
                ordinary_lunch.setWeeks(ordinary_lunch.getType());
                Intent intent = new Intent(getContext(), TrusteeshipOrdinaryOrderTaoCanActivity.class);
                // The package and meal plan travel as object extras, so their classes must be
                // Serializable or Parcelable for putExtra to accept them.
                intent.putExtra("choice", ordinary_lunch);
                if (cateringlist != null)
                    intent.putExtra("cateringlist", cateringlist);
                // The total goes as a double, parsed from the same text the update Runnable
                // formats; type 1 and request code 88 travel with it.
                intent.putExtra("price", Double.valueOf(total));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 88);
                break;
        }
    }

    /**
     * The page's App.resize(height), called off the main thread: the WebView takes the page's
     * height.
     */
    @JavascriptInterface
    public void resize(float height) {
        // The height is in CSS pixels, as measured by getBoundingClientRect on the page.
        WebViewConfigure.resize(webView, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is cleared and this WebView is paused before the reference is dropped. Other
        // WebViews in the process keep running.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            // Once this is null, the progress callback stops injecting the resize script.
            webView=null;
        }
    }
}
