/*
 * Screen for sending a feedback message. On creation it fetches the feedback types from the server
 * and attaches a chooser to the type field, which fills it with the chosen title. The submit
 * button is enabled only while both the message and the type text are non-empty. A click posts the
 * stored user id, the text and the chosen type number as JSON. Network results are posted to a
 * Handler, and each result runs as a Runnable that updates views or shows a tip dialog. A touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.ClassAffairs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.FeedbackTypes;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonFeedbackBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostFeedback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BackClass extends BasicActivity {
    private EditText et_fk;//留言反馈
    private TextView tv_num;//字数
    private Button btn_submit;//提交按钮
    private TextView lx_spinner;//反馈类型的下拉框
    private AlertDialog alertDialog;
    SharedPreferences sharedPreferences;
    private Handler handler = new Handler();
    List<FeedbackTypes> feedbackTypes = null;
    String[] feedback = null;
    /**
     * Type number sent with the feedback. -1 means no type has been chosen yet, and the submit
     * click refuses to send while it stays -1. The chooser sets it to the list position plus one.
     */
    private int id = -1;
    /**
     * Item preselected when the chooser opens. A successful submit resets it to the first item.
     */
    private int checkId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_feedback);
        initSystemBar(true);
        setTitle("留言反馈");
        back();
        // initData runs first because it creates sharedPreferences, which submit reads. Its result
        // is posted to the handler and runs only after onCreate returns, so the views looked up in
        // initView already exist.
        initData();
        initView();
    }

    private void initView() {
        et_fk = (EditText) findViewById(R.id.et_fk);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_fk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counter shows the current length against 500. For example, 12 characters show
                // "12/500字".
                if (et_fk.getText().toString() != null) {
                    int i11 = et_fk.getText().toString().length();
                    tv_num.setText(i11 + "/500字");
                }
                // Button state is re-checked on every edit of the message.
                updateView();
            }

            private void setButtonEnable(Button btn, boolean enable, int color) {
                btn.setBackgroundResource(color);
                btn.setEnabled(enable);
            }

            @RequiresApi(api = 16)
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lx_spinner = (TextView) findViewById(R.id.lx_spinner);
        lx_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The type text changes when a choice is made and when it is cleared after a
                // successful submit, so the button state follows it too.
                updateView();
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
        //提交按钮
            @Override
            public void onClick(View view) {
                String string = et_fk.getText().toString();
                // The type is checked before the text, so with both missing only the type prompt
                // appears.
                if (id == -1) {
                    Toast.makeText(BackClass.this, "请选择反馈类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (string != null && string.length() <= 0) {
                    Toast.makeText(BackClass.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(string);
            }
        });
    }

    //更新View
    private void updateView() {
        String url = et_fk.getText().toString();
        String history_temp = lx_spinner.getText().toString();
        if (url == null || url.isEmpty() || history_temp == null || history_temp.isEmpty()) {
            btn_submit.setBackgroundResource(R.color.colorLine);
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setBackgroundResource(R.color.colorOrderRed);
            btn_submit.setEnabled(true);
        }
    }

    private void submit(String title) {
        // User id comes from the "userInfo" preferences, falls back to 0 when absent, and is sent
        // as a string.
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
        PostFeedback postFeedback = new PostFeedback();
        postFeedback.setUser_id(user_id);
        postFeedback.setTitle(title);
        postFeedback.setType_id(String.valueOf(id));

        String gsonstr=new Gson().toJson(postFeedback);
        Log.i("msg","gsonstr:"+gsonstr);
        // FormBody.create resolves to RequestBody's static create, so the body is the raw JSON
        // string with a JSON media type, not form fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), gsonstr);
        OkHttp.postRequest(App.submit_feedback,App.user.getAccess_token(),requestBody,callback);
    }

    /**
     * Only code 200 counts as success; any other code or a request failure shows the failure tip.
     * Both outcomes are posted to the handler.
     */
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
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
    };
    private Runnable tip_dialog_fail = new Runnable() {
        @Override
        public void run() {
            Tip("提交失败");
        }
    };
    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            // Clearing both fields fires their text watchers, which disable the submit button
            // again. id keeps its last value.
            et_fk.setText("");
            lx_spinner.setText("");
            checkId=0;
            Tip("提交成功");
        }
    };

    private void Tip(String message) {
        TipDialog ModifyHeadDialog = new TipDialog(this, null, message, null);
    }

    //获取留言反馈类型数据
    private void initData(){
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<>();
        OkHttp.getRequest(App.get_fklx,App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // The raw data string is kept in a field so login_success can parse it when
                    // the handler runs it.
                    data = getData();
                    handler.post(login_success);
                } else {
                    handler.post(login_failure);
                }
            }
            @Override
            public void onFail() {
                handler.post(login_failure);
            }
        });
    }

    String data;
    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            Log.i("msg","data:"+data.toString());
            JsonFeedbackBean jsonFeedbackBean = JSON.parseObject(data, JsonFeedbackBean.class);
            feedbackTypes = jsonFeedbackBean.getFeedbackTypes();
            // Titles are copied in list order, so chooser position i matches feedbackTypes.get(i).
            // If no list is parsed, no click listener is attached and the type field never opens a
            // chooser.
            if (feedbackTypes!=null){
                int num =feedbackTypes.size();
                feedback = new String[num];
                for (int i = 0; i < num; i++) {
                    feedback[i]= feedbackTypes.get(i).getTitle();
                }

                lx_spinner.setOnClickListener(new View.OnClickListener() {
                //反馈类型的下拉框
                    @Override
                    public void onClick(View view) {
                        showFeedbackTypeAlertDialog(view, feedback);
                    }
                });
            }
        }
    };
    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            TipDialog tipDialog = new TipDialog(BackClass.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };

    //反馈类型的下拉框事件
    public void showFeedbackTypeAlertDialog(View view,String[] typeTitles) {
        // Builds a new single-choice dialog on every tap, preselected at checkId.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择反馈类型");
        dialog.setSingleChoiceItems(typeTitles, checkId , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position is stored as position plus one: picking the third title (which = 2)
                // sends type 3. checkId keeps the raw position, so the dialog reopens on the same
                // item.
                id = which+1;
                alertDialog.dismiss();
                lx_spinner.setText(typeTitles[which]);
                checkId = which;
            }
        });
        // Kept in a field so the item listener above can dismiss it.
        alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding the keyboard, and the event is still passed on
        // through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
        // Events other than ACTION_DOWN skip super and go straight to the window; onTouchEvent
        // gets them only when no view consumes them.
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window rectangle. The comparisons are strict, so a touch exactly on an edge counts as
        // outside. For example, a field at left 40 with width 200 keeps the keyboard for x = 100
        // and hides it for x = 250.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


}
