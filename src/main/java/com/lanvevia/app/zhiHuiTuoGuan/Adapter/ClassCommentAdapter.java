/*
 * Shows a list of class comment entries, each row with an avatar, a name, a class title, content
 * led by the student name in red, a time, a picture grid and, when present, the first reply with
 * its 1 to 5 star score. Tapping a picture opens the full-size set in the ImageWatcher. In a row
 * with no reply the tv_type button is enabled; a click stores that row's holder and position and
 * opens SubmitRemark with the item. The static callback later hands back updated Items, and Update
 * writes them into the stored position and repaints the stored holder directly.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs.SubmitRemark;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Comment_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Items;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnPraiseOrCommentClickListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.UploadClassCommentCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter子类
 */
public class ClassCommentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by position in every bind; addFriendCircleBeans appends into it in place,
     * so the list handed in must accept addAll.
     */
    private List<Items> items;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LayoutInflater mLayoutInflater;
    private RequestOptions mRequestOptions;
    private DrawableTransitionOptions mDrawableTransitionOptions;
    private ImageWatcher mImageWatcher;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    private int mAvatarSize;
    /**
     * holders and positions are written together by a tv_type click and read only by
     * Update.showBack, so they always describe the last row clicked.
     */
    private ViewHolder holders;
    private Bitmap icon;
    private SharedPreferences sharedPreferences;
    private String msg;
    private String like;
    private boolean is_user_like;
    private int number;
    /**
     * Static, so every constructor call replaces it and the static callback reaches only the
     * adapter built most recently.
     */
    private static  Update update;
    private int positions;

    /**
     * Entry point for pushing a remarked item back into the list; it needs a constructor to have
     * run first, since update starts out null.
     */
    public static UploadClassCommentCallback callback = new UploadClassCommentCallback() {
        @Override
        public void upload(Items items) {
            update.showBack(items);
        }
    };

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the cast below throws for
     * any other layout manager.
     */
    public ClassCommentAdapter(Context context, RecyclerView recyclerView, List<Items> items, ImageWatcher watcher) {
        mImageWatcher = watcher;
        mContext = context;
        this.items = items;
        mRecyclerView = recyclerView;
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mAvatarSize = Utils.dp2px(44);
        mLayoutInflater = LayoutInflater.from(context);

        // These shared options go to every picture grid; avatars build their own circle-crop
        // options per bind instead.
        mRequestOptions = new RequestOptions().centerCrop();
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade();

        // The praise/comment listener is only set when the context implements the interface;
        // otherwise it stays null.
        if (context instanceof OnPraiseOrCommentClickListener) {
            mOnPraiseOrCommentClickListener = (OnPraiseOrCommentClickListener) context;
        }
        update = new Update();
    }

    /**
     * Keeps the given list itself rather than a copy, so later appends land in the caller's list,
     * then redraws every row.
     */
    public void setFriendCircleBeans(List<Items> friendCircleBeans) {
        this.items = friendCircleBeans;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise only the new range is announced, e.g. 10 existing rows
     * plus 5 new ones gives notifyItemRangeInserted(10, 5).
     */
    public void addFriendCircleBeans(List<Items> friendCircleBeans) {
        if (friendCircleBeans != null) {
            if (friendCircleBeans == null) {
                friendCircleBeans = new ArrayList<>();
            }
            int start = items.size();
            items.addAll(friendCircleBeans);
            notifyItemRangeInserted(start, friendCircleBeans.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_class_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // This local shadows the field of the same name, so the click handler below reaches the
        // list through ClassCommentAdapter.this.
        Items items = this.items.get(position);

        Glide.with(mContext).load(items.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.morentouxiang_a)
                        .error(R.mipmap.morentouxiang_a)
                        .circleCrop())
                .into(viewHolder.circleImageView1);
        // Log.i throws on a null message, so the avatar URL is passed through String.valueOf.
        Log.i("msg", String.valueOf(items.getAvatar()));
        viewHolder.tv_name.setText(items.getSurname());
        viewHolder.tv_school.setText(items.getTrust_classes_title());
        // Passes the student title as the highlighted prefix, so only that part is red and the
        // content keeps the view's colour.
        setTextColor(items.getStudents_title(), items.getContent(), viewHolder.tv_content);
        viewHolder.tv_time.setText(items.getAdd_time());

        List<Pics> pics = items.getPics();
        // pic (full size, for the watcher) and thumb (for the grid) are filled from the same Pics
        // in the same order, so index i in each refers to one picture.
        final List<String> pic = new ArrayList<>();
        List<String> thumb = new ArrayList<>();

        // When pics is null the grid gets an empty adapter so nothing from the row this holder
        // showed before remains.
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                thumb.add(pics.get(i).getThumb());
            }

            for (int i = 0; i < pics.size(); i++) {
                pic.add(pics.get(i).getPic());
            }
            // The watcher opens on the tapped view and receives all grid image views together with
            // the full-size URLs.
            viewHolder.nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                @Override
                public void onImageClick(int position, View view) {
                    mImageWatcher.show((ImageView) view, viewHolder.nineGridView.getImageViews(), pic);
                }
            });
        }
        viewHolder.nineGridView.setAdapter(new NineImageAdapter(mContext, mRequestOptions, mDrawableTransitionOptions, thumb));

        // Stars are first restored to their inflated images, then filled up to the score;
        // scores outside 1 to 5 fill none.
        viewHolder.img1.setImageDrawable(viewHolder.starDefaults[0]);
        viewHolder.img2.setImageDrawable(viewHolder.starDefaults[1]);
        viewHolder.img3.setImageDrawable(viewHolder.starDefaults[2]);
        viewHolder.img4.setImageDrawable(viewHolder.starDefaults[3]);
        viewHolder.img5.setImageDrawable(viewHolder.starDefaults[4]);
        // Only the first reply in the list is shown, and only a non-empty list counts as having a
        // reply.
        List<Comment_list> comment_list = items.getComment_list();
        if (comment_list != null && comment_list.size() > 0) {
            viewHolder.rl_comment.setVisibility(View.VISIBLE);
            viewHolder.tv_type.setTextColor(Color.parseColor("#FFFFFFFF"));
            viewHolder.tv_type.setBackgroundResource(R.drawable.rounded_rectangle_gray1);
            // Disabling the button keeps a row that already has a reply from being remarked again.
            viewHolder.tv_type.setEnabled(false);
            setTextColor(comment_list.get(0).getSurname() + ":", comment_list.get(0).getContent(), viewHolder.tv_pl);
            // Stars fill from img1 upward, e.g. score 3 turns img1 to img3 full and leaves img4
            // and img5 at the defaults restored above.
            int score = comment_list.get(0).getScore();
            if (score == 5) {
                viewHolder.img5.setImageResource(R.mipmap.daxingxing);
                viewHolder.img4.setImageResource(R.mipmap.daxingxing);
                viewHolder.img3.setImageResource(R.mipmap.daxingxing);
                viewHolder.img2.setImageResource(R.mipmap.daxingxing);
                viewHolder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 4) {
                viewHolder.img4.setImageResource(R.mipmap.daxingxing);
                viewHolder.img3.setImageResource(R.mipmap.daxingxing);
                viewHolder.img2.setImageResource(R.mipmap.daxingxing);
                viewHolder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 3) {
                viewHolder.img3.setImageResource(R.mipmap.daxingxing);
                viewHolder.img2.setImageResource(R.mipmap.daxingxing);
                viewHolder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 2) {
                viewHolder.img2.setImageResource(R.mipmap.daxingxing);
                viewHolder.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 1) {
                viewHolder.img1.setImageResource(R.mipmap.daxingxing);
            }
        } else {
            // With no reply the comment area is hidden and the button goes back to red and
            // enabled, which undoes the state a recycled holder may carry.
            viewHolder.rl_comment.setVisibility(View.GONE);
            viewHolder.tv_type.setTextColor(Color.parseColor("#BE1B1B"));
            viewHolder.tv_type.setBackgroundResource(R.drawable.rounded_rectangle_red_fang);
            viewHolder.tv_type.setEnabled(true);
        }

        // Records this holder and its bind-time position before opening SubmitRemark, so a later
        // callback knows which row to repaint.
        viewHolder.tv_type.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holders = viewHolder;
                positions = position;
                Intent intent = new Intent(mContext, SubmitRemark.class);
                // The item is sent as a Serializable extra, so the cast needs the runtime Items
                // object to implement Serializable.
                intent.putExtra("item", (Serializable) ClassCommentAdapter.this.items.get(position));
                mContext.startActivity(intent);
            }
        }));
    }

    /**
     * Mirrors the reply branch of onBindViewHolder for the stored row: it replaces the list entry
     * and repaints the held views without a notify call. Any later bind of that position redraws
     * from the replaced item.
     */
    private class Update {
        private void showBack(Items item) {
            // Expects the returned item to carry at least one reply, since element 0 of its
            // comment list is read without a size check.
            ClassCommentAdapter.this.items.set(positions,item);
            holders.tv_type.setTextColor(Color.parseColor("#FFFFFFFF"));
            holders.tv_type.setBackgroundResource(R.drawable.rounded_rectangle_gray1);
            holders.tv_type.setEnabled(false);
            holders.rl_comment.setVisibility(View.VISIBLE);
            setTextColor(((Comment_list) item.getComment_list().get(0)).getSurname() + ":", ((Comment_list) item.getComment_list().get(0)).getContent(), holders.tv_pl);
            int score = Integer.valueOf(((Comment_list) item.getComment_list().get(0)).getScore());
            if (score == 5) {
                holders.img5.setImageResource(R.mipmap.daxingxing);
                holders.img4.setImageResource(R.mipmap.daxingxing);
                holders.img3.setImageResource(R.mipmap.daxingxing);
                holders.img2.setImageResource(R.mipmap.daxingxing);
                holders.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 4) {
                holders.img4.setImageResource(R.mipmap.daxingxing);
                holders.img3.setImageResource(R.mipmap.daxingxing);
                holders.img2.setImageResource(R.mipmap.daxingxing);
                holders.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 3) {
                holders.img3.setImageResource(R.mipmap.daxingxing);
                holders.img2.setImageResource(R.mipmap.daxingxing);
                holders.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 2) {
                holders.img2.setImageResource(R.mipmap.daxingxing);
                holders.img1.setImageResource(R.mipmap.daxingxing);
            } else if (score == 1) {
                holders.img1.setImageResource(R.mipmap.daxingxing);
            }
        }
    }

    /**
     * Looks up each row's views once per inflated layout so binds only set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleImageView1;
        private TextView tv_name;
        private TextView tv_school;
        private TextView tv_type;
        private TextView tv_content;
        private NineGridView nineGridView;
        private TextView tv_time;
        private RelativeLayout rl_comment;
        private TextView tv_pl;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;
        private ImageView img5;
        private Drawable[] starDefaults;

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView1 = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_school = itemView.findViewById(R.id.tv_school);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_content = itemView.findViewById(R.id.tv_content);
            nineGridView = itemView.findViewById(R.id.nine_grid_view);
            tv_time = itemView.findViewById(R.id.tv_time);
            rl_comment = itemView.findViewById(R.id.rl_comment);
            tv_pl = itemView.findViewById(R.id.tv_pl);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            img5 = itemView.findViewById(R.id.img5);
            // Snapshots the inflated star images before any bind changes them, so onBindViewHolder
            // can restore a recycled row.
            starDefaults = new Drawable[]{img1.getDrawable(), img2.getDrawable(), img3.getDrawable(), img4.getDrawable(), img5.getDrawable()};
            rl_comment = itemView.findViewById(R.id.rl_comment);
        }
    }

    //设置TextView选中的字符颜色
    private void setTextColor(String name, String content, TextView tv) {
        // Colours characters 0 to name.length() in #FF4040, e.g. name "Li:" and content "good"
        // give "Li:good" with "Li:" red.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + content);
        //设置选中的字符颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF4040"));
        //开始位置
        int sp = 0;
        //结束为止
        int ep = name.length();
        //Spannable.SPAN_EXCLUSIVE_EXCLUSIVE前不包括，后不包括
        spannableStringBuilder.setSpan(colorSpan, sp, ep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
    }

    /**
     * Starts a background download of the bitmap into the icon field when a user with user info
     * exists and url is non-null. It returns the field's value at the moment it returns, and the
     * thread writes the field later.
     */
    private Bitmap getIcon(final String url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (App.user != null) {
                    if (App.user.getUserInfo() != null) {
                        String access_token = App.user.getAccess_token();
                        if (url != null) {
                            icon = OkHttp.getIconBitmap(url, access_token);
                        }
                    }
                }
            }
        }.start();
        return icon;
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list, including items appended by
        // addFriendCircleBeans.
        return items.size();
    }
}
