/*
 * Shows the details of one school-help order, fetched by its id. onCreateView inflates the layout,
 * and init binds the views, starts getData and makes the failure view retry the fetch. getData
 * sends a GET through OkHttp with the order id in the query and the user's access token. If the
 * response has code 200 and a non-trivial "school_help_order" object, it parses that into
 * schoolDetail and posts update to the handler; otherwise it posts failure. update swaps the
 * failure view for the scroll view, then addView and initData fill the item row, header and
 * contact fields from schoolDetail.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class SchoolOrderDetailFragment extends Fragment {
    /**
     * context inflates the item row and drives Glide in addView; order_id only goes into the
     * request query.
     */
    private Context context;
    private int order_id;
    /**
     * Root of the inflated layout; initView finds every child view through it, so it must be set
     * before init runs.
     */
    private View convertView;

    private LinearLayout pay_linear_layout;
    private TextView order_no, order_time;

    /**
     * Assigned in the network callback just before update is posted, so addView and initData only
     * run once a parse has succeeded.
     */
    private SchoolDetail schoolDetail;

    private View failure_refresh;
    private ScrollView scrollView;
    private ImageView order_type, type_icon;
    private TextView order_type_text, type_text, price, time_text, time_text_detail, time_count, student_name_key, student_name, student_school_key, remark_key,
            student_school, student_class, remark;
    private LinearLayout time_linear_layout, student_class_linear_layout;

    public SchoolOrderDetailFragment(Context context, int order_id) {
        this.context = context;
        this.order_id = order_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params are not resolved against the container.
        convertView = inflater.inflate(R.layout.order_detail_fragment, null);
        init();
        return convertView;
    }

    private void init() {
        initView();
        // The first fetch starts straight away; the listener added next lets a tap on the failure
        // view send the same request again.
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
        failure_refresh = convertView.findViewById(R.id.failure_refresh);

        student_class_linear_layout = (LinearLayout) convertView.findViewById(R.id.student_class_linear_layout);
        student_name_key = (TextView) convertView.findViewById(R.id.student_name_key);
        student_school_key = (TextView) convertView.findViewById(R.id.student_school_key);
        remark_key = (TextView) convertView.findViewById(R.id.remark_key);
    }

    private void addView() {
        // Clearing first keeps exactly one item row when update runs again after a retry.
        pay_linear_layout.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView price1 = (TextView) view.findViewById(R.id.price);

        // Glide shows the placeholder while loading and the same image on error; centerCrop fills
        // the square icon.
        Glide.with(context).load(schoolDetail.getPic()).apply(
                new RequestOptions().placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
        ).into(icon);
        icon.setBackgroundResource(R.mipmap.yingyangcan_x);
        title.setText(schoolDetail.getTitle());
        // For example, a count of 3 displays as "X3".
        count.setText("X" + String.valueOf(schoolDetail.getCount()));
        // "#0.00" always gives two decimals and at least one integer digit: 5 becomes "5.00" and
        // 0.5 becomes "0.50".
        price1.setText("￥" + new DecimalFormat("#0.00").format(schoolDetail.getAmount()));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_button);
        // Hides the item's button row, so the entry is shown read-only.
        linearLayout.setVisibility(View.GONE);

        pay_linear_layout.addView(view);

    }

    private void initData() {
        // type_id 1, 2 and 3 pick the paid, finished and refunded icon and label; any other value
        // leaves both as inflated.
        switch (schoolDetail.getType_id()) {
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
        type_icon.setBackgroundResource(R.mipmap.order_xiaozhu);
        type_text.setText("校助");
        // The time and class rows are hidden, and the key labels are renamed to recipient, contact
        // and address. So student_name shows the surname, student_school shows school_title as the
        // contact and remark shows site.
        time_linear_layout.setVisibility(View.GONE);
        price.setText("￥" + new DecimalFormat("#0.00").format(schoolDetail.getAmount()));
        student_class_linear_layout.setVisibility(View.GONE);
        student_name_key.setText("收件人：");
        student_school_key.setText("联系方式：");
        remark_key.setText("收货地址：");
        student_name.setText(schoolDetail.getSurname());
        student_school.setText(schoolDetail.getSchool_title());
        remark.setText(schoolDetail.getSite());
        order_no.setText("订单号：" + schoolDetail.getOut_trade_no());
        order_time.setText("下单时间：" + schoolDetail.getCreated_at());
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // A null context means the fragment was detached before the response arrived, so the
            // views are left untouched.
            if (getContext() == null) {
                return;
            }
            failure_refresh.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // addView runs before initData; both read schoolDetail.
            addView();
            initData();
        }
    };

    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    };

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    private void getData() {
        // For order id 42, the query ends in "?school_help_order_id=42".
        OkHttp.getRequest(
                App.URL + App.ROUTE + App.SCHOOL_HELP_ORDER + "?school_help_order_id=" + order_id,
                App.user.getAccess_token(),
                new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        if (getCode() == 200) {
                            // Inside the callback, getData() is MyCallback's own method and not
                            // the fragment's. A length of at most 1 counts as no data and falls
                            // through to failure.
                            if (getData() != null && getData().length() > 1) {
                                String data = getDataJSONObject().getString("school_help_order");
                                if (data != null && data.length() > 1) {
                                    schoolDetail = JSON.parseObject(data, SchoolDetail.class);
                                    // The return skips the failure post below.
                                    handler.post(update);
                                    return;
                                }
                            }
                        }
                        handler.post(failure);
                    }

                    @Override
                    public void onFail() {
                        handler.post(failure);
                    }
                }
        );
    }
}
