/*
 * Shows Information entries as rows of the information_item layout: a center-cropped image, a
 * title, a site line, a pageview count and a strip of tag labels. Tapping a row passes jump id 1,
 * the adapter's type and the row's URL to JumpForID, which starts the next screen.
 * setInformationList swaps in a new list and redraws every row.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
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
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Information;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.JumpForID;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Information> informationList;
    /**
     * Fixed at construction and passed unchanged to JumpForID on every click.
     */
    private int type;
    public InformationAdapter(Context context, List<Information> informationList, int type) {
        this.context = context;
        this.informationList = informationList;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the XML root's layout params,
        // and leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from( context).inflate(R.layout.information_item,viewGroup,false);
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder)viewHolder;

        Glide.with(context)
                .load(informationList.get(position).getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                )
                .into( holder.icon);
        // The tag strip is rebuilt from scratch on every bind.
        addView( holder.tag,informationList.get( position ));

        holder.title.setText( informationList.get( position).getTitle() );
        // The pageview number is converted with String.valueOf, so it is shown as text rather than
        // used as a string resource id.
        holder.count.setText(String.valueOf(informationList.get(position).getPageviews()));
        holder.detail.setText( informationList.get( position).getSite() );
        holder.item.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // position is captured as final. The URL is looked up in the list held at
                    // click time, using the position from the row's last bind.
                    JumpForID.getInstance().setJump_id( 1 ).setType( type ).setUrl(informationList.get(position).getUrl()).start(context);
            }
        }));
    }

    /**
     * Clears the layout first because holders are reused, then adds one tag_text view per tag. The
     * loop stops at the first null, empty or "0" entry, and any tags after it are skipped: {"A",
     * "0", "B"} shows only A.
     */
    private void addView(LinearLayout layout, final Information information){
        layout.removeAllViews();
        for (int i = 0; i < information.getTag().length; i++) {
            String title = information.getTag()[i];
            if (title == null){
                break;
            }
            if (title.isEmpty() || title.equals("0")){
                break;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.tag_text,null);
            TextView textView = view.findViewById(R.id.tag_text);
            textView.setText(title);
            layout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(@NonNull View itemView) {
            super( itemView );
            item = itemView.findViewById( R.id.item );
            icon = itemView.findViewById( R.id.icon );
            title = itemView.findViewById( R.id.title );
            detail = itemView.findViewById( R.id.detail );
            tag = itemView.findViewById( R.id.tag );
            count = itemView.findViewById( R.id.count );
        }
        LinearLayout item;
        ImageView icon;
        TextView title,detail;
        LinearLayout tag;
        TextView count;

    }

    /**
     * Unlike a plain setter, this calls notifyDataSetChanged, so every visible row is rebound from
     * the new list.
     */
    public void setInformationList(List<Information> informationList) {
        this.informationList = informationList;
        notifyDataSetChanged();
    }

}
