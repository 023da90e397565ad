/*
 * Binds a phone number to the user: the user enters an 11-character number, requests an SMS code,
 * then submits number and code as JSON. Requesting a code starts a 60-second countdown that turns
 * the request button into a gray seconds counter; a failed request cancels it and restores the
 * button. The submit button is enabled only while both fields are non-empty. On a 200 response the
 * number is saved to the "userInfo" preferences and the screen closes. Network results are shown
 * through Runnables posted to a Handler, with msg carrying the server message between them.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostPhone;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//绑定手机号码
public class BindMobil extends BasicActivity {
    private EditText et_sjh, et_sjyzm;
    private Button btn_submit;
    private TextView get_verification_text;
    private Handler handler = new Handler();
    private String data = null, msg = "";
    private String sjh, sjyzm;
    /**
     * The "userInfo" preferences: user_id is read from here on submit and telephone is written
     * here after a successful bind.
     */
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        //设置状态栏
        initSystemBar(true);
        setTitle("绑定手机号码");
        back();
        sharedPreferences = getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);
        et_sjh = (EditText) findViewById(R.id.sjh);
        // Each edit of either field re-runs updateView, so the submit button tracks whether both
        // fields have text.
        et_sjh.addTextChangedListener(new TextWatcher() {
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
        et_sjyzm = (EditText) findViewById(R.id.sjyzm);
        et_sjyzm.addTextChangedListener(new TextWatcher() {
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
        get_verification_text = (TextView) findViewById(R.id.get_verification_text);
        get_verification_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is made unclickable while the input is checked. Only the trimmed length
                // is checked: empty prompts for a number, and any length other than 11 is
                // rejected.
                v.setClickable(false);
                sjh = et_sjh.getText().toString().trim();
                if (sjh.length() < 1) {
                    Toast.makeText(BindMobil.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }else if (sjh.length() !=11) {
                    Toast.makeText(BindMobil.this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                // The countdown starts before the request is sent, so the button shows the counter
                // at once whatever the response.
                countDownTimer.start();
                OkHttp.getRequest(App.URL + App.ROUTE + App.SMS_CODE + App.TELEPHONE + sjh, new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // A 200 response does nothing here and the countdown keeps running; any
                        // other code restores the button through timeFinish.
                        if (getCode() != 200) {
                            msg = getMsg();
                            handler.post(timeFinish);
                        }
                    }

                    @Override
                    public void onFail() {
                        msg = "获取验证码失败，请检查网络";
                        handler.post(timeFinish);
                    }
                });
                // Clickable again right away, but the countdown's ticks set it unclickable again
                // for as long as the timer runs.
                v.setClickable(true);
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                // Same number checks as the code request, plus a non-empty code, but on the
                // untrimmed text.
                sjh = et_sjh.getText().toString();
                sjyzm = et_sjyzm.getText().toString();
                if (sjh.length() < 1) {
                    Toast.makeText(BindMobil.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                } else if (sjh.length() !=11) {
                    Toast.makeText(BindMobil.this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }else if (sjyzm.length() < 1) {
                    Toast.makeText(BindMobil.this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                submit(sjh,sjyzm);
                v.setClickable(true);
            }
        }));
    }

    /**
     * Puts the request button back in the state onFinish leaves it in, and stops the countdown so
     * its ticks no longer gray it out.
     */
    private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
            countDownTimer.cancel();
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
            Toast.makeText(BindMobil.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog=new Runnable() {
        @Override
        public void run() {
            Toast.makeText(BindMobil.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs 60000 ms with a tick every 1000 ms; the label uses integer division, so 59400 ms left
     * shows "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_verification_text.setClickable(false);
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            get_verification_text.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
        }
    };

    /**
     * Handles the bind response; msg is set before branching so a failed bind shows the server's
     * message.
     */
    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {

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
            msg = getMsg();
            handler.post(tip_dialog_fail);
        }

    };

    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(BindMobil.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(BindMobil.this, "保存成功", Toast.LENGTH_SHORT).show();
            // The number is read from the field again at this point and stored as telephone before
            // the screen closes.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("telephone",et_sjh.getText().toString());
            editor.apply();
            finish();
        }
    };

    /**
     * Enables submit with the normal background only when both fields have text; otherwise it is
     * disabled with the gray one.
     */
    private void updateView() {
        String sjh = et_sjh.getText().toString(), sjyzm = et_sjyzm.getText().toString();
        if ((sjh == null) || (sjh.isEmpty()) ||
                (sjyzm == null) || (sjyzm.isEmpty())) {
            setButtonEnable(btn_submit, false, R.drawable.rounded_rectangle_gray);
        } else {
            setButtonEnable(btn_submit, true, R.drawable.rounded_rectangle);
        }
    }

    /**
     * Background and enabled state are always changed together so the look matches whether it can
     * be pressed.
     */
    private void setButtonEnable(Button button, boolean b, int drawable) {
        button.setBackgroundResource(drawable);
        button.setEnabled(b);
    }

    private void submit(String sjh,String sjyzm) {
        // A missing user_id falls back to 0 and is sent as the string "0".
        String user_id = String.valueOf((sharedPreferences.getInt("user_id", 0)));
        PostPhone post = new PostPhone();
        post.setUser_id(user_id);
        post.setSms_code(sjyzm);
        post.setTelephone(sjh);
        Gson gson = new Gson();
        String json=gson.toJson(post);
        // Gson turns the PostPhone into the JSON body, which is posted with the user's access
        // token to App.change_phone and answered through callback1.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttp.postRequest(App.change_phone,App.user.getAccess_token(),body,callback1);
    }
}
