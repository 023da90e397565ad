/*
 * Loads one order's detail from the server and shows its status, the service line, the student,
 * the order number and time, and a single purchased-item row. getData sends the request with the
 * current user's id, the order id and the access token. Its callback parses the order_detail JSON
 * and posts either the update or the failure runnable to a Handler, so the views are changed on
 * that handler's thread. The update runnable fills the views through addView and initData. The
 * failure runnable swaps the content for a refresh view, and clicking that view repeats the
 * request.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrdinaryDetail;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class OrdinaryDetailFragment extends Fragment {

    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * it. Both result runnables go through it.
     */
    private Handler handler = new Handler();
    private View convertView, failure_refresh;
    private ImageView order_type, type_icon;
    private TextView order_type_text, type_text, price, time_text, time_text_detail, time_count;
    private TextView student_name, student_school, student_class, remark, order_no, order_time;
    private LinearLayout time_linear_layout, pay_linear_layout;

    private ScrollView scrollView;

    private Context context;
    /**
     * Set by the network callback just before update is posted. addView and initData read it and
     * expect it to be non-null.
     */
    private OrdinaryDetail ordinaryDetail;

    private int order_id;

    public OrdinaryDetailFragment(Context context, int order_id) {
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
     * The views must be looked up before getData, since a result can post back and touch them. The
     * refresh listener lets the user retry after a failure.
     */
    private void init() {
        initView();
        getData();
        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    private void initView() {
        order_type = convertView.findViewById(R.id.order_type);  // 订单状态图标
        order_type_text = convertView.findViewById(R.id.order_type_text);  // 订单状态文本

        type_icon = convertView.findViewById(R.id.type_icon);  // 商品图标
        type_text = convertView.findViewById(R.id.type_text);  // 名称
        price = convertView.findViewById(R.id.price);  // 价格
        time_linear_layout = convertView.findViewById(R.id.time_linear_layout);  // 托管时间
        time_text = convertView.findViewById(R.id.time_text);  // 托管天数
        time_text_detail = convertView.findViewById(R.id.time_text_detail);  // 托管详细时间
        time_count = convertView.findViewById(R.id.time_count);  // 托管数量

        student_name = convertView.findViewById(R.id.student_name);  // 学生姓名
        student_school = convertView.findViewById(R.id.student_school);  // 学校名称
        student_class = convertView.findViewById(R.id.student_class);  // 年级
        remark = convertView.findViewById(R.id.remark);  // 备注

        order_no = convertView.findViewById(R.id.order_no);  // 订单号
        order_time = convertView.findViewById(R.id.order_time);  // 下单时间
        pay_linear_layout = convertView.findViewById(R.id.pay_linear_layout);

        scrollView = convertView.findViewById(R.id.scrollView);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);
    }

    private void addView() {
        // Cleared first so that a successful retry replaces the item row instead of stacking a
        // second one.
        pay_linear_layout.removeAllViews();
        View view = LayoutInflater.from(this.context).inflate(R.layout.order_detail_item, null);
        ImageView iv_icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        TextView count = view.findViewById(R.id.count);
        TextView price = view.findViewById(R.id.price);

        // The placeholder image shows while loading and stays on error. The RESOURCE strategy
        // caches the decoded, transformed image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.zhanwei_square)
                .error(R.mipmap.zhanwei_square)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.centerCrop();

        Glide.with(this.context).load(ordinaryDetail.getPic()).apply(options).into(iv_icon);
        iv_icon.setBackgroundResource(R.mipmap.yingyangcan_x);
        title.setText(ordinaryDetail.getTitle());
        // The count is shown with an X prefix, so 3 becomes X3.
        count.setText("X" + String.valueOf(ordinaryDetail.getCount()));
        // The amount always has two decimals and at least one integer digit after the fullwidth
        // currency sign: 5 gives 5.00 and 0.5 gives 0.50.
        price.setText("\uFFE5" + new DecimalFormat("#0.00").format(ordinaryDetail.getAmount()));

        LinearLayout linear_layout_button = view.findViewById(R.id.linear_layout_button);
        linear_layout_button.setVisibility(View.GONE);

        pay_linear_layout.addView(view);
    }

    private void initData() {
        // Only status ids 1, 2 and 3 set an icon and label (paid, finished, refunded). Any other
        // id leaves those views as the layout defines them.
        switch (ordinaryDetail.getType_id()) {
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

        type_icon.setBackgroundResource(R.mipmap.order_tuoguan);  // 商品图标
        type_text.setText("普惠托管");  // 名称

        // The time row is made visible here. It holds the schedule text and the total lesson
        // count, so a quantity of 10 shows as 总节数：10节.
        time_linear_layout.setVisibility(View.VISIBLE);
        time_text_detail.setText(ordinaryDetail.getSchoolTime());
        time_count.setText("总节数：" + ordinaryDetail.getQuantity() + "节");
        price.setText("\uFFE5" + new DecimalFormat("#0.00").format(ordinaryDetail.getAmount()));  // 价格

        student_name.setText(ordinaryDetail.getSurname());  // 学生姓名
        student_school.setText(ordinaryDetail.getSchool_title());  // 学校名称
        student_class.setText(ordinaryDetail.getClass_name());  // 年级
        // The remark view is filled from the site field.
        remark.setText(ordinaryDetail.getSite());

        order_no.setText("订单号：" + ordinaryDetail.getOut_trade_no());
        order_time.setText("下单时间：" + ordinaryDetail.getCreated_at());
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // The response can arrive after the fragment is detached. With no context the runnable
            // returns without touching any view.
            if (getContext() == null) {
                return;
            }
            failure_refresh.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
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

    private void getData() {
        // The user id and token are read from the global App.user, so a logged-in user with user
        // info is expected. The order id is appended as an order_id query parameter.
        int user_id = App.user.getUserInfo().getUser_id();
        OkHttp.getRequest(App.URL + App.ROUTE + App.QUALITY_ORDER + App.USER_ID + user_id + "&order_id=" + order_id, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                // Success needs code 200 and a data string longer than one character. Anything
                // else, including an empty or one-character body, ends in the failure runnable.
                if (this.getCode() == 200 && this.getData() != null && this.getData().length() > 1) {
                    String order_detail = this.getDataJSONObject().getString("order_detail");
                    if (order_detail != null && order_detail.length() > 1) {
                        // Parsed on the callback's thread; the view work is then handed to the
                        // handler.
                        ordinaryDetail = JSON.parseObject(order_detail, OrdinaryDetail.class);
                        handler.post(update);
                        return;
                    } else {
                        handler.post(failure);
                        return;
                    }
                }
                handler.post(failure);
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }

}
