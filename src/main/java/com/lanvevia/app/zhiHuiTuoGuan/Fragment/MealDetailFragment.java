/*
 * Fetches one catering order by its id and renders it as a detail page: status, price, student and
 * order fields, plus one item row with leave and refund actions. getData sends an authenticated
 * GET, parses the response's order_detail into the shared mealDetail field, and posts either the
 * update or the failure runnable to a Handler. update shows the scroll view and calls addView then
 * initData; failure swaps in the failure_refresh view, whose click retries getData. The request
 * runs from init during onCreateView and again on every onResume, and the item row's buttons open
 * LeaveAndRefundList to view existing records or LeaveAndRefundActivity to apply.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.LeaveAndRefundList;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.MealDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class MealDetailFragment extends Fragment {
    /**
     * The order whose detail is requested; it is appended to the request URL as the order_id query
     * parameter.
     */
    private int order_id;
    private View convertView;
    /**
     * Used for inflating the item row, loading the image and building intents. The apply buttons
     * cast it to Activity, so it must be an Activity for those clicks to work.
     */
    private Context context;
    private ScrollView scrollView;
    private ImageView order_type;
    private TextView order_type_text, type_text;
    private ImageView type_icon;
    private TextView time_text, time_text_detail, time_count;
    private TextView price, student_name, student_school, student_class,remark, order_no, order_time;
    private LinearLayout pay_linear_layout,time_linear_layout;
    private View failure_refresh;

    /**
     * Set only by a successful parse in getData, and read by addView, initData and the button
     * listeners at click time. It stays null until the first successful response, and update is
     * the only path that renders it.
     */
    private MealDetail mealDetail;

    /**
     * Lint's ValidFragment check is suppressed on the class because the order id arrives through
     * this constructor rather than through a Bundle.
     */
    public MealDetailFragment(Context context, int order_id) {
        this.context = context;
        this.order_id = order_id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.order_detail_fragment, null);
        init();
        return convertView;
    }

    /**
     * initView must run first because getData's posted runnables and the retry listener below use
     * the view fields it fills.
     */
    private void init() {
        initView();
        getData();
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void initView() {
        order_type = (ImageView) convertView.findViewById(R.id.order_type);
        order_type_text = (TextView) convertView.findViewById(R.id.order_type_text);

        type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
        type_text = (TextView) convertView.findViewById(R.id.type_text);
        price = (TextView) convertView.findViewById(R.id.price);
        time_linear_layout = (LinearLayout) convertView.findViewById(R.id.time_linear_layout);
        time_text = (TextView) convertView.findViewById(R.id.time_text);
        time_text_detail = (TextView) convertView.findViewById(R.id.time_text_detail);
        time_count = (TextView) convertView.findViewById(R.id.time_count);

        student_name = (TextView) convertView.findViewById(R.id.student_name);
        student_school = (TextView) convertView.findViewById(R.id.student_school);
        student_class = (TextView) convertView.findViewById(R.id.student_class);
        remark = (TextView) convertView.findViewById(R.id.remark);

        order_no = (TextView) convertView.findViewById(R.id.order_no);
        order_time = (TextView) convertView.findViewById(R.id.order_time);
        pay_linear_layout = (LinearLayout) convertView.findViewById(R.id.pay_linear_layout);
        scrollView = (ScrollView) convertView.findViewById(R.id.scrollView);
        failure_refresh = (View) convertView.findViewById(R.id.failure_refresh);
    }

    /**
     * Builds one order_detail_item row from mealDetail and makes it the only child of
     * pay_linear_layout. showMeal records whether any action text was made visible; the button row
     * linear_layout_button is shown only when it ends up true.
     */
    private void addView(){
        View view;
        boolean showMeal = false;
        // Cleared first because getData can succeed more than once (initial load, each onResume,
        // each retry), and each success calls this again; without it, rows would stack up.
        pay_linear_layout.removeAllViews();
        view = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);

        ImageView icon;
        icon = (ImageView)view.findViewById(R.id.icon);
        TextView title, pay_info, price;
        title = (TextView)view.findViewById(R.id.title);
        pay_info = (TextView)view.findViewById(R.id.count);
        price = (TextView)view.findViewById(R.id.price);
        LinearLayout linear_layout_button = (LinearLayout) view.findViewById(R.id.linear_layout_button);
        // The placeholder image is shown while loading and on error. DiskCacheStrategy.RESOURCE
        // caches the decoded, transformed image on disk, and centerCrop fills the icon view.
        Glide.with(context)
                .load(mealDetail.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop())
                .into(icon);

        title.setText(mealDetail.getTitle());
        // Quantity is prefixed with X, so a count of 2 shows as X2.
        pay_info.setText("X" + String.valueOf(mealDetail.getCount()));
        // The pattern #0.00 always gives two decimals and at least one integer digit: 3.5 shows as
        // 3.50, and 0 as 0.00.
        DecimalFormat df = new DecimalFormat("#0.00");
        price.setText("￥" + df.format(mealDetail.getAmount()));

        TextView leave_detail = (TextView)view.findViewById(R.id.text1);
        TextView apply_leave = (TextView)view.findViewById(R.id.text2);
        TextView apply_refund = (TextView)view.findViewById(R.id.text3);
        // The leave-details link depends only on has_leave, independently of the order type
        // checked below.
        if (mealDetail.isHas_leave()){
            leave_detail.setVisibility(View.VISIBLE);
            leave_detail.setText("查看请假详情");
            leave_detail.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, LeaveAndRefundList.class);
                    // Leave records are opened with MODE 2; the refund view links below pass MODE
                    // 1 with the same id and type extras.
                    mIntent.putExtra("MODE",2);
                    mIntent.putExtra("id",mealDetail.getId());
                    mIntent.putExtra("type",mealDetail.getType());
                    mIntent.putExtra("title","请假详情");
                    startActivity(mIntent);
                }
            }));
            showMeal = true;
        }else {
            leave_detail.setVisibility(View.GONE);
        }
        // Only type_id 1, the first status case in initData, offers new leave or refund
        // applications; other types can at most view an existing refund.
        if (mealDetail.getType_id() == 1) {
            // An existing refund replaces both apply actions: the leave apply button is hidden and
            // the refund button becomes a view link.
            if(mealDetail.isHas_refund()) {
                apply_leave.setVisibility(View.GONE);
                apply_refund.setVisibility(View.VISIBLE);
                apply_refund.setText("查看退款详情");
                apply_refund.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, LeaveAndRefundList.class);
                        mIntent.putExtra("MODE",1);
                        mIntent.putExtra("id",mealDetail.getId());
                        mIntent.putExtra("type",mealDetail.getType());
                        mIntent.putExtra("title","退款详情");
                        startActivity(mIntent);
                    }
                }));
                showMeal = true;
            } else {
                apply_leave.setVisibility(View.VISIBLE);
                apply_leave.setText("申请请假");
                apply_leave.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The apply screen receives the item's picture, title and amount for
                        // display, with MODE 2 for leave (the refund button below passes MODE 1).
                        // It is started through the host Activity, so the result for request code
                        // 44 reaches that Activity's onActivityResult, not this fragment; on
                        // return, onResume reloads the order.
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, LeaveAndRefundActivity.class);
                        mIntent.putExtra("icon", mealDetail.getPic());
                        mIntent.putExtra("title", mealDetail.getTitle());
                        mIntent.putExtra("price", mealDetail.getAmount());
                        mIntent.putExtra("MODE",2);
                        mIntent.putExtra("type",mealDetail.getType());
                        mIntent.putExtra("id",mealDetail.getId());
                        ((Activity) context).startActivityForResult(mIntent, 44);
                    }
                }));
                apply_refund.setVisibility(View.VISIBLE);
                apply_refund.setText("申请退款");
                apply_refund.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, LeaveAndRefundActivity.class);
                        mIntent.putExtra("icon", mealDetail.getPic());
                        mIntent.putExtra("title", mealDetail.getTitle());
                        mIntent.putExtra("price", mealDetail.getAmount());
                        mIntent.putExtra("MODE",1);
                        mIntent.putExtra("type",mealDetail.getType());
                        mIntent.putExtra("id",mealDetail.getId());
                        ((Activity) context).startActivityForResult(mIntent, 44);
                    }
                }));
                // Set in this branch because both apply buttons are visible, even when there is no
                // leave record.
                showMeal = true;
            }
        } else {
            // For other types without a refund record, only the leave link can make the button row
            // visible.
            if(mealDetail.isHas_refund()) {
                apply_refund.setVisibility(View.VISIBLE);
                apply_refund.setText("查看退款详情");
                apply_refund.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, LeaveAndRefundList.class);
                        mIntent.putExtra("MODE",1);
                        mIntent.putExtra("id",mealDetail.getId());
                        mIntent.putExtra("type",mealDetail.getType());
                        mIntent.putExtra("title","退款详情");
                        startActivity(mIntent);
                    }
                }));
                showMeal = true;
            }
            // Applying for leave is never offered outside type_id 1.
            apply_leave.setVisibility(View.GONE);
        }
        if (showMeal) {
            linear_layout_button.setVisibility(View.VISIBLE);
        } else {
            linear_layout_button.setVisibility(View.GONE);
        }
        pay_linear_layout.addView(view);
    }

    /**
     * Fills the order-level fields from mealDetail and runs after addView in update. The status
     * icon and label come from type_id 1, 2 or 3; any other value leaves them as the layout or a
     * previous response set them.
     */
    private void initData() {
        switch (mealDetail.getType_id()) {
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
            default:
                break;
        }
        // The category icon and label are fixed for this screen, and the time block is always
        // hidden regardless of the order data.
        type_icon.setBackgroundResource(R.mipmap.order_yingyangcan);
        type_text.setText("营养餐");
        time_linear_layout.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("#0.00");
        price.setText("￥" + df.format(mealDetail.getAmount()));

        student_name.setText(mealDetail.getSurname());
        student_school.setText(mealDetail.getSchool_title());
        student_class.setText(mealDetail.getClass_name());
        // The remark view shows the order's site field.
        remark.setText(mealDetail.getSite());

        order_no.setText("订单号：" + mealDetail.getOut_trade_no());
        order_time.setText("下单时间：" + mealDetail.getCreated_at());
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; getData's callback uses it to move view updates there.
     */
    private Handler handler = new Handler();
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // If the fragment is no longer attached, there is no context for inflating or for
            // Glide, so the response is dropped.
            if (getContext() == null) {
                return;
            }
            failure_refresh.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // addView runs before initData; both read mealDetail, which getData assigned just
            // before posting this runnable.
            addView();
            initData();
        }
    };

    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            // Shows the retry view in place of the content; tapping it calls getData again.
            failure_refresh.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the URL from App constants plus the logged-in user's id and order_id, and sends the
     * user's access token with the request.
     */
    private void getData() {
        // Requires App.user and its user info to be set; the id is read once, at request time.
        final int user_id = App.user.getUserInfo().getUser_id();
        OkHttp.getRequest(App.URL + App.ROUTE + App.CATERING_ORDER +
                App.USER_ID + user_id +
                "&order_id=" + order_id, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // getData() and getDataJSONObject() here resolve to the callback's own methods,
                // not this fragment's getData. A response counts only with code 200 and data
                // longer than one character: an empty string fails, while {} passes.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    String orderDetail = getDataJSONObject().getString("order_detail");
                    // The same length rule applies to order_detail; a missing value fails the null
                    // check and is shown as a failure.
                    if (orderDetail != null && orderDetail.length() > 1) {
                        // Assigned on the callback's thread and read by update once the Handler
                        // runs it.
                        mealDetail = JSON.parseObject(orderDetail, MealDetail.class);
                        handler.post(update);
                    } else {
                        handler.post(failure);
                    }
                } else {
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                // A failed request takes the same path as a rejected response.
                handler.post(failure);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Together with init, the first display issues two requests, and each success rebuilds the
        // page. Later resumes, such as returning from the leave or refund screens, refresh the
        // order.
        getData();
    }


}
