/*
 * Lists the user's orders, each row with a status label, the order time and one detail block
 * holding a picture, title, student, grade, price and type icon. The status comes from type_id and
 * the icon from type, two different fields. Tapping a row opens OrderDetailActivity with the
 * order's type and id. setOrderList only swaps the data, so the caller must refresh the list
 * itself.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Order;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter {

    private List<Order> orderList;
    private Context context;

    public MyOrderAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_order_item, parent, false);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
        RecyclerViewViewHolder recyclerViewViewHolder = (RecyclerViewViewHolder) viewHolder1;
        // Status is chosen by type_id modulo 3: remainder 1 shows the paid label, 2 the finished
        // label, and anything else, including 0 and negative remainders, the refunded label with
        // the tip shown. For example type_id 4 gives 1 and type_id 6 gives 0. Every branch sets
        // the tip's visibility, so a recycled row never keeps an earlier row's tip.
        switch (orderList.get(position).getType_id()%3) {
            case 1:
                recyclerViewViewHolder.type.setText("已付款");
                recyclerViewViewHolder.type.setTextColor(Color.parseColor("#FFBE1B1B"));
                recyclerViewViewHolder.tip.setVisibility(View.GONE);
                break;
            case 2:
                recyclerViewViewHolder.type.setText("已完结");
                recyclerViewViewHolder.type.setTextColor(Color.parseColor("#FF000000"));
                recyclerViewViewHolder.tip.setVisibility(View.GONE);
                break;
            default:
                recyclerViewViewHolder.type.setText("已退款");
                recyclerViewViewHolder.type.setTextColor(Color.parseColor("#FFFF6F00"));
                recyclerViewViewHolder.tip.setVisibility(View.VISIBLE);
                break;
        }
        recyclerViewViewHolder.time.setText("下单时间：" +orderList.get(position).getCreated_at());
        // The detail block is rebuilt on every bind, not reused from the recycled row.
        addView(recyclerViewViewHolder.list_view,orderList.get(position));
        recyclerViewViewHolder.my_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is turned off and back on within this one call, around building and
                // starting the intent.
                recyclerViewViewHolder.my_order_item.setClickable(false);
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Sends the order's type, the field that picks the icon, not type_id, together
                // with its id.
                intent.putExtra("type",orderList.get(position).getType());
                intent.putExtra("order_id",orderList.get(position).getId());
                context.startActivity(intent);
                recyclerViewViewHolder.my_order_item.setClickable(true);
            }
        });
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Calls removeAllViews first, then inflates and adds one my_order_item_child, so a recycled
     * row always shows exactly one block. The picture loads through Glide, with the same
     * placeholder used while loading and on error.
     */
    private void addView( LinearLayout list_view, Order order) {
        list_view.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.my_order_item_child,null);
        TextView title = view.findViewById(R.id.title);
        TextView name = view.findViewById(R.id.name);
        TextView grade = view.findViewById(R.id.grade);
        TextView price = view.findViewById(R.id.price);
        ImageView icon = view.findViewById(R.id.my_order_item_icon);
        Glide.with(context)
                .load(order.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(icon);
        ImageView type_icon = view.findViewById(R.id.type_icon);
        title.setText(order.getTitle());
        name.setText("学生姓名："+order.getSurname());
        grade.setText("所在年级："+order.getClass_name());

        // The "#0.00" pattern always prints two decimals and at least one integer digit, so 5
        // becomes "￥5.00" and 0.5 becomes "￥0.50".
        price.setText("￥"+new DecimalFormat("#0.00").format(order.getAmount()));
        // Only type_icon, and for type 11 the two labels, depend on the type; every case,
        // including unknown types, adds the view. Unknown types keep whatever icon the layout
        // inflates with.
        switch (order.getType()){
            case 1:
                type_icon.setImageResource(R.mipmap.meal_yingyangcan);
                list_view.addView(view);
                break;
            case 2:
                type_icon.setImageResource(R.mipmap.meal_person);
                list_view.addView(view);
                break;
            case 3:
                type_icon.setImageResource(R.mipmap.meal_ordinary);
                list_view.addView(view);
                break;
            case 9:
                type_icon.setImageResource(R.mipmap.meal_yanxue);
                list_view.addView(view);
                break;
            case 10:
                type_icon.setImageResource(R.mipmap.meal_suzhijiaoyu);
                list_view.addView(view);
                break;
            case 11:
                // For type 11 the same surname and class_name fields are relabelled as recipient
                // and delivery address.
                type_icon.setImageResource(R.mipmap.meal_xiaozhu);
                name.setText("收件人："+order.getSurname());
                grade.setText("收货地址："+order.getClass_name());
                list_view.addView(view);
                break;
            default:
                list_view.addView(view);
                break;
        }
    }
    /**
     * Caches the row's views once at creation; list_view is the container that addView fills.
     */
    private class RecyclerViewViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout my_order_item;
        private TextView time;
        private TextView type;
        private LinearLayout list_view;
        private TextView tip;


        RecyclerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            my_order_item =  itemView.findViewById(R.id.my_order_item);
            time =  itemView.findViewById(R.id.time);
            type =  itemView.findViewById(R.id.type);
            list_view =  itemView.findViewById(R.id.list_view);
            tip =  itemView.findViewById(R.id.tip);
        }
    }
}
