/*
 * Lets a parent reply to a class remark with a star score and a text. The intent extra "item"
 * supplies the remark, and its id goes into the request. A text watcher enables the submit button
 * only while the box holds text, and submit checks the score and text, then POSTs a PostRemark as
 * JSON. The network callback posts runnables to a handler. On success the item is marked as
 * commented, gets the new comment if its list was empty and is passed to its upload callback
 * before the screen closes. Touches outside the focused EditText hide the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.ClassCommentAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Comment_list;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Items;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostRemark;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.StarRatingView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SubmitRemark extends BasicActivity implements
        View.OnClickListener {
    private Button btn_submit;

    private EditText et_fk;

    private String content, sco;
    private String id, msg;
    /**
     * Created with the activity on the main thread, so the runnables posted from the network
     * callback show toasts and finish on that thread.
     */
    private Handler handler = new Handler();

    private Items item;

    private Boolean isChoose1 = false, isChoose2 = false, isChoose3 = false,
            isChoose4 = false, isChoose5 = false;

    private StarRatingView starRatingView;
    /**
     * Stays 0 until a rating of at least 2 is given, and submit refuses to send while it is 0.
     */
    private int score = 0;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_remark);
        initSystemBar(true);

        setTitle("回复");
        back();

        initView();
        initData();
    }

        private void  initView(){
            starRatingView=findViewById(R.id.srv_ratable);
            starRatingView.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
                @Override
                public void onRateChange(int rate) {
                    // Halves the rate with integer division: 7 gives 3 and 1 gives 0. A rate of 0
                    // is ignored, so score keeps its last value.
                    if(rate != 0){
                        score = rate/2;

                    }
                }
            });

            et_fk=(EditText)findViewById(R.id.et_fk);
    et_fk.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateView();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });
            btn_submit=(Button)findViewById(R.id.btn_submit);
    // The activity is the click handler, and onClick routes the submit button to submit().
    btn_submit.setOnClickListener(new PreventContinuousClick(this));

}
    private void initData() {
        Intent intent = getIntent();
        // Requires the "item" extra, since getId is called on it directly. The id is kept as a
        // string for the request.
        item = (Items) intent.getSerializableExtra("item");
        id = String.valueOf(item.getId());
    }

    private void updateView(){
        String text = et_fk.getText().toString();
        // toString never returns null, so in practice the button's state depends only on whether
        // the text is empty.
        if(text != null && ! text.isEmpty()){
            setButtonEnable(btn_submit,true,R.drawable.rounded_rectangle);
        }
        else{
            setButtonEnable(btn_submit,false,R.drawable.rounded_rectangle_gray);
        }
    }

    private void setButtonEnable(final Button button, final boolean b, int rounded_rectangle) {
        button.setBackgroundResource(rounded_rectangle);
        button.setEnabled(b);
    }

    private void submit(){
        content = et_fk.getText().toString();
        // The score is checked before the text, so a missing rating is reported first even when
        // the text is also empty.
        if (score == 0)
        {
            Toast.makeText(this,"请给老师评分",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only fully empty text is refused. Whitespace-only text passes and is sent.
        if(content != null &&  content.isEmpty()){
            Toast.makeText(this,"请输入回复内容",Toast.LENGTH_SHORT).show();
            return;
        }

        sco = String.valueOf(score);
        //提交信息
        PostRemark postRemark= new PostRemark();
        postRemark.setClass_remark_id(String.valueOf(id));
        postRemark.setContent(content);
        postRemark.setScore(sco);
        String s = new Gson().toJson(postRemark);

        // The body is the Gson JSON of postRemark, sent as UTF-8 JSON.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),s);
        OkHttp.postRequest(App.submit_class_comments, App.user.getAccess_token(), requestBody, callback1);
    }


    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            // Any code other than 200 shows the server message through tip_dialog_fail.
            int code = getCode();
            msg = getMsg();
            if (code == 200) {
                handler.post(tip_dialog_success);
            } else {
                handler.post(tip_dialog_fail);
            }
        }

        @Override
        public void onFail() {
            // A transport failure also shows whatever getMsg returns at that point.
            msg =getMsg();
            handler.post(tip_dialog_fail);

        }
    };

    private Runnable tip_dialog_fail= new Runnable() {
        @Override
        public void run() {
            Toast.makeText(SubmitRemark.this,msg,Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success= new Runnable() {
        @Override
        public void run() {

            Toast.makeText(SubmitRemark.this,"保存成功",Toast.LENGTH_SHORT).show();
            if(item!=null && item.getUploadClassCommentCallback()==null){
                item.setUploadClassCommentCallback(ClassCommentAdapter.callback);
            }

            // The item is marked as commented locally, so the caller can update its list without
            // fetching again.
            item.setIs_user_commented(true);
            List<Comment_list> comment_list = item.getComment_list();
            // The local comment is added only when the list exists and is empty. A non-empty or
            // null list is left unchanged.
            if (comment_list!=null  && comment_list.isEmpty()) {
                Comment_list comment = new Comment_list();
                comment.setScore(score);
                comment.setContent(content);
                comment.setSurname(App.user.getUserInfo().getSur_name());
                comment_list.add(comment);
            }
            item.getUploadClassCommentCallback().upload(item);
            finish();
        }
    };
    private void Tip(String text){
        TipDialog dialog = new TipDialog(this, null, text, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the touch lands outside the focused EditText,
        // then the event is dispatched as usual. Other actions go to the window first and fall
        // back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the view's bounds, whose corner comes from
        // getLocationInWindow, and the edges count as outside. For an EditText at left 20 and
        // width 300, only x strictly between 20 and 320 keeps the keyboard. A null or non-EditText
        // focus never hides it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
            // Only the submit button is wired to this listener, so other ids are ignored.
            if(v.getId()==R.id.btn_submit){
                    submit();
            }

    }


}
