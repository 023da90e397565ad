/*
 * Shows a list of ad items as image cards, each with a title and a price, and opens a detail
 * screen when a card is tapped. The caller hands in a list through setAdItem, which redraws the
 * whole list. RecyclerView then asks for one view holder per visible row and binds each to its
 * AdBeen. A tap on the whole card starts SchoolHelpDetailActivity with the item's id and title. A
 * tap on the image is passed to the OnMyItemClickListener, but only if a listener was set before
 * that row was bound.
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
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.AdBeen;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.List;

public class RecycleHorizontalAdAdapter extends RecyclerView.Adapter<RecycleHorizontalAdAdapter.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives. setAdItem
     * replaces the reference, so it must not be given null, because getItemCount calls size on it.
     */
    private List<AdBeen> adItem = new ArrayList<>();
    private Context context;
    private OnMyItemClickListener listener;

    public RecycleHorizontalAdAdapter(Context context) {
        this.context = context;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every row.
     */
    public void setAdItem(List<AdBeen> adItem) {
        this.adItem = adItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_horizontal_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The AdBeen is captured as final so the card's click handler can read its id and title
        // later.
        final AdBeen adBeen = adItem.get(position);
        holder.name.setText(adBeen.getTitle());
        holder.price.setText(adBeen.getPrice());
        Glide.with(holder.itemView.getContext())
                .load(adBeen.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_square)
                        .error(R.mipmap.zhanwei_square)
                        .centerCrop())
                .into(holder.ad);
        // The listener is read only at bind time. Rows bound before setOnMyItemClickListener get
        // no image click until they are bound again.
        if (listener != null) {
            holder.ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position captured when the row was bound.
                    listener.myClick(v, position);
                }
            });
        }

        //事件监听
        holder.item.setOnClickListener(
                new PreventContinuousClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The adapter's own context starts the activity, so it must be
                                // able to start activities, such as an Activity context.
                                Intent intent = new Intent(context, SchoolHelpDetailActivity.class);
                                intent.putExtra("id", adBeen.getId());
                                intent.putExtra("title", adBeen.getTitle());
                                context.startActivity(intent);
                            }
                        }
                )
        );

    }

    @Override
    public int getItemCount() {
        // The row count follows the current list's size.
        return adItem.size();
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

    /**
     * Callback for the image tap; the adapter itself only ever calls myClick.
     */
    public interface OnMyItemClickListener {
        void myClick(View view, int position);
        void mLongClick(View view, int position);
    }
}
