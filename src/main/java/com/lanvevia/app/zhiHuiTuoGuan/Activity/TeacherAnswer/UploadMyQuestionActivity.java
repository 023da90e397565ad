/*
 * Lets the user write a question title and an optional note, attach pictures, and post them to the
 * server as JSON. Pictures come back from Matisse in onActivityResult and go to UpLoadAdapter,
 * which reports through upLoadCount: setPicture gives the list of chosen items and update gives
 * the uploaded results, whose paths fill pictures_path. isSign_up runs again after every title
 * edit, picture change and upload report, and enables the submit button only when the title is not
 * blank and every chosen picture has a path. A reply with code 200 shows a toast and closes the
 * screen.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer;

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
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.UpLoadAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostHomwork;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UploadPicture;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.RecyclerViewItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadMyQuestionActivity extends BasicActivity {
    private Context context = this;

    //图片适配器
    private UpLoadAdapter upLoadAdapter;
    //图片的存储路径
    private List<String> pictures, pictures_path;
    //切换到主线程
    private Handler handler = new Handler();

    //图片列表
    private RecyclerView recycler_view_picture;
    //备注输入框及标题输入框
    private EditText remark_edit, et_title;
    //提交按钮相关
    private TextView sign_up;
    //SP
    private SharedPreferences sharedPreferences;
    //选择图片
    static final int REQUEST_CODE_CHOOSE = 44;
    //提问标题，留言内容
    private String title, remark;
    /**
     * Counter label, rewritten by the note's text watcher on every edit.
     */
    private TextView remark_count;
    //留言的最大长度
    private int REMARK_MAX_LENGTH = 300;
    private String TAG = "UploadAssignmentsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_my_question);
        initSystemBar(true);
        sharedPreferences = context.getSharedPreferences("userInfo", MODE_PRIVATE);

        init();
    }


    /**
     * remark starts as "" so a submit with no note sends empty text, not null; the two lists are
     * created before setClick because its closing isSignUp call reads their sizes.
     */
    private void init() {
        remark = "";
        //控件初始化
        initView();
        //recycler_view的布局等相关
        initRecyclerView();
        //初始化数据
        pictures = new ArrayList<>();
        pictures_path = new ArrayList<>();
        //设置点击事件
        setClick();
    }

    private void initView() {
        back();
        setTitle("提问");

        recycler_view_picture = findViewById(R.id.recycler_view_picture);

        remark_edit = findViewById(R.id.remark);
        remark_count = findViewById(R.id.remark_count);

        sign_up = findViewById(R.id.sign_up);

        et_title = findViewById(R.id.et_title);
    }

    private void initRecyclerView() {
        // Four-column vertical grid for the chosen pictures.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view_picture.setLayoutManager(gridLayoutManager);
        recycler_view_picture.addItemDecoration(new RecyclerViewItemDecoration(15, 4));

        // upLoadCount is already set here because field initializers run before onCreate.
        upLoadAdapter = new UpLoadAdapter(context, handler, upLoadCount, 4);
        upLoadAdapter.setMAX_LENGTH(4);
        recycler_view_picture.setAdapter(upLoadAdapter);
    }

    //设置点击事件
    private void setClick() {
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This updates the title field, but the click handler reads the EditText again
                // into a local variable of the same name.
                title = s.toString();
                isSign_up();
            }
        });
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
                // Example: a 12-character note shows "12/300".
                remark_count.setText(String.valueOf(remark.length()) + "/" + String.valueOf(REMARK_MAX_LENGTH));
            }
        });
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSign_up keeps the button unclickable while the trimmed title is blank, so this
                // untrimmed check is a second guard; it shows a dialog and resets the button
                // state.
                String title = et_title.getText().toString();
                if (title.isEmpty()) {
                    new TipDialog(context, null, "请填写提问标题", null);
                    isSign_up();
                    return;
                }
                // The body carries the title, the note and the paths last reported by the
                // adapter's update, serialized with fastjson.
                PostHomwork postHomwork = new PostHomwork();
                postHomwork.setTitle(title);
                postHomwork.setText(remark);
                postHomwork.setImg(pictures_path);
                String json = JSON.toJSONString(postHomwork);
                RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                // The request sends App.user's access token; code 200 closes the screen through
                // success, any other code shows the server's message, and onFail covers a failed
                // request.
                OkHttp.postRequest(App.submit_my_question, App.user.getAccess_token(), requestBody, new OkHttp.UICallback() {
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

    //成功提交，提示后关闭当前界面
    private void success() {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    //判断是否允许提交
    private void isSign_up() {
        // Example: three pictures chosen with only two paths reported leaves the button grey and
        // unclickable; with no pictures both sizes are zero and a non-blank title is enough.
        if (!et_title.getText().toString().trim().isEmpty() && pictures_path.size() == pictures.size()) {
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
        } else {
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
        }
    }


    //上传图片接口
    private UpLoadAdapter.UpLoadCount upLoadCount = new UpLoadAdapter.UpLoadCount() {
        @Override
        public void update(List<UploadPicture> pictures) {
            //图片实际路径
            pictures_path.clear();
            // The path list is rebuilt from scratch on each report, so it follows the adapter's
            // latest list.
            for (int i = 0; i < pictures.size(); i++) {
                pictures_path.add(pictures.get(i).getPath());
            }
            isSign_up();
        }

        @Override
        public void setPicture(List<String> mValues) {
            // Replaces the list that isSign_up compares pictures_path against.
            pictures = mValues;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for REQUEST_CODE_CHOOSE is handled; a cancelled pick leaves the
        // adapter's pictures unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> mSelected;
            mSelected = new ArrayList<>();
            // The picked paths are copied into a new list before they go to the adapter.
            mSelected.addAll(Matisse.obtainPathResult(data));
            upLoadAdapter.setPictures(mSelected);
            upLoadAdapter.notifyDataSetChanged();
            isSign_up();
        }
    }
}
