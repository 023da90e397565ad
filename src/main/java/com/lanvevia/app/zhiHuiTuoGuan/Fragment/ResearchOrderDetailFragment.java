/*
 * Loads one order and shows it on a single detail screen. onCreateView inflates the layout and
 * keeps the failure panel, the scroll view and the time fields, and onResume calls getData. The
 * request's callback either fills the page through show or swaps the scroll view for the failure
 * panel, whose click runs getData again so a failed load can be retried in place. show rebuilds
 * the page's one item row on every successful load and passes it to the addButtons hook before
 * adding it.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrdinaryDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;

/**
 * 研学订单详情 (order type 9), laid out like the other order details: status, the item, times,
 * student and order number, read from data.order_detail of url + "?user_id=…&order_id=…". It is
 * reloaded on every resume. EducationDetailFragment and PersonDetailFragment reuse it with their
 * own endpoint, name and icon; addButtons lets them add the item's buttons.
 */
@SuppressLint("ValidFragment")
public class ResearchOrderDetailFragment extends Fragment {
    /**
     * This is the context given to the constructor, not the one the fragment is attached to; show
     * uses it to inflate the item row and to start Glide.
     */
    protected Context context;
    protected int order_id;
    /**
     * url is only the prefix: getData appends App.USER_ID, the current user's id and then
     * "&order_id=" plus order_id.
     */
    private String url, name;
    private int icon;
    private View convertView, failure_refresh, scrollView;
    protected TextView time_text_detail, time_count;

    /**
     * Fills in the research endpoint, label and icon; the package-private constructor below lets
     * classes in the same package supply their own.
     */
    public ResearchOrderDetailFragment(Context context, int order_id) {
        this(context, order_id, App.get_research_order, "研学", R.mipmap.order_yanxue);
    }

    ResearchOrderDetailFragment(Context context, int order_id, String url, String name, int icon) {
        this.context = context;
        this.order_id = order_id;
        this.url = url;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each creation inflates a fresh view and rebinds the fields, so references to an earlier
        // view are dropped.
        convertView = inflater.inflate(R.layout.order_detail_fragment, null);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
        scrollView = convertView.findViewById(R.id.scrollView);
        time_text_detail = convertView.findViewById(R.id.time_text_detail);
        time_count = convertView.findViewById(R.id.time_count);
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreateView, and it runs again on every
        // return to the screen, so a status changed elsewhere is picked up.
        getData();
    }

    private void getData() {
        OkHttp.getRequest(url + App.USER_ID + App.user.getUserInfo().getUser_id() + "&order_id=" + order_id, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // The answer can arrive after the fragment is detached, when getContext() is null;
                // the views are then left untouched.
                if (getContext() == null) {
                    return;
                }
                // Inside the callback, getCode and getData are the callback's own methods, not
                // this fragment's. A body or order_detail of one character or fewer counts as no
                // data, and the failure panel is shown.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    String order_detail = getDataJSONObject().getString("order_detail");
                    if (order_detail != null && order_detail.length() > 1) {
                        show(order_detail);
                        return;
                    }
                }
                failure();
            }

            @Override
            public void onFail() {
                // The callback's own failure handling runs first, then the panel is shown.
                super.onFail();
                failure();
            }
        });
    }

    private void failure() {
        failure_refresh.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void show(String order_detail) {
        OrdinaryDetail detail = JSON.parseObject(order_detail, OrdinaryDetail.class);
        failure_refresh.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        ImageView order_type = convertView.findViewById(R.id.order_type);
        TextView order_type_text = convertView.findViewById(R.id.order_type_text);
        // Any type id other than 1, 2 or 3 leaves the status icon and text as the layout, or an
        // earlier load, left them.
        switch (detail.getType_id()) {
            case 1:
                order_type.setBackgroundResource(R.mipmap.yifukuan);
                order_type_text.setText("已付款");
                break;
            case 2:
                order_type.setBackgroundResource(R.mipmap.yiwanjie);
                order_type_text.setText("已完结");
                break;
            case 3:
                order_type.setBackgroundResource(R.mipmap.yituikuan);
                order_type_text.setText("已退款");
                break;
        }
        convertView.findViewById(R.id.type_icon).setBackgroundResource(icon);
        ((TextView) convertView.findViewById(R.id.type_text)).setText(name);
        // For example, an amount of 12.5 becomes "￥12.50" and 0 becomes "￥0.00". The same string
        // is reused as the item row's price.
        String amount = "￥" + new DecimalFormat("#0.00").format(detail.getAmount());
        ((TextView) convertView.findViewById(R.id.price)).setText(amount);
        // The time row is shown only for orders that name their times.
        if (detail.getSchoolTime() == null) {
            convertView.findViewById(R.id.time_linear_layout).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.time_linear_layout).setVisibility(View.VISIBLE);
            time_text_detail.setText(detail.getSchoolTime());
            // For example, a quantity of 8 shows as "总节数：8节".
            time_count.setText("总节数：" + detail.getQuantity() + "节");
        }
        ((TextView) convertView.findViewById(R.id.student_name)).setText(detail.getSurname());
        ((TextView) convertView.findViewById(R.id.student_school)).setText(detail.getSchool_title());
        ((TextView) convertView.findViewById(R.id.student_class)).setText(detail.getClass_name());
        ((TextView) convertView.findViewById(R.id.remark)).setText(detail.getSite());
        ((TextView) convertView.findViewById(R.id.order_no)).setText("订单号：" + detail.getOut_trade_no());
        ((TextView) convertView.findViewById(R.id.order_time)).setText("下单时间：" + detail.getCreated_at());

        ViewGroup pay_linear_layout = convertView.findViewById(R.id.pay_linear_layout);
        // Clearing first keeps repeated resumes from stacking a second copy of the item row.
        pay_linear_layout.removeAllViews();
        View item = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
        Glide.with(context).load(detail.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop())
                .into((ImageView) item.findViewById(R.id.icon));
        ((TextView) item.findViewById(R.id.title)).setText(detail.getTitle());
        ((TextView) item.findViewById(R.id.count)).setText("X" + detail.getCount());
        ((TextView) item.findViewById(R.id.price)).setText(amount);
        // The button bar starts hidden; an addButtons override must make it visible to show any
        // buttons.
        item.findViewById(R.id.linear_layout_button).setVisibility(View.GONE);
        // The hook gets the raw JSON string, so an override can parse the fields it needs itself.
        addButtons(item, order_detail);
        pay_linear_layout.addView(item);
    }

    /**
     * Called with the item row (buttons text1 to text3 inside the hidden linear_layout_button) and
     * the raw order_detail; this order has no buttons.
     */
    void addButtons(View item, String order_detail) {
    }
}
