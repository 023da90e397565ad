/*
 * Implements password reset by phone number. Every edit in the three input fields re-runs isSure,
 * which enables the confirm button only when all three are non-empty. The code button checks the
 * number, starts a 60-second countdown and requests an SMS code; a failed or non-200 reply stops
 * the countdown early through timeFinish. Confirm posts phone, password and code; on a 200 reply
 * the activity returns the phone and password to its caller as its result and closes. The shared
 * field msg carries each error text from a network callback to the toast that a posted Runnable
 * shows.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.CharFilter;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ForgetActivity extends BasicActivity {
    private Context context = this;
    private EditText phone_edit, verification_edit, password_edit;
    private TextView get_verification_text, sure;
    private ImageView show_password;

    /**
     * Filled only when confirm is clicked, so the success callback returns the values the request
     * was built from.
     */
    private String phone, verification, password;

    /**
     * Created on the activity's thread, so the Runnables posted to it run there and can touch
     * views and show toasts.
     */
    private Handler handler = new Handler();
    /**
     * Written by a network callback just before a Runnable that shows it is posted; a second
     * failure before that Runnable runs would replace the text.
     */
    private String msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initSystemBar(true);
        init();
    }

    private void init() {
        initView();
        setClick();
    }

    private void initView() {
        phone_edit = findViewById(R.id.phone);
        verification_edit = findViewById(R.id.verification_edit);
        password_edit = findViewById(R.id.password_edit);
        get_verification_text = findViewById(R.id.get_verification_text);
        show_password = findViewById(R.id.show_password);
        sure = findViewById(R.id.sure);
    }

    /**
     * Starts false, matching the hidden password input type that the first click switches away
     * from.
     */
    private boolean showPassword = false;

    private void setClick() {

        // The length caps are 11 for the phone, 6 for the code and 16 for the password; each
        // filter is built by CharFilter.wnrCharFilter().
        phone_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(11)});
        // The three watchers do the same thing, so the confirm button's look and clickability
        // follow each keystroke in any field.
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSure();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verification_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(6)});
        verification_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSure();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        password_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(16)});
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSure();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        get_verification_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first and re-enabled on each validation failure, so a
                // request is sent at most once per valid click.
                v.setClickable(false);
                String text = phone_edit.getText().toString().trim();
                if (text != null && text.length() <= 0) {
                    Toast.makeText(ForgetActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                if (text.length() != 11) {
                    Toast.makeText(ForgetActivity.this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }
                // Requires 11 digits starting with 1 and an allowed second and third digit, then
                // eight more digits. For example, a number beginning 138 passes through the
                // [3][0-9] branch. One beginning 154 fails because [5][^4,6,9] rejects 4.
                Pattern pattern = Pattern.compile("^[1](([3][0-9])|([4][5,7,9])|([5][^4,6,9])" +
                        "|([6][6])|([7][3,5,6,7,8])|([8][0-9])|([9][8,9]))[0-9]{8}$");
                Matcher matcher = pattern.matcher(text);
                if (!matcher.matches()) {
                    Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    return;
                }

                // The countdown starts before the request is sent. A non-200 reply or a failed
                // call cancels it through timeFinish. A 200 reply posts nothing, so the timer runs
                // its full 60 seconds.
                countDownTimer.start();
                OkHttp.getRequest(App.URL + App.ROUTE + App.SMS_CODE + App.TELEPHONE + text,
                        new OkHttp.MyCallback() {
                            @Override
                            public void onSuccess() {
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
            }
        });

        sure.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are read again at click time because isSure only checks that each
                // field is non-empty.
                phone = phone_edit.getText().toString().trim();
                password = password_edit.getText().toString().trim();
                verification = verification_edit.getText().toString().trim();
                // Confirm applies the same three phone checks as the code button. The code and the
                // password are sent as typed, apart from trimming.
                if (phone != null && phone.length() <= 0) {
                    Toast.makeText(ForgetActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() != 11) {
                    Toast.makeText(ForgetActivity.this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                    return;
                }
                Pattern pattern = Pattern.compile("^[1](([3][0-9])|([4][5,7,9])|([5][^4,6,9])" +
                        "|([6][6])|([7][3,5,6,7,8])|([8][0-9])|([9][8,9]))[0-9]{8}$");
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestBody requestBody = new FormBody.Builder()
                        .add("telephone", phone)
                        .add("password", password)
                        .add("SmsCode", verification)
                        .build();
                OkHttp.postRequest(App.URL + App.ROUTE + App.FORGET_PASSWORD,
                        requestBody, new OkHttp.MyCallback() {
                            @Override
                            public void onSuccess() {
                                if (getCode() == 200) {
                                    Intent intent = new Intent();
                                    // The caller receives the new credentials as the extras
                                    // "phone" and "password", together with RESULT_OK.
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("password", password);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    msg = getMsg();
                                    // Also re-enables the code button and re-runs isSure.
                                    handler.post(tip_dialog);
                                }
                            }

                            @Override
                            public void onFail() {
                                msg = "修改密码失败，请检查网络";
                                handler.post(tip_dialog);
                            }
                        });
            }
        }));

        show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the input type flip together, so each click alternates between
                // hidden and visible text.
                showPassword = !showPassword;
                // Hidden mode needs TYPE_CLASS_TEXT with the password variation. The visible mode
                // also pairs TYPE_CLASS_TEXT with its variation.
                password_edit.setInputType(showPassword ?
                        (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT) :
                        (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
                // The icon resource is chosen by the same flag.
                show_password.setImageResource(showPassword ? R.mipmap.yanjing : R.mipmap.biyan);
            }
        });

        // Runs once after the listeners are attached, so the confirm button starts with the state
        // that matches the current field contents.
        isSure();
    }

    /**
     * Leading and trailing spaces are ignored: a field holding only spaces counts as empty, which
     * leaves the button gray and not clickable.
     */
    private void isSure() {
        if (phone_edit.getText().toString().trim().length() >= 1
                && verification_edit.getText().toString().trim().length() >= 1
                && password_edit.getText().toString().trim().length() >= 1) {
            sure.setBackgroundResource(R.drawable.rounded_rectangle);
            sure.setClickable(true);
        } else {
            sure.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            sure.setClickable(false);
        }
    }

    private Runnable tip_dialog = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            get_verification_text.setClickable(true);
            isSure();
        }
    };

    /**
     * Used only when the code request fails. It stops the countdown, re-enables the button with
     * retry text and shows msg.
     */
    private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
            countDownTimer.cancel();
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            isSure();
        }
    };

    /**
     * 60000 ms total, ticking every 1000 ms. The label shows whole seconds left: a tick at 59,999
     * ms becomes 59999 / 1000 = 59, shown as "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and grays its background again.
            get_verification_text.setClickable(false);
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            get_verification_text.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores clickability and shows retry text once the full minute has passed.
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
        }
    };
}
