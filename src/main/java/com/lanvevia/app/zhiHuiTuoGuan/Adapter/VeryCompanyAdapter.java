/*
 * Shows a list of DailyBean questions in a RecyclerView, one row per item, with the question text
 * above an editable answer box. setList and setAnswerable replace shared state and redraw every
 * row, while setEditInput only swaps the callback that the row watchers read at edit time. Each
 * holder gets one TextWatcher when it is created, and the watcher looks up the holder's current
 * position on each edit, so a recycled holder reports edits for the row it shows now.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.VeryCompanyActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.DailyBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.List;

/**
 * 十分陪伴每日问答: each question under its number, and an answer box hinted with its placeholder. Every edit goes to the
 * activity through EditInput.change with the row's position; while answerable is false the boxes
 * are read-only.
 */
public class VeryCompanyAdapter extends RecyclerView.Adapter {
    /**
     * Used only to get the LayoutInflater when a holder is created.
     */
    private Context context;
    /**
     * Backs every row and is replaced whole by setList, never edited here; getItemCount reads its
     * size, so it must be set before the adapter is attached.
     */
    private List<DailyBean> list;
    /**
     * False by default, so every bound answer box stays disabled until setAnswerable(true).
     */
    private boolean answerable;
    /**
     * May stay null; the watcher then drops edits instead of failing.
     */
    private VeryCompanyActivity.EditInput editInput;

    public VeryCompanyAdapter(Context context, List<DailyBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the reference given and rebinds every row; later changes to that same list show only
     * after another notify.
     */
    public void setList(List<DailyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so each visible box picks up the new enabled state.
     */
    public void setAnswerable(boolean answerable) {
        this.answerable = answerable;
        notifyDataSetChanged();
    }

    /**
     * No redraw is needed, because each watcher reads this field whenever the text changes.
     */
    public void setEditInput(VeryCompanyActivity.EditInput editInput) {
        this.editInput = editInput;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.very_company_item, parent, false));
        // Added once per holder here and not in onBindViewHolder, so a recycled holder never
        // collects a second watcher.
        holder.answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Binding sets the text too, which stores the same answer again (a missing one as "").
                if (editInput != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read again here rather than stored, so the index matches the
                    // row the holder is bound to at this moment.
                    editInput.change(holder.getAdapterPosition(), s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Numbers from 1: position 0 with question "X" shows 问题1：X.
        holder.number.setText("问题" + (position + 1) + "：" + list.get(position).getQuestion());
        holder.answer.setHint(list.get(position).getAnswer_placeholder());
        // A null answer empties the box, so the hint set on the line above shows.
        holder.answer.setText(list.get(position).getAnswer());
        // Set on every bind so rows redrawn after setAnswerable reflect the current flag, whatever
        // row the holder showed before.
        holder.answer.setEnabled(answerable);
    }

    @Override
    public int getItemCount() {
        // Throws if list is null, since the constructor and setList store the list as given.
        return list.size();
    }

    /**
     * Looks up the two views once per holder so binding does no findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        EditText answer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            answer = itemView.findViewById(R.id.answer);
        }
    }
}
