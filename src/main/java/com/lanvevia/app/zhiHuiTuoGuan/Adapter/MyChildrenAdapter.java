/*
 * Lists a parent's children as swipeable rows and lets the user choose which child is current.
 * Tapping a row's avatar sends that child's id to the server through setDefault. callback1 reads
 * the reply and, through the shared Handler, either toasts the server message or marks the tapped
 * index as current and refreshes the list. Binding the current row then copies that student into
 * App.user and the "student" SharedPreferences file, so the stored choice follows the list. Only
 * the last opened swipe row is remembered, and it is closed when any row is touched again.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.My.ChangeChildInfo;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostChildDefault;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ScreenUtils;
import com.lanvevia.app.zhiHuiTuoGuan.view.SlidingDeleteView;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyChildrenAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Student> childItemList;

    private ViewHolder select_viewHolder;//当前可操作的viewholder
    /**
     * True while a row's delete area is open; onVisibile sets it and the next down or move event
     * clears it, so each opening is closed only once.
     */
    private boolean isSee;
    /**
     * Created without a Looper argument, so it runs posts on the thread that built the adapter;
     * responses reach the toast and list through it rather than running on the callback's thread.
     */
    private Handler handler = new Handler();
    private String msg;
    /**
     * Index of the row whose avatar was tapped last; tip_dialog_success reads it only when the
     * reply arrives, so a second tap before then changes which row becomes current.
     */
    private int position;
    private ViewHolder select_viewHolder1;
    /**
     * Reply handler for setDefault: only code 200 counts as success; any other code, and any
     * failure, shows the server message instead.
     */
    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            int code = getCode();
            msg = getMsg();
            if(code == 200){

                getData();
                handler.post(tip_dialog_success);//更新ui

            }else{

                handler.post(tip_dialog_fail);//更新ui
            }
        }

        @Override
        public void onFail() {
            msg = getMsg();
            handler.post(tip_dialog_fail);
        }
    };
    private Runnable tip_dialog_fail = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Marks exactly one entry as current by clearing every flag and then setting the one at
     * position; with three children and position 1 the flags become false, true, false.
     * notifyDataSetChanged then rebinds every row, and that rebind is what stores the new choice.
     */
    private Runnable tip_dialog_success = new Runnable() {

        @Override
        public void run() {
            for(int i = 0; i < childItemList.size(); i++){
                childItemList.get(i).setIs_current_student(false);
                if(i == position){
                    childItemList.get(i).setIs_current_student(true);
                }
            }
            notifyDataSetChanged();

        }
    };

    public MyChildrenAdapter(Context context, List<Student> childItemList) {
        this.context = context;
        this.childItemList = childItemList;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.children_item,null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, final int i) {
        final ViewHolder viewHolder = (ViewHolder) viewHolder1;
        viewHolder.tv_name.setText(childItemList.get(i).getSurname());
        // The content pane inside the sliding view is given the full screen width on every bind.
        LinearLayout contentView = (LinearLayout) viewHolder.slidingDeleteView.findViewById(R.id.lay_container);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        viewHolder.slidingDeleteView.setEnable(true);
        // Opening a row records its holder; the next touch-down or move on any row closes that
        // recorded row, which may differ from the row being touched.
        viewHolder.slidingDeleteView.setOnDeleteViewStateChangedListener(new SlidingDeleteView.OnDeleteViewStateChangedListener() {
            @Override
            public void onVisibile() {
                isSee=true;
                select_viewHolder=viewHolder;
            }
            @Override
            public void onGone() {
                Log.i("msg","隐藏抽屉视图");
            }
            @Override
            public void onDownOrMove() {
                if(isSee){
                    isSee=false;
                    select_viewHolder.slidingDeleteView.setDeleteViewGone();
                }
                Log.i("msg","down move");
            }
        });
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"删除孩子功能暂未开放",Toast.LENGTH_LONG).show();
            }
        });
        // A null sex falls to the else branch, so only the exact value "男" gets the first avatar.
        if (childItemList.get(i).getSex() != null && childItemList.get(i).getSex().equals("男")){
            viewHolder.img_head.setImageResource(R.mipmap.lixiaomeng);
        }else {
            viewHolder.img_head.setImageResource(R.mipmap.nv);
        }

        // Each bind of the current row rewrites App.user's student and the "student" preferences,
        // keeping both in step with the list.
        if(childItemList.get(i).isIs_current_student()){
            viewHolder.img_check.setImageResource(R.mipmap.hongse_gouxuan);
            viewHolder.tv_use.setText("(当前使用)");
            App.user.setStudent(childItemList.get(i));
            Student currentStudent = childItemList.get(i);
            SharedPreferences.Editor editor = context.getSharedPreferences("student",Context.MODE_PRIVATE).edit();
            // clear() removes every key first so values of an earlier child cannot linger; apply()
            // writes in the background.
            editor.clear();
            editor.putInt("id",currentStudent.getId());
            editor.putString("surname",currentStudent.getSurname());
            editor.putString("grades",currentStudent.getGrades());
            editor.putString("classes",currentStudent.getClasses());
            editor.putString("sex",currentStudent.getSex());
            editor.putString("student_code",currentStudent.getStudent_code());
            editor.putInt("school_id",currentStudent.getSchool_id());
            editor.putString("school_title",currentStudent.getSchool_title());
            editor.putString("born_on",currentStudent.getBorn_on());
            editor.putInt("street_id",currentStudent.getStreet_id());
            editor.apply();
        }else {
            viewHolder.img_check.setImageResource(R.mipmap.huise_gouxuan);
            viewHolder.tv_use.setText("");
        }
        // The avatar is the selector: it saves the holder and index for the reply handlers, then
        // asks the server to make this child the default.
        viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_viewHolder1 = viewHolder;
                position = i;
                setDefault(childItemList.get(i).getId());
            }
        });
        viewHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open ChangeChildInfo with the id as a string; isCheck tells
                // whether this child is the current one.
                if(childItemList.get(i).isIs_current_student()){
                    Intent intent = new Intent(context, ChangeChildInfo.class);
                    intent.putExtra("id", childItemList.get(i).getId()+"");
                    intent.putExtra("isCheck", true);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, ChangeChildInfo.class);
                    intent.putExtra("id", childItemList.get(i).getId()+"");
                    intent.putExtra("isCheck", false);
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Serializes a PostChildDefault holding only student_id to JSON and posts it with the user's
     * access token. Nothing changes on screen until callback1 gets code 200.
     */
    private void setDefault(int student_id) {
        PostChildDefault postChildDefault = new PostChildDefault();
        postChildDefault.setStudent_id(student_id);
        Gson gson = new Gson();
        String temp = gson.toJson(postChildDefault);

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),temp);
        OkHttp.postRequest(App.set_default_child,App.user.getAccess_token(), requestBody,callback1);

    }
    @Override
    public int getItemCount() {
        return childItemList.size();
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must trigger the refresh.
     */
    public void setList(List<Student> childItemList){
        this.childItemList = childItemList;
    }
    /**
     * btn_delete is the lay_sliding container, the area uncovered by swiping.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView img_head;
        private ImageView img_check;
        private LinearLayout btn_delete;
        SlidingDeleteView slidingDeleteView;
        private LinearLayout rl_detail;
        private TextView tv_use;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            slidingDeleteView = itemView.findViewById(R.id.slidingview);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_head = itemView.findViewById(R.id.img_head);
            img_check = itemView.findViewById(R.id.img_check);
            btn_delete = itemView.findViewById(R.id.lay_sliding);
            rl_detail = itemView.findViewById(R.id.rl_detail);
            tv_use = itemView.findViewById(R.id.tv_use);
        }
    }
}
