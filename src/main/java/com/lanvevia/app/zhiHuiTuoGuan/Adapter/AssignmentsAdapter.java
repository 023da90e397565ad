/*
 * Binds homework entries to the rows of a RecyclerView. Each row shows the poster's avatar, name,
 * company, content and time, plus an optional colored course tag. It also shows a grid of picture
 * thumbnails that open full-size in the shared ImageWatcher, and the entry's comments inflated
 * into a nested layout. Tapping a row's upload button stores that row's holder and position in
 * fields, then starts UploadAssignmentsActivity with the entry. The static callback later hands a
 * new comment to the most recently constructed adapter, which appends it to the stored entry's
 * comment list and redraws that row's comments, so an upload tap must come before the callback
 * fires.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.UploadAssignmentsActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_comments;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnPraiseOrCommentClickListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.UploadAssignmentCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder casts each holder to the inner ViewHolder that
 * onCreateViewHolder creates.
 */
public class AssignmentsAdapter extends RecyclerView.Adapter {
    private ImageWatcher mImageWatcher;
    private List<Homework_list> assignmentsList;
    private Context context;
    private RequestOptions mRequestOptions;
    private DrawableTransitionOptions mDrawableTransitionOptions;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private LayoutInflater mLayoutInflater;
    private int mAvatarSize;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    /**
     * Holder of the row whose upload button was tapped last; static, so shared by every instance,
     * and read by Update when a comment comes back through callback.
     */
    private static ViewHolder mviewHolder;
    /**
     * Latest constructed adapter, set in the constructor; it is the only route by which the static
     * callback reaches an instance.
     */
    private static AssignmentsAdapter adapter;

