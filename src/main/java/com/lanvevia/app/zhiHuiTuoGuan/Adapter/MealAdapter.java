/*
 * Shows each meal plan in the given list as a simple_row_item row and, on a tap, starts
 * MealOrderActivity with that plan. The adapter reads the list it was given at each bind and
 * count, so rows follow the list's current contents once notified.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal.MealOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

/**
 * 营养餐套餐列表: one row per meal plan with its title and price; a tap opens the order form for it.
 * The list is held by reference, so the activity's later changes show after a notify.
 */
public class MealAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Cateringlist> cateringlists;

    public MealAdapter(Context context, List<Cateringlist> cateringlists) {
        this.context = context;
        this.cateringlists = cateringlists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it; RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Cateringlist cateringlist = cateringlists.get(position);
        holder.title.setText(cateringlist.getTitle());
        // The price is joined as it comes from the entity, with no number formatting.
        holder.detail.setText("￥" + cateringlist.getPrice());
        // A new listener is set at each bind, so a recycled row always opens the plan it now
        // shows.
        holder.itemView.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MealOrderActivity.class);
                // MealOrderActivity reads the key with a capital C.
                intent.putExtra("Cateringlist", cateringlist);
                // Starts from the adapter's context, so that context must be able to launch
                // activities.
                context.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return cateringlists.size();
    }

    /**
     * Looks the two text views up once per row, so binds skip the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, detail;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
        }
    }
}
