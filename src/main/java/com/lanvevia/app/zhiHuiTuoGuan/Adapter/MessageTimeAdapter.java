/*
 * Lists messages in simple_row_item rows, finding the title and detail views at each bind instead
 * of caching them in a holder. setMessageTimeList can replace the list, and the caller must notify
 * before the rows change.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.User_messages;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/**
 * 消息中心: one simple_row_item row per message: its title over its content on the left, its time
 * as the detail.
 */
public class MessageTimeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<User_messages> messageTimeList;

    public MessageTimeAdapter(Context context, List<User_messages> messageTimeList) {
        this.context = context;
        this.messageTimeList = messageTimeList;
    }

    /**
     * Swaps the reference only; the caller notifies.
     */
    public void setMessageTimeList(List<User_messages> messageTimeList) {
        this.messageTimeList = messageTimeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_row_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads from whichever list was set last, by position.
        User_messages message = messageTimeList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(message.getTitle() + "\n" + message.getContent());
        ((TextView) holder.itemView.findViewById(R.id.detail)).setText(message.getCreated_at());
    }

    @Override
    public int getItemCount() {
        // Counts the list set last, so an empty list shows no rows.
        return messageTimeList.size();
    }
}
