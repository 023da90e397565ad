/*
 * Lists a course's comments in simple_row_item rows, finding the two text views at each bind.
 * setCommentTrusteeshipList replaces the list the adapter reads, and the rows change only after
 * the caller notifies.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.CommentTrusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/**
 * 课程评价: one simple_row_item row per comment of the course, the comment on the left and its
 * score as the detail.
 */
public class TrusteeshipCommentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommentTrusteeship> commentTrusteeshipList;

    public TrusteeshipCommentsAdapter(Context context, List<CommentTrusteeship> commentTrusteeshipList) {
        this.context = context;
        this.commentTrusteeshipList = commentTrusteeshipList;
    }

    /**
     * Swaps the reference only; the caller notifies.
     */
    public void setCommentTrusteeshipList(List<CommentTrusteeship> commentTrusteeshipList) {
        this.commentTrusteeshipList = commentTrusteeshipList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; nothing is cached in it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_row_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The score gets 分 appended, so a score of 4 shows as 4分.
        CommentTrusteeship comment = commentTrusteeshipList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(comment.getContent());
        ((TextView) holder.itemView.findViewById(R.id.detail)).setText(comment.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        // Counts whichever list was set last.
        return commentTrusteeshipList.size();
    }
}
