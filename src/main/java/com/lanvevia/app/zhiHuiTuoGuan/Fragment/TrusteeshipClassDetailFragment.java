/*
 * Shows one trusteeship class: its title, sign-up count, grades, lesson count and lesson times,
 * followed by a WebView page whose height the page itself reports back through App.resize. In
 * comment mode (setComment(true)) it shows a rating-and-remark panel instead and reports every
 * change of score or remark through CommentCallback. Otherwise it lists the comments carried by
 * the trusteeship. Callers set the mode and the callback, then call setTrusteeship once the view
 * exists, and that call fills the views and loads the page. Each progress update of the page
 * re-measures its height and, past 70%, reveals the comment area for the current mode.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TrusteeshipCommentsAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.CommentTrusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.CommentCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.WebViewConfigure;
import com.lanvevia.app.zhiHuiTuoGuan.view.StarRatingView;

import java.util.ArrayList;
import java.util.List;

public class TrusteeshipClassDetailFragment extends Fragment {

    private View contentView;
    private Context context;
    private TextView title, count, grade, class_count, start_time, class_time;
    private TextView title_text, score_status, remark_count, comment_count;
    private WebView webView;

    private StarRatingView srv_ratable;
    /**
     * Starts at 0 and changes only when a non-zero rating arrives; each listener sends it together
     * with the latest remark.
     */
    private int score;
    private EditText remark_edit;
    private String remark = "";
    /**
     * Appears only in the counter text; nothing in this class limits the remark to this length.
     */
    private int REMARK_MAX_LENGTH = 300;
    private Trusteeship trusteeship;
    private LinearLayout comment, comments;
    /**
     * Chooses between the rating panel and the read-only comment list, both in setTrusteeship and
     * in the progress callback.
     */
    private boolean isComment;
    private List<CommentTrusteeship> commentTrusteeshipList;
    private TrusteeshipCommentsAdapter trusteeshipCommentsAdapter;
    private RecyclerView recycler_view;
    /**
     * Must be set before the user types or rates, since both listeners call it without a null
     * check.
     */
    private CommentCallback commentCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Inflated without a parent and reused if the view is recreated; initView still runs each
        // time, replacing the adapter and list.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.trusteeship_class_detail, null);
        }
        initView();
        return contentView;
    }

    private void initView() {
        title = contentView.findViewById(R.id.title);
        count = contentView.findViewById(R.id.count);
        grade = contentView.findViewById(R.id.grade);
        class_count = contentView.findViewById(R.id.class_count);
        start_time = contentView.findViewById(R.id.start_time);
        class_time = contentView.findViewById(R.id.class_time);
        webView = contentView.findViewById(R.id.webView);
        comment = contentView.findViewById(R.id.comment);
        comment_count = contentView.findViewById(R.id.comment_count);
        recycler_view = contentView.findViewById(R.id.recycler_view);

        title_text = contentView.findViewById(R.id.title_text);
        srv_ratable = contentView.findViewById(R.id.srv_ratable);
        score_status = contentView.findViewById(R.id.score_status);
        remark_edit = contentView.findViewById(R.id.remark);
        remark_count = contentView.findViewById(R.id.remark_count);
        comments = contentView.findViewById(R.id.comments);
        // This list never scrolls by itself, and nested scrolling is turned off as well, so all of
        // its scrolling is left to whatever contains it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setLayoutManager(linearLayoutManager);

        commentTrusteeshipList = new ArrayList<>();
        trusteeshipCommentsAdapter = new TrusteeshipCommentsAdapter(context, commentTrusteeshipList);
        recycler_view.setAdapter(trusteeshipCommentsAdapter);

        remark_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit sends the remark with the current score and updates the counter; for
                // example, 12 characters show as "12/300".
                remark = editable.toString();
                commentCallback.update(remark, score);
                remark_count.setText(remark.length() + "/" + REMARK_MAX_LENGTH);
            }
        });

        srv_ratable.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int count) {
                // Integer halving: a count of 7 gives score 3 ("一般") and 10 gives 5, while a count
                // of 0 keeps the previous score.
                if (count != 0) {
                    score = count / 2;
                }
                // A score of 0, for example from a count of 1, matches no case, so the label keeps
                // its previous text.
                switch (score) {
                    case 1:
                        score_status.setText("较差");
                        break;
                    case 2:
                        score_status.setText("待努力");
                        break;
                    case 3:
                        score_status.setText("一般");
                        break;
                    case 4:
                        score_status.setText("好");
                        break;
                    case 5:
                        score_status.setText("满意");
                        break;
                    default:
                        break;
                }
                commentCallback.update(remark, score);
            }
        });
    }

    /**
     * Needs trusteeship set and the views bound, which is the case when it is reached from
     * setTrusteeship after onCreateView.
     */
    private void setData() {
        title.setText(trusteeship.getTitle());
        title_text.setText("（" + trusteeship.getTitle() + "）");
        count.setText(trusteeship.getOrder_count() + "人已报名");
        grade.setText("服务范围：" + trusteeship.getGrades());
        class_count.setText(trusteeship.getQuantity() + "节");
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the lesson-time titles with newlines and no trailing one; three times A, B and C
        // become "A\nB\nC".
        for (int i = 0; i < trusteeship.getSchool_times().length; i++) {
            if (i == 0) {
                stringBuffer.append(trusteeship.getSchool_times()[i].getTitle());
            } else {
                stringBuffer.append("\n");
                stringBuffer.append(trusteeship.getSchool_times()[i].getTitle());
            }
        }
        class_time.setText(stringBuffer);
        // The settings are applied before loadUrl so that the first load already uses them.
        setWebView();
        webView.loadUrl(trusteeship.getUrl());
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(true);
        // This is overwritten a few lines below by TEXT_AUTOSIZING or NORMAL, depending on the API
        // level.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.setDescendantFocusability(WebView.FOCUS_BLOCK_DESCENDANTS);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Consuming only move events stops the page from being dragged, while taps still reach it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        // Returning false lets the WebView open links itself instead of passing them to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The null check covers callbacks that arrive after onDestroy has dropped the
                // reference.
                if (webView != null) {
                    webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }
                // Past 70% progress, comment mode shows the rating panel; otherwise the comment
                // list is shown only if it has entries.
                if (newProgress > 70) {
                    if (isComment) {
                        comments.setVisibility(View.VISIBLE);
                    } else if (commentTrusteeshipList != null && commentTrusteeshipList.size() > 0) {
                        comment.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Below API 17 the App object is not added, so the page's App.resize call cannot reach
        // resize and the WebView height is never adjusted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "App");
        }
        webView.clearFocus();
    }

    /**
     * Call this after onCreateView and after setComment, because it writes to views and reads
     * isComment to decide whether to take the comments.
     */
    public void setTrusteeship(Trusteeship trusteeship) {
        this.trusteeship = trusteeship;
        if (!isComment) {
            commentTrusteeshipList = trusteeship.getComments();
            // A null or empty comment list leaves the count and the adapter unchanged.
            if (commentTrusteeshipList != null && commentTrusteeshipList.size() > 0) {
                comment_count.setText(String.valueOf(trusteeship.getComment_count()));
                trusteeshipCommentsAdapter.setCommentTrusteeshipList(commentTrusteeshipList);
                trusteeshipCommentsAdapter.notifyDataSetChanged();
            }
        }
        setData();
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
            // clearCache(true) also deletes the WebView's cached files on disk, not only those in
            // memory.
            webView.clearHistory();
            webView.clearCache(true);
            // Loading a blank page and pausing the WebView stops the page's work before the reference
            // is dropped. Setting the field to null is what the progress callback checks for.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    // 设置是否是评论
    public void setComment(boolean comment) {
        // Must be set before setTrusteeship and before the page loads, since both read it.
        isComment = comment;
    }

    public void setCommentCallback(CommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }
}
