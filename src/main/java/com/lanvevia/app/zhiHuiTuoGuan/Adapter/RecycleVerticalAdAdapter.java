/*
 * Shows SchoolHelpList entries as image cards with a title and a price fixed to two decimal
 * places. setAdItem swaps in a new list and redraws everything. Each bind loads the picture with
 * Glide and sets a card tap that opens SchoolHelpDetailActivity with the entry's id and title.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpList;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecycleVerticalAdAdapter extends RecyclerView.Adapter<RecycleVerticalAdAdapter.ViewHolder> {

    /**
     * Empty at first so the count is 0 until data arrives. Later it holds the caller's own list,
     * which must not be null.
     */
    private List<SchoolHelpList> schoolHelpLists = new ArrayList<>();
    private Context context;

    public RecycleVerticalAdAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the reference rather than a copy and rebinds all rows.
     */
    public void setAdItem(List<SchoolHelpList> schoolHelpLists) {
        this.schoolHelpLists = schoolHelpLists;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_vertical_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The entry is captured as final for use in the click handler.
        final SchoolHelpList schoolHelpList = schoolHelpLists.get(position);
        holder.name.setText(schoolHelpList.getTitle());
        // "#0.00" always gives at least one whole digit and exactly two decimals. For example, 5
        // becomes "5.00" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.price.setText(df.format(schoolHelpList.getPrice()));
        // The RESOURCE disk cache stores the transformed image, so a scrolled-back card reloads
        // without decoding and cropping again. A failed load shows the same square placeholder.
        Glide.with(holder.itemView.getContext())
                .load(schoolHelpList.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop())
                .into(holder.ad);

        //事件监听
        holder.item.setOnClickListener(
                new PreventContinuousClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen is given the entry's id and title through
                                // these two extras.
                                Intent intent = new Intent(context, SchoolHelpDetailActivity.class);
                                intent.putExtra("id", schoolHelpList.getId());
                                intent.putExtra("title", schoolHelpList.getTitle());
                                context.startActivity(intent);
                            }
                        }
                )
        );
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list's size.
        return schoolHelpLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        ImageView ad;
        TextView name;
        TextView price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            ad = itemView.findViewById(R.id.img_ad);
            name = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
        }
    }

}
