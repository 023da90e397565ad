/*
 * Fills each row from one CompetenceEducation entry: mechanism, score, a two-decimal price, the
 * enrolment count wrapped in text, a space-padded title, the classification and the enrolment
 * text. The adapter reads the list it was given on every bind and tap. setCompetenceEducationList
 * replaces the list without calling any notify method, so the caller must notify the RecyclerView
 * before the new rows appear. getItemId uses the position itself as the id.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.Activity.Travel.TravelDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.CompetenceEducation;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Binds CompetenceEducation entries to competence_education_item rows; a tap opens
 * TravelDetailActivity in mode 1 with the tapped entry's id.
 */
public class CompetenceEducationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CompetenceEducation> competenceEducationList;

    public CompetenceEducationAdapter(Context context, List<CompetenceEducation> competenceEducationList) {
        this.context=context;
        this.competenceEducationList=competenceEducationList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent the root's XML layout attributes are not applied, and no layout
        // params are set here afterwards.
        View view= LayoutInflater.from(context).inflate(R.layout.competence_education_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder holder= (ViewHolder) viewHolder;
        holder.mechanism.setText(competenceEducationList.get(i).getMechanism());
        // The score is turned into a string first so that setText(CharSequence) is used rather
        // than the overload that takes an int resource id.
        holder.score.setText(String.valueOf(competenceEducationList.get(i).getScore()));
        // "#0.00" always gives two decimals and at least one integer digit, so 5 shows as "￥5.00"
        // and 0.5 as "￥0.50".
        holder.price.setText("￥"+new DecimalFormat("#0.00")
                .format(competenceEducationList.get(i).getPrice()));
        // The count is wrapped in fixed text, so a count of 8 shows as "已报名8人".
        holder.number.setText("已报名"+competenceEducationList.get(i).getNumber()+"人");

        // The leading spaces are part of the text itself, so the title's first line starts further
        // right than any wrapped lines.
        holder.title.setText("                 "+competenceEducationList.get(i).getTitle());
        holder.classification.setText(competenceEducationList.get(i).getClassification());
        holder.enrolment.setText(competenceEducationList.get(i).getEnrolment());

        holder.education_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, TravelDetailActivity.class);

                // MODE 1 opens the course detail of this id.
                intent.putExtra("MODE",1);
                // The id is read at tap time from the position captured at bind time.
                intent.putExtra("id", competenceEducationList.get(i).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return competenceEducationList.size();
    }

    public void setCompetenceEducationList(List<CompetenceEducation> competenceEducationList) {
        this.competenceEducationList = competenceEducationList;
    }

    @Override
    public long getItemId(int position) {
        // Because the position is returned, an entry's id changes whenever it moves in the list.
        return position;
    }

    /**
     * Caches the row's views so each bind only sets text and the click listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout education_item;
        private TextView mechanism,score,title,number,classification,price,enrolment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            education_item=itemView.findViewById(R.id.education_item);
            mechanism=itemView.findViewById(R.id.mechanism);
            score=itemView.findViewById(R.id.score);
            title=itemView.findViewById(R.id.title);
            number=itemView.findViewById(R.id.number);
            classification=itemView.findViewById(R.id.classification);
            price=itemView.findViewById(R.id.price);
            enrolment=itemView.findViewById(R.id.enrolment);

        }
    }
}
