/*
 * Shows one package fetched from the server as a grid of weeks the user can pick, keeps a running
 * count and price for the picked weeks, and hands the package with those weeks to an order screen.
 * onCreateView binds the views and starts the fetch. The fetch callback stores the parsed package
 * in ordinary_dinner and posts one of three Runnables (update, failure, error) through a Handler
 * built in the constructor, so view changes run on the thread that created the fragment. Each
 * toggle in the adapter goes through updatePrice, which edits choice_dinner, refreshes the totals
 * and resets the sign_up button state.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.RecycleTrusteeshipAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrusteeshipOrdinaryPuHuiWanTuoFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated only once per fragment instance; later onCreateView calls reuse the same View but
     * still re-run view binding and the fetch.
     */
    private View convertView;
    private TextView tvName, tvPrice;
    private ImageView imageView;
    private TextView title;
    private View no_service;
    private RecyclerView recyclerView;

    private RecycleTrusteeshipAdapter recycleTrusteeshipAdapter;

    /**
     * Bound to the Looper of the thread that constructs the fragment; network callbacks post
     * Runnables here instead of touching views themselves.
     */
    private Handler handler;
    private LinearLayout consultation;
    private List<Week> weeks;
    /**
     * Null until the first successful fetch; its price is the unit price for every selected week.
     */
    private Ordinary ordinary_dinner;
    /**
     * Weeks currently picked, with at most one entry per week id (see addWeek); an empty list
     * keeps sign_up disabled.
     */
    private List<Week> choice_dinner;
    private TextView count, price, sign_up;
    private View failure_refresh;
    /**
     * msg carries the server message that failure or error shows in tip_text.
     */
    private String phoneNumber, msg;
    private TextView tip_text;
    private LinearLayout lin_bottom;
    private MyScrollView scrollView;

    public TrusteeshipOrdinaryPuHuiWanTuoFragment() {
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trusteeship_ordinary_fragment_puhui_wantuo, null);
        }
        // initView must run before initData, because the fetch callbacks write to the views it
        // assigns.
        initView();
        initData();
        return convertView;
    }

    private void initView() {
        tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        imageView = (ImageView) convertView.findViewById(R.id.img_ad);
        title = (TextView) convertView.findViewById(R.id.title);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = (TextView) convertView.findViewById(R.id.error);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_wantuo);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        consultation = (LinearLayout) convertView.findViewById(R.id.consultation);
        consultation.setOnClickListener(this);
        count = (TextView) convertView.findViewById(R.id.count);
        price = (TextView) convertView.findViewById(R.id.price);
        sign_up = (TextView) convertView.findViewById(R.id.sign_up);
        sign_up.setOnClickListener(new PreventContinuousClick(this));
        // On the first call choice_dinner is still null, so this starts sign_up grey and disabled.
        isSign_up();
        lin_bottom = (LinearLayout) convertView.findViewById(R.id.lin_bottom);
        scrollView = (MyScrollView) convertView.findViewById(R.id.scrollView);
    }

    private void initData() {
        // Defaults to an empty string when no number is stored; it becomes the title of the
        // consultation dialog.
        phoneNumber = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("AlarmTelephone", "");
        choice_dinner = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Sends the logged-in user's access token, so App.user must already be set.
        OkHttp.getRequest(App.get_puhui_wantuo, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                getData();
                // The success path needs code 200 and data longer than one character, which
                // rejects empty payloads.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    String data = getDataJSONObject().getString("quality_info");
                    if (data != null && data.length() > 1) {
                        // Stored in the field before update is posted, so the Runnable reads the
                        // new package.
                        Ordinary package_info = JSON.parseObject(data, Ordinary.class);
                        ordinary_dinner = package_info;
                        handler.post(update);
                        // Returning here skips the error routing below.
                        return;
                    }
                }
                // Only error_code "1" leads to the no-service panel; every other outcome,
                // including a missing quality_info, leads to the retry panel.
                if (getBodyObject() != null && getBodyObject().getString("error_code") != null && getBodyObject().getString("error_code").equals("1")) {
                    msg = getMsg();
                    handler.post(error);
                } else {
                    msg = getMsg();
                    handler.post(failure);
                }

            }

            @Override
            public void onFail() {
                // A transport failure also shows the retry panel, with whatever message the
                // callback holds.
                msg = getMsg();
                handler.post(failure);
            }
        });
    }

    //跟新UI
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // The Runnable can run after the fragment is detached; getContext() is then null and
            // the views are left alone.
            if (getContext() == null) {
                return;
            }
            lin_bottom.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            tvName.setText(ordinary_dinner.getTitle());
            tvPrice.setText(ordinary_dinner.getPrice() + "");
            // The adapter is rebuilt on every successful fetch, including each retry.
            setList();
        }
    };
    //失败
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            // Hides the content and bottom bar and shows the retry panel; tapping it calls
            // getData() again.
            lin_bottom.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.VISIBLE);
            tip_text.setText(msg);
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
            // Shows the no-service panel and writes the server message into tip_text.
            no_service.setVisibility(View.VISIBLE);
            tip_text.setText(msg);
            no_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    private void setList() {
        recycleTrusteeshipAdapter = new RecycleTrusteeshipAdapter(getContext());
        // The adapter gets the package type and the updatePrice callback, through which it reports
        // each selection change.
        recycleTrusteeshipAdapter.setTrusteeshipAdapter(ordinary_dinner.getType(),updatePrice);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recycleTrusteeshipAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // setList runs on every successful fetch, so this check stops spacing decorations from
        // piling up.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(10), false));
        }
    }

    public int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultation:
                Bundle bundle = new Bundle();
                // The stored phone number is the dialog title; the "yes" and "no" entries are the
                // button labels.
                bundle.putString("title", phoneNumber);
                bundle.putString("message", "客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString("yes", "呼叫");
                bundle.putString("no", "取消");
                TipsDialog.newInstance(bundle).show(getFragmentManager(), "dialog");
                break;
            case R.id.sign_up:
                // Does nothing when the user is not logged in.
                if (!Application.Login())                           //判断用户是否登录
                    return;
                Intent intent = new Intent(getContext(), TrusteeshipOrdinaryOrderActivity.class);
                // Attaches the current selection to the package just before it is passed in the
                // intent.
                ordinary_dinner.setWeeks(choice_dinner);
                intent.putExtra("choice", ordinary_dinner);
                intent.putExtra("type", 2);
                // Request code 88 is matched in onActivityResult.
                startActivityForResult(intent, 88);
                break;
        }
    }

    private RecycleTrusteeshipAdapter.updatePrice updatePrice = new RecycleTrusteeshipAdapter.updatePrice() {
        @Override
        public void update_price(Week week, boolean toadd) {
            if (toadd) {
                // A week whose id is already selected replaces the old entry instead of adding a
                // second one.
                addWeek(week, choice_dinner);
            } else {
                choice_dinner.remove(week);
            }
            // Totals are refreshed first, then the button state is set from the updated list.
            updatePrice();
            isSign_up();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 is Activity.RESULT_CANCELED; when the order screen returns that,
        // sign_up is made clickable and enabled again.
        if (requestCode == 88 && resultCode == 0) {
            sign_up.setClickable(true);
            sign_up.setEnabled(true);
        }
    }

    //判断是否已有选中包月
    private void isSign_up() {
        // A null or empty selection greys the button and blocks taps; any selection turns it red
        // and active.
        if ((choice_dinner == null) || (choice_dinner.isEmpty())) {
            sign_up.setBackgroundResource(R.color.colorHint);
            sign_up.setClickable(false);
            sign_up.setEnabled(false);
        } else {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
            sign_up.setEnabled(true);
        }
    }

    private void updatePrice() {
        double total_price = 0;
        int total_count = 0;
        for (Week week : choice_dinner) {
            total_count += week.getWeek_count();
            // Each week costs its count times the package price, e.g. counts 2 and 3 at price 45
            // give a count of 5 and 225.
            total_price += (week.getWeek_count() * ordinary_dinner.getPrice());
        }
        count.setText(String.valueOf(total_count));
        // "#0.00" always prints two decimals and at least one integer digit, so an empty selection
        // shows "0.00元".
        price.setText(new DecimalFormat("#0.00").format(total_price) + "元");
    }

    private void addWeek(Week week, List<Week> list) {
        for (int i = 0; i < list.size(); i++) {
            // The loop is a linear search by id, and set keeps the replaced week at its original
            // position in the list.
            if (week.getId() == list.get(i).getId()) {
                list.set(i, week);
                return;
            }
        }
        list.add(week);
    }

}
