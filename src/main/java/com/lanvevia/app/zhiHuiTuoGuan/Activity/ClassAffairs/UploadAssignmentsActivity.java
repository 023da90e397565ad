/*
 * Lets the user write a homework answer, attach pictures and submit both as JSON to the homework
 * submit endpoint. Pictures picked through Matisse return in onActivityResult and go to
 * UpLoadAdapter. The adapter reports back through upLoadCount: the picked picture list, and the
 * server paths of the pictures already uploaded. The submit button is enabled only when the text
 * is non-empty, at least one path exists and both lists have the same size, which means every
 * picked picture has finished uploading. On a 200 reply, success() builds a local comment from the
 * same text and paths and passes it to the homework's callback before the screen closes.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.AssignmentsAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.UpLoadAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_comments;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Homework_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostHomwork;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UploadPicture;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.RecyclerViewItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadAssignmentsActivity extends BasicActivity {

    /**
     * The adapter receives this request code and starts the picker with it, so onActivityResult
     * can tell the picker's result apart from others.
     */
    static final int REQUEST_CODE_CHOOSE = 44;

    private Context context = this;
    private Handler handler = new Handler();

    private RecyclerView recycler_view_picture;
    private UpLoadAdapter upLoadAdapter;

    private EditText remark_edit;
    private TextView remark_count;
    private int REMARK_MAX_LENGTH = 300;
    private String remark = "";

    private TextView sign_up;

    private String TAG = "UploadAssignmentsActivity";
    private SharedPreferences sharedPreferences;

    /**
     * pictures is replaced by the adapter through setPicture, and pictures_path holds the uploaded
     * server paths; equal sizes mean no upload is pending.
     */
    private List<String> pictures;
    private List<String> pictures_path;
    private Homework_list homework_list;
    private String homework_id;

    private Homework_comments comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_assignments);
        initSystemBar(true);
        // Callers must put a Serializable Homework_list under "homework_list", because its id is
        // read right away to form homework_id.
        homework_list = (Homework_list) getIntent().getSerializableExtra("homework_list");
        homework_id = String.valueOf(homework_list.getId());
        // Mode 0 is MODE_PRIVATE; the stored surname is read from here in success().
        sharedPreferences = context.getSharedPreferences("userInfo",0);
        init();
    }

    private void init(){
        initView();
        initRecyclerView();
        // The lists are created before setClick because its closing isSign_up call reads both
        // sizes.
        pictures = new ArrayList<>();
        pictures_path = new ArrayList<>();
        setClick();
    }

    private void initView(){
        back();
        setTitle("上传作业");
        recycler_view_picture = findViewById(R.id.recycler_view_picture);
        remark_edit = findViewById(R.id.remark);
        remark_count = findViewById(R.id.remark_count);
        sign_up = findViewById(R.id.sign_up);
    }

    private void initRecyclerView(){
        //设置recyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(context,4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view_picture.setLayoutManager(layoutManager);
        recycler_view_picture.addItemDecoration(new RecyclerViewItemDecoration(15,4));
        upLoadAdapter = new UpLoadAdapter(context,handler,upLoadCount,REQUEST_CODE_CHOOSE);
        // The grid has 4 columns, matching the span passed to the item decoration; the adapter's
        // limit is set to 9.
        upLoadAdapter.setMAX_LENGTH(9);
        recycler_view_picture.setAdapter(upLoadAdapter);
    }

    private void setClick(){
        remark_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
                // Shows the current length against 300, for example 12 characters gives "12/300";
                // every edit also re-evaluates the button.
                remark_count.setText(String.valueOf(remark.length()) + "/" + String.valueOf(REMARK_MAX_LENGTH));
                isSign_up();
            }
        });

        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same conditions as isSign_up are checked again here so that a click gets a
                // specific message: first for empty text, then for pending uploads.
                if(remark.isEmpty()) {
                    new TipDialog(context,null,"请填写作业内容",null);
                    isSign_up();
                    return;
                }

                // A count mismatch, such as 3 picked and 2 paths, means an upload is still
                // running.
                if(pictures_path.size() != pictures.size()){
                    new TipDialog(context,null,"正在上传图片，请稍后",null);
                    isSign_up();
                    return;
                }

                PostHomwork homwork = new PostHomwork();
                homwork.setContent(remark);
                homwork.setPics(pictures_path);
                homwork.setHomework_id(homework_id);

                // fastjson serializes the content, the relative picture paths and homework_id
                // through the PostHomwork getters, and the result is sent with a UTF-8 JSON media
                // type.
                String post_json = JSON.toJSONString(homwork);
                RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"),post_json);
                OkHttp.postRequest(App.submit_homework_info, App.user.getAccess_token(), body, new OkHttp.UICallback() {
                    @Override
                    public void onSuccess() {
                        if (getCode() == 200) {
                            getData();
                            success();
                        } else {
                            Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(context, "提交申请失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }));
        isSign_up();
    }

    private void success(){
        // Falls back to the shared AssignmentsAdapter.callback when the homework carries no
        // callback of its own.
        if(homework_list != null){
            if(homework_list.getUploadAssignmentCallback() == null)
                homework_list.setUploadAssignmentCallback(AssignmentsAdapter.callback);
        }
        comment = new Homework_comments();
        comment.setContent(remark);
        List<Pics> pics2 = new ArrayList<>();
        for (int i = 0; i < pictures_path.size(); i++) {
            Pics pics = new Pics();
            // Paths are relative, so App.URL is prefixed; the same full URL serves as both picture
            // and thumbnail.
            pics.setPic(App.URL + pictures_path.get(i));
            pics.setThumb(App.URL + pictures_path.get(i));
            pics2.add(pics);
        }
        comment.setPics(pics2);
        // The pattern gives the year, month and day with Chinese unit characters, followed by
        // 24-hour HH:mm:ss, in the device's local time.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate2 = new Date(System.currentTimeMillis());//获取当前时间
        comment.setFinish_time(formatter2.format(curDate2));
        // Falls back to an empty surname when none was stored.
        String surname = sharedPreferences.getString("surname","");
        comment.setSurname(surname);
        // The new comment and the homework's existing comment list go to the callback, and then
        // the screen closes.
        homework_list.getUploadAssignmentCallback().upload(comment,homework_list.getHomework_comments());
        finish();
    }

    /**
     * This runs after every text change, upload report and picker result; the button stays grey
     * and unclickable until text exists and every picked picture has an uploaded path.
     */
    private void isSign_up(){
        if( remark.isEmpty() || pictures_path.isEmpty() || pictures_path.size() != pictures.size() ){
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
        }else {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
        }
    }

    private UpLoadAdapter.UpLoadCount upLoadCount = new UpLoadAdapter.UpLoadCount() {
        @Override
        public void update(List<UploadPicture> success) {
            // The list is rebuilt from the adapter's full success list rather than appended to, so
            // pictures the adapter dropped also leave pictures_path.
            pictures_path.clear();
            for(int i=0 ;i<success.size(); i++){
                pictures_path.add(success.get(i).getPath());
            }
            isSign_up();
        }

        @Override
        public void setPicture(List<String> pictures) {
            // The adapter's own list object is kept, so its later changes show up in the size
            // comparison.
            UploadAssignmentsActivity.this.pictures = pictures;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Matisse's result paths are copied into a new list and replace the adapter's pictures
            // before the grid refreshes.
            List<String> pictures = new ArrayList<>();
            pictures.addAll(Matisse.obtainPathResult(data));
            upLoadAdapter.setPictures(pictures);
            upLoadAdapter.notifyDataSetChanged();
            isSign_up();
        }
    }
}
