/*
 * Shows a list of Trusteeship entries as rows with a title, a site line and a Glide-loaded
 * thumbnail, and opens TrusteeshipDetailActivity when a row is tapped. The adapter keeps the list
 * it is given and reads it on every bind and every tap. setTrusteeshipList swaps that list without
 * calling any notify method, so the RecyclerView only shows the new entries after the caller
 * notifies it. Row taps go through PreventContinuousClick before the detail screen is started.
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
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudTrusteeshipAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Trusteeship> trusteeshipList;

    public CloudTrusteeshipAdapter(Context context, List<Trusteeship> trusteeshipList) {
        this.context=context;
        this.trusteeshipList=trusteeshipList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent the root's XML layout attributes are not applied, so the next line
        // sets full width and content height explicitly.
        View view= LayoutInflater.from(context).inflate(R.layout.cloud_trusteeship_item,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder holder= (ViewHolder) viewHolder;

        holder.title.setText(trusteeshipList.get(i).getTitle());
        holder.detail.setText(trusteeshipList.get(i).getSite());

        // The placeholder is shown both while loading and when loading fails;
        // DiskCacheStrategy.RESOURCE caches the decoded, cropped image rather than the original
        // download.
        Glide.with(context).load(trusteeshipList.get(i).getSmall())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.icon);

        //托管点
        holder.item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ArrayList is used because it implements Serializable, which the cast in the
                // putExtra below relies on; it holds only the tapped entry.
                List<Trusteeship> data =new ArrayList<>();
                // i is the position captured when this row was bound, so the tap reads whatever
                // entry sits at that index at tap time.
                data.add(trusteeshipList.get(i));

                Intent intent=new Intent(context, TrusteeshipDetailActivity.class);
                intent.putExtra("id",trusteeshipList.get(i).getId());
                intent.putExtra("choice", (Serializable) data);
                intent.putExtra("comment",true);
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return trusteeshipList.size();
    }

    public void setTrusteeshipList(List<Trusteeship> trusteeshipList) {
        this.trusteeshipList = trusteeshipList;
    }

    /**
     * Holds the row's views, looked up once when the row is created and reused on every bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item;
        private ImageView icon;
        private TextView title,detail;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            item=itemView.findViewById(R.id.item);
            icon=itemView.findViewById(R.id.icon);
            title=itemView.findViewById(R.id.title);
            detail=itemView.findViewById(R.id.detail);
        }
    }
}
