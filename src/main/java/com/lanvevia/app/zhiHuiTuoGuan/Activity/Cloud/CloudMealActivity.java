/*
 * Shows the caterers that can be rated and lets the user submit a score and a remark for one of
 * them. getDataList loads the banner and cateringsList, then shows the entry at index 0. The
 * picker changes index and calls showCatering again. Each entry loads a menu page and a
 * qualification page into two WebViews. The comment area appears only after both pages pass 70%
 * progress, tracked by firstWeb and secondWeb. A submission needs a login, a nonzero score and a
 * non-blank remark, and the screen closes on a 200 reply. onDestroy clears both WebViews and nulls
 * their fields.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Cloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Caterings;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ToastTip;
import com.lanvevia.app.zhiHuiTuoGuan.Util.WebViewConfigure;
import com.lanvevia.app.zhiHuiTuoGuan.view.StarRatingView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class CloudMealActivity extends BasicActivity {

    private Context context = this;

    private ImageView banner;
    private ImageView icon;
    private TextView meal_title;
    private LinearLayout catering;
    private WebView webView_meal;
    private WebView webView_qualifications;
    private TextView title_text;

    private StarRatingView srv_ratable;
    private TextView score_status;
    private EditText remark_edit;
    private TextView remark_count;
    private LinearLayout comments;
    private TextView sign_up;
    private View failure_refresh;

    /**
     * score is derived from the star rating and runs from 0 to 5; 0 means no rating yet and blocks
     * submission.
     */
    private int score;
    private String remark = "";
    private int REMARK_MAX_LENGTH = 300;
    /**
     * These flags are set but never reset, so once both pages have loaded, the comment area stays
     * visible for every caterer picked afterwards.
     */
    private boolean firstWeb;
    private boolean secondWeb;

    private List<Caterings> cateringsList;
    /**
     * index is the position in cateringsList of the caterer being shown; both the display and the
     * submission read it.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_meal);
        initSystemBar(true);
        init();
    }

    private void init(){
        initView();
        setClick();
        getDataList();
    }

    private void initView(){
        back();
        setTitle("云点评");

        banner = findViewById(R.id.banner);
        icon = findViewById(R.id.icon);
        meal_title = findViewById(R.id.meal_title);
        catering = findViewById(R.id.catering);
        webView_meal = findViewById(R.id.webView_meal);
        webView_qualifications = findViewById(R.id.webView_qualifications);
        title_text = findViewById(R.id.title_text);
        srv_ratable = findViewById(R.id.srv_ratable);
        score_status = findViewById(R.id.score_status);
        remark_edit = findViewById(R.id.remark);
        remark_count = findViewById(R.id.remark_count);
        comments = findViewById(R.id.comments);
        sign_up = findViewById(R.id.sign_up);
        failure_refresh = findViewById(R.id.failure_refresh);
        cateringsList = new ArrayList<>();
    }

    private void setClick(){
        catering.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The titles keep the list order, so the index the picker returns points straight
                // into cateringsList.
                String[] titles = new String[cateringsList.size()];
                for(int i=0; i<cateringsList.size(); i++){
                    titles[i] = cateringsList.get(i).getTitle();
                }
                onOptionPicker(titles);
            }
        }));

        WebViewConfigure.setWebView(webView_meal, context);
        WebViewConfigure.setWebView(webView_qualifications, context);

        webView_meal.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // On each progress update this calls a page-side App.resize with the body's
                // rendered height; the null check skips the call once onDestroy has nulled the
                // field.
                if(webView_meal!= null) {
                    webView_meal.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }

                // Whichever page passes 70% second makes the comment area visible.
                if(newProgress > 70) {
                    firstWeb = true;
                    if (secondWeb)
                        comments.setVisibility(View.VISIBLE);
                }
            }
        });

        webView_qualifications.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(webView_qualifications!= null) {
                    webView_qualifications.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                }

                if(newProgress > 70) {
                    secondWeb = true;
                    if (firstWeb)
                        comments.setVisibility(View.VISIBLE);
                }
            }
        });


        remark_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
                remark_count.setText(String.valueOf(remark.length()) + "/" + String.valueOf(REMARK_MAX_LENGTH));
            }
        });

        srv_ratable.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int rating) {
                // The rating is halved with integer division, so 6 and 7 both give 3. A rating of
                // 0 keeps the previous score, and a rating of 1 gives 0, which leaves the label
                // unchanged.
                if (rating != 0) {
                    score = rating / 2;
                }

                switch (score) {
                    case 0:
                        break;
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
                }
            }
        });

        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission stops silently when Application.Login() returns false.
                if (!Application.Login())
                    return;
                if (score == 0) {
                    new ToastTip("请先打个分！");
                    return;
                }
                if(remark.trim().isEmpty()){
                    new ToastTip("给点建议或意见吧！");
                    return;
                }

                // The remark is posted as a form with the current caterer's id, the text and the
                // 0–5 score.
                OkHttp.postRequest(
                        App.URL+ App.ROUTE+ App.CATERING_ONLINE_REMARK,
                        App.user.getAccess_token(),
                        new FormBody.Builder().add("catering_id", String.valueOf(cateringsList.get(index).getId()))
                                .add("content", remark)
                                .add("score", String.valueOf(score))
                                .build(),
                        new OkHttp.UICallback() {
                            @Override
                            public void onSuccess() {
                                // The server's message is shown whatever the code, but only a 200
                                // reply closes the screen.
                                new ToastTip(getMsg());
                                if(getCode() == 200){
                                    finish();
                                }
                            }
                        }
                );
            }
        }));

        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataList();
            }
        }));
    }

    private void onOptionPicker(final String[] titles) {
        // The entry whose title equals the student's surname is preselected, or the first entry
        // when none matches; with duplicate titles the last match wins.
        int select_index = 0;
        for(int i=0; i<titles.length; i++){
            if(titles[i].equals(App.user.getStudent().getSurname()))
                select_index = i;
        }

        OptionPicker picker = new OptionPicker((BasicActivity)context, titles);
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(select_index);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The picked index is stored before showCatering, because showCatering reads the
                // field instead of taking a parameter.
                CloudMealActivity.this.index = index;
                showCatering();
            }
        });

        picker.show();
    }

    /**
     * Shows the caterer at index: its icon, title, menu and qualification pages.
     */
    private void showCatering() {
        // The placeholder image is shown while loading and also on error, and the decoded resource
        // is cached on disk.
        Glide.with(context)
                .load(cateringsList.get(index).getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(icon);

        meal_title.setText(cateringsList.get(index).getTitle());
        title_text.setText("（" + cateringsList.get(index).getTitle() + "）");
        // Both pages reload for the new caterer; their progress callbacks drive the comment area's
        // visibility.
        webView_meal.loadUrl(cateringsList.get(index).getSet_meal_url());
        webView_qualifications.loadUrl(cateringsList.get(index).getUrl());
    }

    private void getDataList(){
        OkHttp.getRequest(
                App.URL+ App.ROUTE+ App.REMARKABLE_CATERINGS,
                App.user.getAccess_token(),
                new OkHttp.UICallback() {
                    @Override
                    public void onSuccess() {
                        // The banner loads whenever a 200 reply has data, even if the caterer list
                        // turns out empty.
                        if(getCode() == 200 && getData() != null){
                            String caterings = getDataJSONObject().getString("caterings");
                            String head_url = getDataJSONObject().getString("banner_head");
                            Glide.with(context)
                                    .load(head_url)
                                    .apply(new RequestOptions().placeholder(R.mipmap.banner)
                                            .error(R.mipmap.banner)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(banner);

                            if(caterings != null && !caterings.isEmpty()){
                                // New results are appended to the existing list, and the display
                                // starts at whatever index currently holds.
                                cateringsList.addAll(JSON.parseArray(caterings, Caterings.class));
                                if(cateringsList.size() > 0 ) {
                                    failure_refresh.setVisibility(View.GONE);
                                    showCatering();
                                    return;
                                }
                            }
                        }
                        // Every path that does not show a caterer ends here, revealing the refresh
                        // view, which calls getDataList again when clicked.
                        failure_refresh.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail() {
                        // On a network failure the refresh view also appears, after the base
                        // handling runs.
                        super.onFail();
                        failure_refresh.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Each WebView has its history and cache cleared and loads a blank page before the field
        // is nulled; nulling the field disables the resize calls in the progress callbacks.
        if(webView_meal!=null) {
            webView_meal.clearHistory();
            webView_meal.clearCache(true);
            webView_meal.loadUrl("about:blank");
            webView_meal.freeMemory();
            webView_meal.onPause();
            webView_meal = null;
        }
        if(webView_qualifications!=null) {
            webView_qualifications.clearHistory();
            webView_qualifications.clearCache(true);
            webView_qualifications.loadUrl("about:blank");
            webView_qualifications.freeMemory();
            webView_qualifications.onPause();
            webView_qualifications = null;
        }
    }
}
