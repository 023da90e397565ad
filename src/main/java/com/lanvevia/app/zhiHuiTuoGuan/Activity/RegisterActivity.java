/*
 * Runs a sign-up screen that collects a phone number, SMS code and password, and keeps the
 * register button enabled only while all three are non-empty and the agreement box is checked.
 * Text watchers and the checkbox listener cache the inputs in fields and call isRegister after
 * each change. The code button sends a GET request and starts a 60-second countdown on that
 * button. The register button posts the three values as a form and, on success, hands phone and
 * password back to the caller as the activity result. Network callbacks store a message in msg and
 * post a Runnable to the main-thread handler, which shows msg and resets the button states.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.CharFilter;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import okhttp3.FormBody;

public class RegisterActivity extends BasicActivity {
    /**
     * Captures the activity itself so the anonymous listeners and Runnables can build dialogs and
     * toasts without qualifying the outer this.
     */
    private Context context = this;
    private EditText phone_edit, verification_edit, password_edit;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so Runnables posted from network callbacks touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by a network callback immediately before it posts tip_dialog or timeFinish, which
     * then read it; it stays null until the first failure.
     */
    private String msg = null;
    private TextView get_verification_text, treaty, register;
    /**
     * These start empty, so the isRegister call at the end of setClick starts the register button
     * grey and unclickable.
     */
    private String phone = "", password = "", sms_code = "";
    private CheckBox agree;
    /**
     * AGREE starts true to match the checkbox being set checked in init; showPassword starts
     * false, meaning the password is masked.
     */
    private boolean AGREE = true, showPassword = false;
    private ImageView show_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initSystemBar(true);
        init();
    }

    private void init() {
        initView();
        setClick();
        // Runs after setClick has installed the listener, so any state change here updates AGREE
        // and re-runs isRegister; if the box is already checked, AGREE's initial true keeps the
        // state consistent anyway.
        agree.setChecked(true);
    }

    private void initView() {
        phone_edit = (EditText) findViewById(R.id.phone);
        verification_edit = (EditText) findViewById(R.id.verification_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        get_verification_text = (TextView) findViewById(R.id.get_verification_text);
        show_password = (ImageView) findViewById(R.id.show_password);

        agree = (CheckBox) findViewById(R.id.agree);
        register = (TextView) findViewById(R.id.register);
        treaty = (TextView) findViewById(R.id.treaty);
    }

    private void setClick() {
        /*手机号输入框监听*/
        phone_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter()});
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 当输入框的文字出现变化时，再判断一遍是否该允许注册
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means input made only of spaces still counts as empty for isRegister.
                phone = s.toString().trim();
                isRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*验证码输入框，监听*/
        verification_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(6)});
        verification_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 当输入框的文字出现变化时，再判断一遍是否该允许注册
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is the only place sms_code is set; the register click sends this
                // cached value instead of rereading the field.
                sms_code = s.toString().trim();
                isRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*密码输入框，监听*/
        password_edit.setFilters(new InputFilter[]{CharFilter.wnrCharFilter().setMaxLength(16)});
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 当输入框的文字出现变化时，再判断一遍是否该允许注册
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
                isRegister();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*用户协议选项*/
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AGREE = isChecked;
                isRegister();
            }
        });

        /*查看用户协议*/
        treaty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and inflated layout are built on every click, so nothing is kept
                // between views of the agreement.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                View inflate = View.inflate(context, R.layout.treaty, null);
                dialog.setView(inflate);
                TextView title = (TextView) inflate.findViewById(R.id.title);
                TextView message = (TextView) inflate.findViewById(R.id.message);
                title.setText("“智慧托管”平台服务公约");
                title.setTextSize(18);
                title.setTextColor(Color.BLACK);
                message.setText("尊敬的家长：\n" +
                        "您好！根据《广东省教育厅关于做好中小学校内课后服\n" +
                        "务工作的指导意见》《广州市教育局关于进一步做好中\n" +
                        "小学校内课后服务工作的指导意见》等文件精神，番禺\n" +
                        "区教育局全面开展校内课后托管服务工作，为学生提供\n" +
                        "中午托管服务（午托）和下午托管服务（晚托）。为提\n" +
                        "供更高效、更智能、更精准的服务，区教育局引入“智慧\n" +
                        "托管平台”（下称“平台”），完成线上线下相结合的平台\n" +
                        "化管理。请您知悉以下内容：\n" +
                        "    一、校内课后托管服务前期启动工作须知\n" +
                        "    1、校内课后托管服务是国家普惠性政策的体现。校内\n" +
                        "普惠性托管、在校午餐、个性化托管均以学生和家长自\n" +
                        "愿报名参加为原则。校内课后托管服务不涉及语数英等\n" +
                        "学科的授课。\n" +
                        "    2、学校开展校内课后托管服务的时间为正常上课日\n" +
                        "的中午及下午课后至18:00时止。\n" +
                        "    3、平台开放在校午餐订餐功能时间为9月17日左右；\n" +
                        "个性化托管课程开课时间为10月15日左右。\n" +
                        "\n" +
                        "    二、托管服务须知\n" +
                        "    1、报名时间：每学期开学前1周，平台报名功能开放3\n" +
                        "个工作日（具体根据学校安排）。有需要报名的家长在\n" +
                        "规定时段内通过平台及时完成子女该学期的托管服务报\n" +
                        "名；\n" +
                        "    2、报名工作结束后，平台统计各校托管服务报名情\n" +
                        "况反馈各校，学校根据具体情况调整场地、分班、托管\n" +
                        "老师等安排。\n" +
                        "\n" +
                        "    三、订餐须知\n" +
                        "    1、报名时间：每月月末最后3个工作日，平台开放次\n" +
                        "月营养餐的报名功能。有需要报名的家长在规定时段内\n" +
                        "通过平台及时完成子女次月营养餐报订；\n" +
                        "    2、如遇特殊情况（如原定秋游活动临时取消等突发\n" +
                        "情况），平台实施应急预案，确保当天营养餐按质按量\n" +
                        "供应到位。\n" +
                        "\n" +
                        "    四、个性化托管须知\n" +
                        "    1、报名时间：每学期开学后，平台报名功能开放5个\n" +
                        "工作日（根据学校具体安排）。有需要报名的家长在规\n" +
                        "定时段内通过平台及时完成子女该学期校内个性化课程\n" +
                        "的报订；\n" +
                        "    2、报名时间结束后，如个性化课程报名人数不达开\n" +
                        "班要求，则取消该项课程，报名费原路径退回。\n" +
                        "\n" +
                        "    五、收退费管理\n" +
                        "    1、收费说明：个性化课程学习费以一学期为单位收\n" +
                        "缴；托管服务费（午托/晚托）、餐费（午餐/午点）以\n" +
                        "月为单位订报；普惠性托管服务中午、下午两个时段收\n" +
                        "费标准分别是5元/生/天（全天参加为10元/生/天）。\n" +
                        "    2、退费说明：\n" +
                        "    （1）退课说明：在报名截止前，如需取消个性化课程\n" +
                        "报名，家长须及时提交申请。平台审核后将费用原路径\n" +
                        "退回；正式开课后，平台不再办理。报名费用统一在期\n" +
                        "末结算退费。\n" +
                        "    （2）退餐说明：如有特殊安排，可提前申请退餐。\n" +
                        "请家长务必在供餐前两天下午4点前，通过平台上提交退\n" +
                        "餐申请；逾期不再接受申请，按已配餐计算费用。\n" +
                        "    （3）托管服务费/个性化课程报名费退费：因个人原\n" +
                        "因请假5天/节以上（须连续）或因公请假（如参加学校\n" +
                        "安排的其他活动且有班主任证明）的，可提前提交请假\n" +
                        "申请。请家长务必在课前一天下午4点前，通过平台提交\n" +
                        "退费申请；逾期不再接受申请，按正常参加计算费用。\n" +
                        "    （4）重复报名退费：因重复报名托管服务产生的各\n" +
                        "项费用，家长须提交申请退费，统一在期末核算退费。\n" +
                        "    （5）退款时间：因校内课后服务的全部款项均交由\n" +
                        "平台与教育主管部门共同监管的账户管理，各项退款统\n" +
                        "一在学期末核算后，原路径退回家长的缴费账户。\n" +
                        "\n" +
                        "    六、 本公约解释权归智慧托管平台所有。");
                message.setTextSize(12);
                message.setTextColor(Color.parseColor("#444444"));
                dialog.show();
            }
        });


        /*获取验证码*/
        get_verification_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Blocks repeat taps while the request is in flight; the empty-phone branch,
                // timeFinish, tip_dialog and the countdown's onFinish each make the button
                // clickable again.
                v.setClickable(false);
                // 取出手机号
                String phone = phone_edit.getText().toString().trim();
                // Only emptiness is checked here; the number's format is left for the server to
                // judge. The TipDialog instance is not stored anywhere.
                if (phone.length() < 1) {
                    TipDialog tipDialog = new TipDialog(context, null, "手机号不能为空", null);
                    v.setClickable(true);
                    return;
                }

                //定时器开始
                countDownTimer.start();

                // The trimmed phone number is appended directly to the end of the URL built from
                // the App constants.
                OkHttp.getRequest(App.URL + App.ROUTE + App.SMS_CODE + App.TELEPHONE + phone,
                        new OkHttp.MyCallback() {
                            @Override
                            public void onSuccess() {
                                // On code 200 nothing is done and the countdown keeps running; any
                                // other code takes the server's message and resets the button
                                // through timeFinish.
                                if (getCode() != 200) {
                                    //获取验证码失败
                                    msg = getMsg();
                                    handler.post(timeFinish);
                                }
                            }

                            @Override
                            public void onFail() {
                                // A transport failure has no server message, so a fixed
                                // network-error text is shown instead.
                                msg = "获取验证码失败，请检查网络";
                                handler.post(timeFinish);
                            }
                        });
            }
        });

        /*注册按钮*/
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and password are reread from their fields at click time, while sms_code
                // comes from the cached watcher value.
                phone = phone_edit.getText().toString().trim();
                password = password_edit.getText().toString().trim();

                // Sends telephone, password and sms_code as form fields in a single POST.
                OkHttp.postRequest(App.URL + App.ROUTE + App.REGISTER, new FormBody.Builder()
                        .add("telephone", phone).add("password", password).add("sms_code", sms_code)
                        .build(), new OkHttp.MyCallback() {
                    @Override
                    public void onSuccess() {
                        // setResult is called before finish so the starting activity receives the
                        // phone and password in the result intent.
                        if (getCode() == 200) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("password", password);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Any non-200 code shows the server's message as a toast through
                            // tip_dialog and leaves the screen open.
                            msg = getMsg();
                            handler.post(tip_dialog);
                        }
                    }

                    @Override
                    public void onFail() {
                        // Unlike the code request, a failed register request shows getMsg() rather
                        // than a fixed network-error message.
                        msg = getMsg();
                        handler.post(tip_dialog);
                    }
                });

            }
        });

        /*显示密码*/
        show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword = !showPassword;
                // Both input types keep TYPE_CLASS_TEXT and differ only in the variation flag,
                // which switches between masked and visible characters.
                password_edit.setInputType(showPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                show_password.setImageResource(showPassword ? R.mipmap.yanjing : R.mipmap.biyan);
            }
        });

        // The fields are still empty at this point, so this first check greys out the register
        // button.
        isRegister();
    }


    /*判断是否满足注册条件*/
    private void isRegister() {
        // Example: phone "13800000000", sms_code "" and AGREE true fail the second test, so the
        // button turns grey and ignores taps.
        if (!phone.isEmpty() && !sms_code.isEmpty() && !password.isEmpty() && AGREE) {
            register.setBackgroundResource(R.drawable.rounded_rectangle);
            register.setClickable(true);
        } else {
            register.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            register.setClickable(false);
        }
    }

    /*提示错误信息*/
    private Runnable tip_dialog =
            new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    // If the countdown is still running, its next onTick sets this back to
                    // unclickable within a second.
                    get_verification_text.setClickable(true);
                    isRegister();
                }
            };
    /*获取验证码失败时重置倒计时并提示*/
    private Runnable timeFinish =
            new Runnable() {
                @Override
                public void run() {
                    // Cancelling stops further onTick calls, so the retry text and pink background
                    // set below are not overwritten by the countdown.
                    countDownTimer.cancel();
                    get_verification_text.setClickable(true);
                    get_verification_text.setText("重新获取验证码");
                    get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
                    // The tip uses the dialog_tip string resource as its title and the stored msg
                    // as its body.
                    TipDialog tipDialog = new TipDialog(context, getResources().getString(R.string.dialog_tip), msg, null);
                    isRegister();
                }
            };

    /**
     * Fires onTick every 1,000 ms over 60,000 ms, and is created as a field so that every tap
     * restarts the same timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        //倒计时过程回调  millisUntilFinished剩余毫秒数
        @Override
        public void onTick(long millisUntilFinished) {
            get_verification_text.setClickable(false);
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_gray);
            // The division truncates, so 59,990 ms left shows as "59s"; the label counts down to
            // "1s", and onFinish then replaces it.
            get_verification_text.setText(millisUntilFinished / 1000 + "s");
        }

        //倒计时完成回调
        @Override
        public void onFinish() {
            // When the 60 seconds end, the button becomes clickable again with the retry text and
            // pink background.
            get_verification_text.setClickable(true);
            get_verification_text.setText("重新获取验证码");
            get_verification_text.setBackgroundResource(R.drawable.rounded_rectangle_pink);
        }
    };

}