    public AssignmentsAdapter(Context context, RecyclerView recyclerView, List<Homework_list> assignmentsList, ImageWatcher mImageWatcher) {
        this.mImageWatcher = mImageWatcher;
        this.context = context;
        this.assignmentsList = assignmentsList;
        mRecyclerView = recyclerView;
        // The cast requires the list to use a LinearLayoutManager, or construction throws
        // ClassCastException.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mAvatarSize = Utils.dp2px(44.0F);
        mLayoutInflater = LayoutInflater.from(context);
        mRequestOptions = new RequestOptions().centerCrop();
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        // The listener is set only when the hosting context implements it; otherwise the field
        // stays null.
        if (context instanceof OnPraiseOrCommentClickListener) {
            mOnPraiseOrCommentClickListener = (OnPraiseOrCommentClickListener) context;
        }
        // Overwrites any earlier instance, so callback targets the adapter built last.
        adapter = this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assignments_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The avatar is circle-cropped, with the default head image shown while loading and on
        // failure; RESOURCE caches the transformed image on disk.
        Glide.with(context).load(assignmentsList.get(position).getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.morentouxiang_a)
                .error(R.mipmap.morentouxiang_a).diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop()).into(viewHolder.icon);
        viewHolder.teacher.setText(assignmentsList.get(position).getSurname());
        viewHolder.service.setText(assignmentsList.get(position).getCompany_title());
        viewHolder.task.setText(assignmentsList.get(position).getContent());
        viewHolder.time.setText(assignmentsList.get(position).getAdd_time());
        // The category id only picks the tag colors; whether the tag shows depends on the course
        // title alone.
        int classfy = assignmentsList.get(position).getCategory_id();
        if (assignmentsList.get(position).getTrust_course_title() != null && assignmentsList.get(position).getTrust_course_title().length() > 0) {
            viewHolder.classfy.setVisibility(View.VISIBLE);
            viewHolder.classfy.setText(assignmentsList.get(position).getTrust_course_title());
            // getColor yields an empty array for ids other than -1 to 10, so the length check
            // skips styling and the tag keeps whatever colors its drawable already has. For id 3,
            // stroke and text take colorThreeStroke and fill takes colorThreeNoStroke.
            int[] color = getColor(classfy);
            if (color.length >= 2) {
                // The cast requires the tag background in the layout to be a shape drawable.
                // mutate() gives the tag its own copy of the shared background.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.classfy.getBackground().mutate();
                // Stroke width 2 is in pixels, not dp.
                gradientDrawable.setStroke(2, ContextCompat.getColor(context, color[0]));
                gradientDrawable.setColor(ContextCompat.getColor(context, color[1]));
                viewHolder.classfy.setTextColor(ContextCompat.getColor(context, color[0]));
            }
        } else {
            viewHolder.classfy.setVisibility(View.GONE);
        }
        List<Pics> pics = assignmentsList.get(position).getPics();
        // pic and thumb are filled in the same order, so thumbnail n in the grid matches full-size
        // URL n given to the viewer.
        final List<String> pic = new ArrayList<>();
        final List<String> thumb = new ArrayList<>();
        // With null pics the grid is given empty lists, so it does not keep the previous row's
        // pictures.
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                thumb.add(pics.get(i).getThumb());
            }
            for (int i = 0; i < pics.size(); i++) {
                pic.add(pics.get(i).getPic());
            }
        }
        viewHolder.nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, View view) {
                // The listener's own position argument is unused; the viewer locates the tapped
                // image among the grid's image views and pages through the full-size URLs.
                mImageWatcher.show((ImageView) view, viewHolder.nineGridView.getImageViews(), pic);
            }
        });
        // A new NineImageAdapter is made on every bind and is fed thumbnails only.
        viewHolder.nineGridView.setAdapter(new NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, thumb));
        List<Homework_comments> homework_comments = assignmentsList.get(position).getHomework_comments();
        if (homework_comments != null && homework_comments.size() > 0) {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            addView(viewHolder, homework_comments);
        } else {
            // Hidden when there are no comments; its old children stay until the next addView
            // clears them.
            viewHolder.linearLayout.setVisibility(View.GONE);
        }
        viewHolder.upload.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update.addView later reads these two fields to find the row and entry for the
                // returned comment; a later tap on another row replaces them.
                mviewHolder = viewHolder;
                positions = position;
                Intent intent = new Intent(context, UploadAssignmentsActivity.class);
                // The cast requires Homework_list to implement Serializable, or the tap throws
                // ClassCastException.
                intent.putExtra("homework_list", (Serializable) assignmentsList.get(position));
                context.startActivity(intent);
            }
        }));
    }

    /**
     * Views of one inflated comment row, filled for a single comment inside addView's loop.
     */
    private class ViewHolder1 {
        private TextView tv_comment;
        private RelativeLayout rl_pl;
        private TextView time;
        private NineGridView nineGridView;

    }

    private void addView(ViewHolder viewHolder, List<Homework_comments> homework_comments) {
        // Cleared first because a recycled holder may still hold the comment views of another
        // entry.
        viewHolder.linearLayout.removeAllViews();
        for (int i = 0; i < homework_comments.size(); i++) {
            ViewHolder1 viewHolder1 = new ViewHolder1();
            // Inflated with no parent, so the root's layout params from the XML are dropped and
            // LinearLayout applies its defaults when the view is added.
            View view = LayoutInflater.from(context).inflate(R.layout.assignment_list_item, null);
            viewHolder1.rl_pl = view.findViewById(R.id.rl_pl);
            viewHolder1.tv_comment = view.findViewById(R.id.tv_comment);
            viewHolder1.nineGridView = view.findViewById(R.id.nineGridView1);
            viewHolder1.time = view.findViewById(R.id.time1);
            viewHolder1.time.setText(homework_comments.get(i).getFinish_time());
            // The surname with a trailing colon is highlighted, and the comment text follows it.
            setTextColor(homework_comments.get(i).getSurname() + ":", homework_comments.get(i).getContent(), viewHolder1.tv_comment);
            List<Pics> pics = homework_comments.get(i).getPics();
            final List<String> pic = new ArrayList<>();
            final List<String> thumb = new ArrayList<>();
            // A comment without pictures gets no grid adapter or listener; each comment view is
            // freshly inflated, so nothing carries over from earlier comments.
            if (pics != null) {
                for (int j = 0; j < pics.size(); j++) {
                    thumb.add(pics.get(j).getThumb());
                }
                for (int k = 0; k < pics.size(); k++) {
                    pic.add(pics.get(k).getPic());
                }
                // Each listener captures this iteration's grid and URL list, so a tap opens that
                // comment's own pictures.
                viewHolder1.nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        mImageWatcher.show((ImageView) view, viewHolder1.nineGridView.getImageViews(), pic);
                    }
                });
                viewHolder1.nineGridView.setAdapter(new NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, thumb));
            }
            viewHolder.linearLayout.addView(view);
        }
    }

    /**
     * Colors only the first name.length() characters: a two-character surname plus ':' gives a
     * span over 0 to 3, and the content keeps the view's own color.
     */
    private void setTextColor(String name, String content, TextView textview) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name + content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF4040"));
        builder.setSpan(redSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(builder);
    }



    /**
     * Appends a comment just handed in to the row whose upload button was last tapped.
     */
    public void addComment(Homework_comments comments) {
        // The one-element list is how Update reads the new comment; the null holder makes Update
        // fall back to mviewHolder.
        List<Homework_comments> h = new ArrayList<>();
        h.add(comments);
        new Update().addView(null, h);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor or to setAssignmentsList.
        return assignmentsList.size();
    }

    public void setAssignmentsList(List<Homework_list> assignmentsList) {
        this.assignmentsList = assignmentsList;
        // Rebinds every row, which also rebuilds each row's comment views from the new list.
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; linearLayout is the container that addView fills with comment views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView teacher;
        private TextView service;
        private TextView upload;
        private TextView task;
        private TextView classfy;
        private TextView time;
        private LinearLayout linearLayout;
        private NineGridView nineGridView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nineGridView = itemView.findViewById(R.id.nineGridView);
            icon = itemView.findViewById(R.id.icon);
            teacher = itemView.findViewById(R.id.teacher);
            service = itemView.findViewById(R.id.service);
            upload = itemView.findViewById(R.id.upload);
            classfy = itemView.findViewById(R.id.classfy);
            task = itemView.findViewById(R.id.task);
            time = itemView.findViewById(R.id.time);
            linearLayout = itemView.findViewById(R.id.lin_pl);
        }
    }

    /**
     * Maps a category id, not a list position, to a pair of color resources: index 0 for stroke
     * and text, index 1 for fill. Category 0 uses white for both.
     */
    private int[] getColor(int position) {
        int[] color = {};
        switch (position) {
            case 0:
                color = new int[]{R.color.colorWhite, R.color.colorWhite};
                break;
            case 1:
                color = new int[]{R.color.colorOneStroke, R.color.colorOneNoStroke};
                break;
            case 2:
                color = new int[]{R.color.colorTwoStroke, R.color.colorTwoNoStroke};
                break;
            case 3:
                color = new int[]{R.color.colorThreeStroke, R.color.colorThreeNoStroke};
                break;
            case 4:
                color = new int[]{R.color.colorFourStroke, R.color.colorFourNoStroke};
                break;
            case 5:
                color = new int[]{R.color.colorFiveStroke, R.color.colorFiveNoStroke};
                break;
            case 6:
                color = new int[]{R.color.colorSixStroke, R.color.colorSixNoStroke};
                break;
            case 7:
                color = new int[]{R.color.colorSevenStroke, R.color.colorSevenNoStroke};
                break;
            case 8:
                color = new int[]{R.color.colorEightStroke, R.color.colorEightNoStroke};
                break;
            case 9:
                color = new int[]{R.color.colorNineStroke, R.color.colorNineNoStroke};
                break;
            case 10:
                color = new int[]{R.color.colorTenStroke, R.color.colorTenNoStroke};
                break;
            case -1:
                color = new int[]{R.color.colorGrayStroke, R.color.colorGrayNoStroke};
                break;

        }
        return color;
    }

    /**
     * Adapter position of the entry whose upload button was tapped last; it is per instance, while
     * the matching holder sits in the static mviewHolder.
     */
    private int positions;

    /**
     * Static, so it reaches the adapter only through the static adapter and mviewHolder. Only the
     * single new comment is used; the passed list is ignored.
     */
    public static UploadAssignmentCallback callback = new UploadAssignmentCallback() {
        // Needs an adapter to have been constructed and an upload tap to have happened first,
        // since addComment reads adapter, mviewHolder and positions.
        @Override
        public void upload(Homework_comments homework_comments,List<Homework_comments> homework_commentslist)  {
            adapter.addComment(homework_comments);
        }
    };

    /**
     * Applies an uploaded comment both to the entry's data and to the row stored at the last
     * upload tap.
     */
    private class Update {
        private void addView(ViewHolder viewHolder, List<Homework_comments> homework_comments) {
            if(viewHolder==null){
                viewHolder=mviewHolder;
            }
            // The row may have been hidden while it had no comments.
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            // Appending to the entry's own list keeps the comment when the row is rebound later;
            // that entry's comment list must be non-null.
            assignmentsList.get(positions).getHomework_comments().add(homework_comments.get(0));
            // The row is cleared and drawn again from the entry's whole comment list, the new one
            // last.
            AssignmentsAdapter.this.addView(viewHolder, assignmentsList.get(positions).getHomework_comments());
        }


    }
}
