/*
 * Shows class interaction posts: avatar, names, content, time, like and comment counts, a picture
 * grid that opens the shared ImageWatcher, a comment list and a like-text line. A comment tap
 * sends a local broadcast carrying "id,surname,position" for some other component to handle. A
 * like tap copies the row's holder, position, count and like flag into adapter fields. doPraise
 * then flips them and posts the new state to the server, and its callback hands the result to a
 * Handler whose Runnables write it back into the bean and the saved holder. Those fields hold one
 * pending like at a time, and each like tap overwrites them.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Comments;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.InteractionList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonLikeBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostInteractionLike;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnPraiseOrCommentClickListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.TextMovementMethod;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView;
import com.lanvevia.app.zhiHuiTuoGuan.view.VerticalCommentWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FriendCircleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<InteractionList> mFriendCircleBeans;
    private RecyclerView mRecyclerView;
    private ImageWatcher mImageWatcher;
    private LinearLayoutManager mLayoutManager;
    private int mAvatarSize;
    private LayoutInflater mLayoutInflater;
    private RequestOptions mRequestOptions;
    private DrawableTransitionOptions mDrawableTransitionOptions;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    private SharedPreferences sharedPreferences;
    /**
     * Holder of the row whose like button was tapped last; the success Runnable updates this
     * holder's views.
     */
    private ViewHolder holders;
    private boolean is_user_like;
    /**
     * number is the like count and positions the tapped row's index, both copied from the row on a
     * like tap; number is changed by doPraise before the request is sent.
     */
    private int number,positions;
    /**
     * Like text returned by the server, stored in the callback and applied by the success
     * Runnable.
     */
    private String like;
    private Bitmap icon;
    /**
     * Server message from the latest like request, shown by the failure Runnable.
     */
    private String msg;

    public FriendCircleAdapter(Context context, RecyclerView recyclerView, List<InteractionList> friendCircleBeans, ImageWatcher imageWatcher) {
        mImageWatcher=imageWatcher;
        mContext = context;
        mFriendCircleBeans = friendCircleBeans;
        mRecyclerView = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager, otherwise this cast throws.
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mAvatarSize = Utils.dp2px(44);
        mLayoutInflater = LayoutInflater.from(mContext);
        mRequestOptions = new RequestOptions()
                .centerCrop();
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        // The listener is only set when the context implements the interface; otherwise it stays
        // null.
        if (mContext instanceof OnPraiseOrCommentClickListener) {
            mOnPraiseOrCommentClickListener = (OnPraiseOrCommentClickListener) mContext;
        }
    }
    //设置数据
    public void setFriendCircleBeans(List<InteractionList> friendCircleBeans) {
        mFriendCircleBeans = friendCircleBeans;
        // The whole list is refreshed because the old and new lists may differ anywhere.
        notifyDataSetChanged();
    }
    //添加数据
    public void addFriendCircleBeans(List<InteractionList> friendCircleBeans) {
        // A null argument is ignored; when the adapter has no list yet, a new one is created
        // before appending.
        if (friendCircleBeans != null) {
            if (mFriendCircleBeans == null) {
                mFriendCircleBeans = new ArrayList<>();
            }
            mFriendCircleBeans.addAll(friendCircleBeans);
            //刷新新增数据的大小
            notifyItemRangeInserted(mFriendCircleBeans.size() - friendCircleBeans.size(), friendCircleBeans.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching keeps the root's XML layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_class_interaction, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final InteractionList bean = mFriendCircleBeans.get(i);
        Glide.with(mContext).load(bean.getAvatar())
                .apply(new RequestOptions().placeholder(R.mipmap.morentouxiang_a).error(R.mipmap.morentouxiang_a)
                        .circleCrop()).into(holder.circleImageView1);
        holder.tv_name.setText(bean.getSurname());
        holder.tv_school.setText(bean.getCompany_title());
        holder.tv_type.setText(bean.getCategory_title());
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getAdd_time());
        // Concatenating with "" turns the int into text, so a count of 0 shows as "0" instead of
        // being read as a resource id.
        holder.tv_dz.setText(""+bean.getLike_count());
        holder.tv_pl.setText(""+bean.getComment_count());
        // The icon is set on every bind, so a recycled row never keeps the like state of another
        // post.
        if(bean.getIs_user_like()){
            holder.img_dz.setImageResource(R.mipmap.dianzan_hong);
        }else {
            holder.img_dz.setImageResource(R.mipmap.dianzan);
        }
        List<Pics> pics= bean.getPics();
        // pic holds the full-size URLs for the viewer and data the thumbnails for the grid; both
        // are filled in the same order, so grid index j matches pic index j.
        final List<String> pic=new ArrayList<>();
        List<String> data=new ArrayList<>();
        // When pics is null the grid is given an empty adapter, so a recycled holder shows no
        // pictures from an earlier row.
        if(pics!=null){
            for(int j=0;j<pics.size();j++){
                data.add(pics.get(j).getThumb());
            }
            for(int j=0;j<pics.size();j++){
                pic.add(pics.get(j).getPic());
            }
        }
        //宫格图片
        holder.nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, View v) {
                // The viewer gets the tapped view, all grid image views and the full-size list;
                // the position argument is not used.
                mImageWatcher.show((ImageView) v, holder.nineGridView.getImageViews(), pic);
            }
        });
        holder.nineGridView.setAdapter(new NineImageAdapter(mContext, mRequestOptions, mDrawableTransitionOptions,data));
        // flag1 stays true when there are no comments and flag2 when there is no like text; only
        // when both stay true is the whole list area hidden.
        boolean flag1=true,flag2=true;
        //如果有评论则显示
        if(bean!=null&&bean.getComments()!=null&&bean.getComments().size()>0){
            flag1=false;
            holder.rl_pl.setVisibility(View.VISIBLE);
            holder.rl_list.setVisibility(View.VISIBLE);
            List<Comments> comments=bean.getComments();
            for (int j = 0; j < comments.size(); j++) {
                comments.get(j).build(mContext);
                // Type 0 is chosen only when to_username is non-null and empty; a null name or a
                // non-empty one such as "Li" gives type 1.
                if(comments.get(j).getTo_username()!=null&&comments.get(j).getTo_username().isEmpty()){
                    comments.get(j).setCommentType(0);//回复
                }else {
                    comments.get(j).setCommentType(1);//回复 A 回复 B
                }
            }
            // build and the type are set on every bind, so each rebind prepares the same comments
            // again before adding them.
            holder.verticalCommentWidget.addComments(comments, false);
        }else {
            holder.rl_pl.setVisibility(View.GONE);
        }
        //如果有点赞则显示
        if(bean!=null&&bean.getLike_text()!=null&&bean.getLike_text().length()>0){
            holder.rl_dz.setVisibility(View.VISIBLE);
            holder.rl_list.setVisibility(View.VISIBLE);
            flag2=false;
            holder.txtPraiseContent.setText(bean.getLike_text());
        }else {
            holder.rl_dz.setVisibility(View.GONE);
        }
        //如果点赞、评论都没有，整个集合隐藏
        if(flag1&&flag2){
            holder.rl_list.setVisibility(View.GONE);
        }
        //评论
        holder.lin_pl.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Login() returns false nothing is sent.
                if(!Application.Login()){
                    return;
                }
                // Only receivers registered with LocalBroadcastManager for this action get the
                // intent.
                Intent intent=new Intent("android.hardware.action.COMMENT");
                // Fields are joined with commas: id 42, surname "Li" and position 3 give
                // "42,Li,3".
                String idInfo=bean.getId()+","+bean.getSurname()+","+String.valueOf(i);
                intent.putExtra("id",idInfo);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }));
        //点赞
        holder.lin_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Application.Login())return;
                // The row state is copied into adapter fields because doPraise flips them and the
                // success Runnable later reads them; the bean itself only changes after a
                // successful response.
                holders=holder;
                positions=i;
                number=bean.getLike_count();
                is_user_like= bean.getIs_user_like();
                doPraise(String.valueOf(bean.getId()));
            }
        });
    }

    /**
     * new Handler() binds to the Looper of the thread that creates the adapter, so both Runnables
     * below run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Writes the new flag, count and like text into the bean at positions, then redraws the saved
     * holder. With 3 likes and not liked, a tap sends "1" and on success the count shows 4 with
     * the red icon.
     */
    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            mFriendCircleBeans.get(positions).setIs_user_like(is_user_like);
            mFriendCircleBeans.get(positions).setLike_count(number);
            mFriendCircleBeans.get(positions).setLike_text(like);
            if(mFriendCircleBeans.get(positions).getLike_text()!=null&&mFriendCircleBeans.get(positions).getLike_text().length()>0){
                holders.rl_dz.setVisibility(View.VISIBLE);
                holders.rl_list.setVisibility(View.VISIBLE);
                holders.txtPraiseContent.setText(mFriendCircleBeans.get(positions).getLike_text());
            }else {
                holders.rl_dz.setVisibility(View.GONE);
                // The list area is hidden only when the post also has no comments, since it holds
                // both sections.
                if(mFriendCircleBeans.get(positions).getComments()==null||mFriendCircleBeans.get(positions).getComments().size()<=0){
                    holders.rl_list.setVisibility(View.GONE);
                }
            }
            holders.tv_dz.setText(String.valueOf(mFriendCircleBeans.get(positions).getLike_count()));
            if(mFriendCircleBeans.get(positions).getIs_user_like()){
                holders.img_dz.setImageResource(R.mipmap.dianzan_hong);
            }else {
                holders.img_dz.setImageResource(R.mipmap.dianzan);
            }
        }
    };

    private void doPraise(String interaction_id){
        // A missing user_id falls back to 0, which is sent as "0".
        sharedPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String user_id=String.valueOf(sharedPreferences.getInt("user_id",0));
        String is_user_likes;
        // Flips the copied state: a liked post sends "0" and loses one like, an unliked one sends
        // "1" and gains one.
        if(is_user_like){
            is_user_likes="0";
            is_user_like=false;
            // The count never goes below zero, so unliking a post shown with 0 likes keeps 0.
            if(number-1>=0){
                number=number-1;
            }
        }else {
            is_user_likes="1";
            is_user_like=true;
            number=number+1;
        }
        PostInteractionLike postInteractionLike=new PostInteractionLike();
        postInteractionLike.setUser_id(user_id);
        postInteractionLike.setInteraction_id(interaction_id);
        postInteractionLike.setIs_like(is_user_likes);
        String result = new Gson().toJson(postInteractionLike);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // FormBody.create resolves to the inherited RequestBody.create, so the body is the raw
        // JSON with this media type rather than form fields.
        RequestBody body =FormBody.create(mediaType, result);
        // App.user must be non-null here, since its access token is read directly.
        OkHttp.postRequest(App.submit_interaction_islike,App.user.getAccess_token(),body, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                int code=getCode();
                msg=getMsg();
                // Only code 200 counts as success; any other code shows the server message.
                if(code==200){
                    JsonLikeBean jsonLikeBean=JSON.parseObject(getData(), JsonLikeBean.class);
                    like=jsonLikeBean.getLike_text();
                    // Posted to the Handler so the bean and views are changed on the Handler's
                    // thread rather than in the callback.
                    handler.post(tip_dialog_success);
                }else {
                    handler.post(tip_dialog_fail);
                }
            }

            @Override
            public void onFail() {
                // A failed request leaves the bean and views unchanged and only shows the message.
                msg=getMsg();
                handler.post(tip_dialog_fail);
            }
        });
    }

    /**
     * Starts a thread that may set icon and returns icon at once, without waiting for that thread.
     */
    private Bitmap getIcon(final String url){
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The bitmap is only fetched when a user with user info is present and url is
                // non-null.
                if(App.user!=null&&App.user.getUserInfo()!=null){
                    String access_token=App.user.getAccess_token();
                    if(url!=null){
                        icon = OkHttp.getIconBitmap(url,access_token);
                    }
                }
            }
        };
        thread.start();
        return icon;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return mFriendCircleBeans.size();
    }

    /**
     * Static, so it holds no reference to the adapter; all views are looked up once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleImageView1;//头像
        private TextView tv_name, tv_school, tv_type, tv_content, tv_time,tv_dz,tv_pl;//姓名、学校、内容分类、内容、时间、点赞数、回复数
        private NineGridView nineGridView;//图片
        private VerticalCommentWidget verticalCommentWidget;
        private TextView txtPraiseContent;
        private ImageView img_pl,img_dz;
        private LinearLayout lin_pl,lin_dz,rl_list;
        private RelativeLayout rl_pl,rl_dz;

        public ViewHolder(View view) {
            super(view);
            circleImageView1 = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_school = (TextView) view.findViewById(R.id.tv_school);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            nineGridView = (NineGridView) view.findViewById(R.id.nine_grid_view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_dz = (TextView) view.findViewById(R.id.dz_number);
            tv_pl = (TextView) view.findViewById(R.id.pl_number);
            verticalCommentWidget = (VerticalCommentWidget) view.findViewById(R.id.vertical_comment_widget);
            txtPraiseContent = (TextView) view.findViewById(R.id.praise_content);
            // The movement method is set once when the row is created rather than on every bind.
            txtPraiseContent.setMovementMethod(new TextMovementMethod());
            img_pl= (ImageView) view.findViewById(R.id.img_pl);
            lin_pl=(LinearLayout) view.findViewById(R.id.lin_pl);
            lin_dz=(LinearLayout) view.findViewById(R.id.lin_dz);
            rl_pl=(RelativeLayout) view.findViewById(R.id.rl_pl);
            rl_dz=(RelativeLayout) view.findViewById(R.id.rl_dz);
            img_dz=(ImageView) view.findViewById(R.id.img_dz);
            rl_list=(LinearLayout) view.findViewById(R.id.rl_list);
        }
    }
}
