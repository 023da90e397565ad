/*
 * Lets the user edit a nickname. It is prefilled from the "userInfo" preferences, checked when the
 * button is clicked, and then posted as JSON with the user's access token. The network callback
 * posts a Runnable onto a main-thread Handler. On code 200 the success Runnable stores the
 * nickname in preferences and in App.user, shows a toast and closes the screen; otherwise a toast
 * shows the server message. A text watcher toggles the submit button, and a touch outside the
 * focused EditText hides the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.content.Context;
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
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostNickname;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.EditTextResume;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NickNameActivity extends BasicActivity {

    private EditTextResume et_nc;
    private Button btn_submit;

    private Handler handler=new Handler(); //主线程中
    String nc="";
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initSystemBar(true);
        setTitle("昵称");
        back();
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        et_nc=(EditTextResume)findViewById(R.id.et_nc);
        // getString returns "" when the key is missing, so the field stays empty unless a nickname
        // was saved earlier.
        String nickname= String.valueOf(sharedPreferences.getString("nickname", ""));
        if(nickname!=null&&nickname.length()>0) {
            et_nc.getEditText().setText(nickname);
        }
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickable is turned off for the checks and turned back on in every branch. After
                // submit it is restored as soon as the request is queued, without waiting for the
                // reply.
                v.setClickable(false);
                nc = et_nc.getEditText().getText().toString();
                // The checks run in order and stop at the first one that fails. Length counts
                // UTF-16 chars, so 11 letters fail the 10-char limit, while "   " passes both
                // length checks and fails the all-space check.
                if (nc != null && nc.length() <= 0) {
                    Toast.makeText(NickNameActivity.this, "请输入昵称再保存", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                }
                else if (nc != null && nc.length() > 10) {
                    Toast.makeText(NickNameActivity.this, "昵称最多为10个字符", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                }else if (nc != null && nc.replaceAll(" ","").isEmpty()) {
                    Toast.makeText(NickNameActivity.this, "昵称不能全为空格", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                }else if (isEmoji(nc)) {
                    Toast.makeText(NickNameActivity.this, "昵称不能为表情", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                } else {
                    submit(nc);
                    v.setClickable(true);
                }
            }
        }));
        // The watcher is added after the stored nickname is filled in, so the prefill does not
        // call updateView, and the button keeps its layout state until the first edit.
        et_nc.getEditText().addTextChangedListener(new TextWatcher() {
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




    }


    /**
     * The button is enabled with the red background whenever the field holds any text, spaces
     * included; an empty field disables it and greys it out.
     */
    private void updateView() {
        String city_name = et_nc.getEditText().getText().toString();
        if (city_name != null && !city_name.isEmpty() ) {

            btn_submit.setBackgroundResource(R.color.colorOrderRed);
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setBackgroundResource(R.color.colorLine);
            btn_submit.setEnabled(false);
        }
    }


    public boolean isEmoji(String string) {
        return Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(string).find();
    }


    private void submit(String sc) {
        // A missing user_id becomes "0". The JSON body carries user_id as a string together with
        // the nickname.
        String userid = String.valueOf(sharedPreferences.getInt("user_id", 0));
        PostNickname postNickname= new PostNickname();
        postNickname.setUser_id(userid);
        postNickname.setNickname(sc);
        Gson gson= new Gson();
        String json=gson.toJson(postNickname);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        OkHttp.postRequest(App.change_nickname, App.user.getAccess_token(),requestBody, callback1);
    }


    /**
     * The callbacks do not touch views directly; they only record msg and post a Runnable through
     * handler, which was created on the main thread. Any code other than 200 is handled as a
     * failure.
     */
    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            int code = getCode();
            msg= getMsg();
            if (code == 200) {
                handler.post(tip_dialog_success);
            } else {
                handler.post(tip_dialog_fail);
            }

        }

        @Override
        public void onFail() {
            msg= getMsg();
            handler.post(tip_dialog_fail);
        }
    };

    /**
     * Written by callback1 and read later on the main thread by tip_dialog_fail.
     */
    private String msg;
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(NickNameActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {

        @Override
        public void run() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // This saves the field's text as it is when the Runnable runs, not the argument that
            // was passed to submit.
            editor.putString("nickname", et_nc.getEditText().getText().toString());
            editor.apply();
            App.user.getUserInfo().setNickname(et_nc.getEditText().getText().toString());
            Toast.makeText(NickNameActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN can hide the keyboard, and the event is still passed on normally
        // afterwards.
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
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly inside neither of its
     * edges. For example, a 300x48 field at (20,100) keeps the keyboard for a touch at (50,120)
     * but hides it for (20,120), because the bounds are exclusive. Null or non-EditText focus
     * returns false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
