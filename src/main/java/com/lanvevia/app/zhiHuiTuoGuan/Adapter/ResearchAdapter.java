/*
 * Shows research trips as cards with a picture, title, site, place, target age, signed-up count,
 * price and day count. Tapping a card opens TravelDetailActivity in MODE 0 with the trip's id. The
 * list is supplied in the constructor or through setResearchList. It uses a raw
 * RecyclerView.Adapter, so each bind casts the holder to its own private ViewHolder.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Research;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.text.DecimalFormat;
import java.util.List;

public class ResearchAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Set from outside. It must be non-null before the RecyclerView asks for the count.
     */
    private List<Research> researchList;

    /**
     * Keeps the caller's list reference, so changes to that list show up on the next bind.
     */
    public ResearchAdapter(Context context, List<Research> researchList) {
        this.context = context;
        this.researchList = researchList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.research_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever makes this ViewHolder type.
        ViewHolder view = (ViewHolder) viewHolder;
        //图片
        Glide.with(context)
                .load(researchList.get(i).getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_rectangle)
                        .error(R.mipmap.zhanwei_rectangle)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(view.image);
        //标题
        view.title_text.setText(researchList.get(i).getTitle());
        // The plain fields are written as they are, with no prefix or suffix.
        view.remarks_text.setText(researchList.get(i).getSite());
        view.city_text.setText(researchList.get(i).getPlace());
        view.age_text.setText(researchList.get(i).getEnrol_target());
        // Builds the sign-up text. For example, 12 people gives "已报名12人".
        view.sign_up_text.setText("已报名" + researchList.get(i).getPeople_count() + "人");
        // Adds the currency sign before a two-decimal price. For example, 99 gives "￥99.00".
        view.price_text.setText("￥" + new DecimalFormat("#0.00").format(researchList.get(i).getPrice()));
        // For example, a day count of 3 gives "/3天", which reads as a suffix to the price.
        view.day.setText("/" + String.valueOf(researchList.get(i).getDay_count()) + "天");

        //事件监听
        view.research_item.setOnClickListener(
                new PreventContinuousClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TravelDetailActivity.class);
                                // Reads the list at click time with the position from bind time.
                                // If the list changes without a rebind, the id comes from whatever
                                // item is now at that position.
                                intent.putExtra("id", ((Research) researchList.get(i)).getId());
                                // MODE 0 is the fixed mode this list uses to open the detail
                                // screen.
                                intent.putExtra("MODE", 0);
                                context.startActivity(intent);
                            }
                        }
                )
        );
    }

    @Override
    public int getItemCount() {
        return researchList.size();
    }

    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged for the screen to
     * update.
     */
    public void setResearchList(List<Research> researchList) {
        this.researchList = researchList;
    }

    /**
     * Uses the position as the id, so an item's id changes whenever items move.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Both the adapter and research_item are set twice with the same lookup, so removing one of
     * them changes nothing.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout research_item;
        //图片
        private ImageView image;

        //标题
        private TextView title_text;
        //备注
        private TextView remarks_text;
        //城市
        private TextView city_text;
        //报名人数
        private TextView sign_up_text;
        //年龄
        private TextView age_text;
        //价格
        private TextView price_text;
        //天数
        private TextView day;

        /**
         * Looks up each view once per holder, so binds do not search the view tree again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            research_item=itemView.findViewById(R.id.research_item);
            image = itemView.findViewById(R.id.image);
            research_item = itemView.findViewById(R.id.research_item);
            title_text = itemView.findViewById(R.id.title);
            remarks_text = itemView.findViewById(R.id.remark);
            city_text = itemView.findViewById(R.id.city);
            sign_up_text = itemView.findViewById(R.id.sign_up);
            age_text = itemView.findViewById(R.id.age);
            price_text = itemView.findViewById(R.id.price);
            day = itemView.findViewById(R.id.day);
        }
    }
}
