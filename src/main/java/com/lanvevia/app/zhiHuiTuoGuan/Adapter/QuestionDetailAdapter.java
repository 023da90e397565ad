/*
 * Shows the answers to one question: a round avatar, teacher name, text, time, like count, an
 * img_zj marker when an answer's status is 1, and a lin_cn button shown only to the question's
 * owner while the question status is 0. Tapping like or lin_cn sends a POST through OkHttp. The
 * callback stores the server message in msg and posts one of four Runnables to a Handler, which
 * does the UI work. A successful like updates the tapped row in place through viewHolder1 and
 * position1. A successful lin_cn request asks QuestionLoad to reload. setInformationList supplies
 * the status, ownership flag and question_id that binding and doNeed read.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Answer;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Information;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostAnswerLike;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.QuestionLoad;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class QuestionDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Answer> informationList;
    /**
     * Question status; it stays 0 until setInformationList is called, and 0 is the value that
     * shows lin_cn to the owner.
     */
    private int status = 0;
    private boolean belong_current_user;
    private QuestionLoad questionLoad;
    /**
     * viewHolder1 and position1 record the row of the latest tap; only one row is tracked, so a
     * Runnable always updates whichever row was tapped last.
     */
    private ViewHolder viewHolder1, viewHolder2;
    private int position1 = 0, position2 = 0;
    /**
     * Written in the network callback and read later by the Runnables to choose the toast text.
     */
    private String msg;
    private int question_id;
    /**
     * The Handler is bound to the looper of the thread that constructs the adapter, and the
     * Runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Like failure: re-enables the recorded row's lin_dz, which was disabled on tap, then shows
     * the server message, or a fixed network-error text if msg is null or empty.
     */
    private Runnable tip_dialog_fail = new Runnable() {

        @Override
        public void run() {
            viewHolder1.lin_dz.setClickable(true);
            if (msg != null && msg.length() > 0) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Like success: the text shows the old count plus one before the model is incremented, so both
     * agree (like 4 shows "5人点赞" and stores 5). Setting has_user_like keeps later binds showing
     * the red icon and leaves lin_dz unclickable.
     */
    private Runnable tip_dialog_success = new Runnable() {

        @Override
        public void run() {
            viewHolder1.tv_number.setText((informationList.get(position1).getLike() + 1) + "人点赞");
            viewHolder1.img_dz.setImageResource(R.mipmap.dianzan_hong);
            viewHolder1.lin_dz.setClickable(false);
            informationList.get(position1).setLike(informationList.get(position1).getLike() + 1);
            informationList.get(position1).setHas_user_like(true);
            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Failure for lin_cn: only shows a toast, because that click never disables anything.
     */
    private Runnable tip_dialog_fail1 = new Runnable() {

        @Override
        public void run() {
            if (msg != null && msg.length() > 0) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Success for lin_cn: reloads through QuestionLoad with true instead of editing rows locally.
     */
    private Runnable tip_dialog_success1 = new Runnable() {

        @Override
        public void run() {
            questionLoad.load(true);
        }
    };

    public QuestionDetailAdapter(Context context, List<Answer> informationList, QuestionLoad questionLoad) {
        this.context = context;
        this.informationList = informationList;
        this.questionLoad = questionLoad;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lin_dz, lin_cn;
        ImageView img_dz, img_head;
        TextView tv_name, tv_content, tv_time, tv_number;
        ImageView img_zj;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            lin_dz = itemView.findViewById(R.id.lin_dz);
            lin_cn = itemView.findViewById(R.id.lin_cn);
            img_dz = itemView.findViewById(R.id.img_dz);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_number = itemView.findViewById(R.id.tv_dz);
            img_zj = itemView.findViewById(R.id.img_zj);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_detail_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;


        // Avatar is centre-cropped and then circle-cropped; the placeholder is shown while loading
        // and on error.
        Glide.with(context).load(informationList.get(position).getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().circleCrop())
                .into(viewHolder.img_head);

        viewHolder.tv_name.setText(informationList.get(position).getTeacher_name());
        viewHolder.tv_content.setText(informationList.get(position).getText());

        viewHolder.tv_time.setText(informationList.get(position).getAnswer_time());
        viewHolder.tv_number.setText(informationList.get(position).getLike() + "人点赞");

        // Both branches set visibility so a recycled row does not keep the previous row's marker.
        if (informationList.get(position).getStatus() == 1) {
            viewHolder.img_zj.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_zj.setVisibility(View.GONE);
        }


        // lin_cn is visible and clickable only when the current user owns the question and status
        // is 0; every other combination hides it and disables it.
        if (belong_current_user) {
            if (status == 0) {
                viewHolder.lin_cn.setClickable(true);
                viewHolder.lin_cn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lin_cn.setClickable(false);
                viewHolder.lin_cn.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lin_cn.setClickable(false);
            viewHolder.lin_cn.setVisibility(View.GONE);
        }


        // Captured at bind time; the click-state block further down is decided from this snapshot.
        final boolean has_user_like = informationList.get(position).isHas_user_like();

        // setOnClickListener makes the view clickable again, so the has_user_like block must run
        // after this line for a liked row to stay unclickable.
        viewHolder.lin_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Application.Login()) {

                    // Disabling the row before the request stops repeated taps from sending more
                    // likes; it is re-enabled by tip_dialog_fail or by the else branch below.
                    viewHolder.lin_dz.setClickable(false);

                    if (Application.Login()) {
                        viewHolder1 = viewHolder;
                        position1 = position;
                        doPraise(informationList.get(position).getId() + "");
                    } else {
                        viewHolder.lin_dz.setClickable(true);
                    }
                }
            }
        });



        // A liked row shows the red icon and ignores taps; an unliked row shows the normal icon
        // and accepts them.
        if (has_user_like) {
            viewHolder.img_dz.setImageResource(R.mipmap.dianzan_hong);
            viewHolder.lin_dz.setClickable(false);
        } else {
            viewHolder.img_dz.setImageResource(R.mipmap.dianzan);
            viewHolder.lin_dz.setClickable(true);
        }


        // Unlike lin_dz, this button guards against repeated taps with PreventContinuousClick
        // instead of toggling clickability.
        viewHolder.lin_cn.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Application.Login()) {
                    viewHolder1 = viewHolder;
                    position1 = position;
                    doNeed(informationList.get(position).getId() + "");
                }
            }
        }));

    }

    /**
     * Sends the answer id twice, as JSON in the body and as the question_answer_id query
     * parameter. A code of 200 posts the success Runnable; any other code, or onFail, posts the
     * failure one.
     */
    private void doPraise(String id) {
        PostAnswerLike postAnswerLike = new PostAnswerLike();
        postAnswerLike.setQuestion_answer_id(id);
        String postJson = new Gson().toJson(postAnswerLike);
        // FormBody.create is the static RequestBody.create, so the body is the raw JSON string
        // sent with a JSON content type, not form fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
        String url = App.submit_like + "?question_answer_id=" + id;

        OkHttp.postRequest(url, App.user.getAccess_token(), requestBody, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                msg = getMsg();
                if (getCode() == 200) {
                    handler.post(tip_dialog_success);
                } else {
                    handler.post(tip_dialog_fail);
                }
            }

            @Override
            public void onFail() {
                handler.post(tip_dialog_fail);
            }
        });
    }

    /**
     * Sends the answer id together with question_id, which is 0 until setInformationList sets it,
     * in a JSON body with no query string. Code 200 triggers a reload; anything else, or onFail,
     * only shows a toast.
     */
    private void doNeed(String id) {
        PostAnswerLike postAnswerLike = new PostAnswerLike();
        postAnswerLike.setQuestion_answer_id(id);
        postAnswerLike.setQuestion_id(question_id + "");
        String postJson = new Gson().toJson(postAnswerLike);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
        String url = App.do_need;

        OkHttp.postRequest(url, App.user.getAccess_token(), requestBody, new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                msg = getMsg();
                if (getCode() == 200) {
                    handler.post(tip_dialog_success1);
                } else {
                    handler.post(tip_dialog_fail1);
                }
            }

            @Override
            public void onFail() {
                handler.post(tip_dialog_fail1);
            }
        });
    }

    /**
     * Clears the container and adds one tag_text view per tag, stopping at the first null, empty
     * or "0" tag; for example, {"x","","y"} adds only "x".
     */
    private void addView(LinearLayout lin, Information information) {
        lin.removeAllViews();
        for (int i = 0; i < information.getTag().length; i++) {
            String string = information.getTag()[i];
            if (string != null && !string.isEmpty() && !string.equals("0")) {
                View view = LayoutInflater.from(context).inflate(R.layout.tag_text, null);
                TextView textview = view.findViewById(R.id.tag_text);
                textview.setText(string);

                lin.addView(view);
            } else {
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // One row per answer.
        return informationList.size();
    }

    /**
     * Stores the list along with the question-level flags that onBindViewHolder and doNeed read,
     * then rebinds every row so lin_cn visibility reflects the new status and ownership.
     */
    public void setInformationList(List<Answer> informationList, int status, boolean belong_current_user, int question_id) {
        this.informationList = informationList;
        this.status = status;
        this.belong_current_user = belong_current_user;
        this.question_id = question_id;
        notifyDataSetChanged();
    }

}
