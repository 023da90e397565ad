/*
 * Lets the user pick a feedback type, type a message and an 11-digit phone number, and post them
 * as JSON. initData loads the type list, and login_success, run through the Handler, turns it into
 * the titles that the picker dialog shows; the chosen position sets id and the label text. Three
 * text watchers call updateView, so the submit button is enabled only while all three fields hold
 * text, and the click handler then checks the type, the content and the phone length before submit
 * posts the form. The network callbacks do not touch views: each posts one of the Runnables to the
 * Handler.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.My;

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
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageFeedback extends BasicActivity {
    /**
     * Created when the activity is constructed, so the Runnables posted from network callbacks run
     * on that thread's looper.
     */
    private Handler handler = new Handler();
    private EditText et_fk;
    private TextView tv_num;
    private Button btn_submit;
    private EditText et_lxfs;
    private TextView lx_spinner;
    SharedPreferences sharedPreferences;
    /**
     * Raw JSON of the type list, stored by initData's callback before login_success is posted.
     */
    String data;
    List<FeedbackTypes> feedbackTypes=null;
    private  AlertDialog alertDialog;

    String [] feedback=null;
    /**
     * Stays -1 until a type is picked, which blocks submission; otherwise it is the picked
     * position plus one.
     */
    private int id=-1;  //反馈id
    /**
     * Index preselected when the picker opens; it remembers the last choice and returns to the
     * first item after a successful submission.
     */
    private int checkId=0;

    /**
     * Shared callback for submit: any code other than 200, or a network failure, shows the failure
     * tip.
     */
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            if(getCode()==200){
                handler.post(tip_dialog_success);
            }else{
                handler.post(tip_dialog_fail);
            }
        }
        @Override
        public void onFail() {
            handler.post(tip_dialog_fail);
        }
    };


    private Runnable tip_dialog_fail= new Runnable() {
        @Override
        public void run() {
            Tip("提交失败");
        }
    };

    private Runnable tip_dialog_success= new Runnable() {
        @Override
        public void run() {
            // Clearing the fields fires the text watchers, so updateView disables the submit
            // button again.
            et_fk.setText("");
            lx_spinner.setText("");
            et_lxfs.setText("");
            checkId=0;
            Tip("提交成功");
        }
    };

    private Runnable login_success = new Runnable() {
        @Override
        public void run() {
            Log.i("msg","data:"+data.toString());
            // The click listener is attached only when the parsed object has a feedbackTypes list;
            // until then, tapping the type label does nothing.
            JsonFeedbackBean jsonBean = JSON.parseObject(data, JsonFeedbackBean.class);
            feedbackTypes=jsonBean.getFeedbackTypes();
            if(feedbackTypes!=null) {
                int size=feedbackTypes.size();
                feedback=new String[size];

                for(int i=0;i<size;i++) {
                    // feedback[i] lines up with position i of feedbackTypes, and the picker
                    // derives id from that position.
                    feedback[i]=feedbackTypes.get(i).getTitle();
                }

                lx_spinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(feedback!=null) {
                            int length=feedback.length;
                        }
                        showFeedbackTypeAlertDialog(v,feedback);

                    }
                });
            }
        }
    };

    private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            new TipDialog(MessageFeedback.this, getResources().getString(R.string.dialog_tip), "加载失败", null);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_feedback);
        initSystemBar(true);
        setTitle("留言反馈");
        back();
        // initData starts the request before initView finds the views; the views are used only in
        // Runnables the Handler runs after onCreate has returned.
        initData();
        initView();
    }
    private void initView() {
        et_fk=(EditText)findViewById(R.id.et_fk);
        tv_num=(TextView)findViewById(R.id.tv_num);
        et_fk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after 12 characters are typed, the counter reads 12/500字.
                if(et_fk.getText().toString()!=null)
                {
                    int length=et_fk.getText().toString().length();
                    tv_num.setText(length+"/500字");
                }
                // The other two watchers also call updateView, so any change to a field rechecks
                // all three.
                updateView();
            }

            @RequiresApi(api = 16)
            @Override
            public void afterTextChanged(Editable editable) {

            }

            private void setButtonEnable(Button button, boolean enable, int enableBackgroudId) {
                button.setBackgroundResource(enableBackgroudId);
                button.setEnabled(enable);
            }
        });
        et_lxfs=(EditText)findViewById(R.id.et_lxfs);
        et_lxfs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btn_submit=(Button)findViewById(R.id.btn_submit);
        lx_spinner=(TextView) findViewById(R.id.lx_spinner);
        lx_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fk=et_fk.getText().toString();
                String lxfs=et_lxfs.getText().toString();
                // The checks run in order and only the first failing one shows a message; for
                // example, a 10-digit number entered with a chosen type and some content gets the
                // 11-digit message.
                if(id==-1) {
                    Toast.makeText(MessageFeedback.this,"请选择反馈类型", Toast.LENGTH_SHORT).show();
                }
                else if (fk != null && fk.length() <= 0) {
                    Toast.makeText(MessageFeedback.this,"请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else if (lxfs != null && lxfs.length() <= 0) {
                    Toast.makeText(MessageFeedback.this,"请输入联系方式",Toast.LENGTH_SHORT).show();
                }else if(lxfs.length()!=11){
                    Toast.makeText(MessageFeedback.this,"手机号应为11位数",Toast.LENGTH_SHORT).show();

                }
                else {
                    // fk is sent as the title and lxfs as the telephone.
                    submit(fk, lxfs);
                }
            }
        });
    }

    private void updateView() {
        String title = et_fk.getText().toString();
        String type = lx_spinner.getText().toString();
        String mobile = et_lxfs.getText().toString();

        // All three fields must be non-empty; the type label is filled only by the picker, so the
        // button stays disabled until a type is chosen.
        if (title != null && !title.isEmpty() &&type != null && !type.isEmpty()&&mobile != null && !mobile.isEmpty()) {
            btn_submit.setBackgroundResource(R.color.colorOrderRed);
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setBackgroundResource(R.color.colorLine);
            btn_submit.setEnabled(false);
        }
    }

    private void submit(String title ,String mobile) {
        // The user id comes from the userInfo preferences that initData opened; 0 is sent when no
        // user_id is stored.
        String user_id= String.valueOf(sharedPreferences.getInt("user_id",0));
        PostFeedback postFeedback=new PostFeedback();
        postFeedback.setUser_id(user_id);
        postFeedback.setTelephone(mobile);
        postFeedback.setTitle(title);
        postFeedback.setType_id(String.valueOf(id));
        Gson gson=new Gson();
        String gsonstr=gson.toJson(postFeedback);
        Log.i("msg","gsonstr:"+gsonstr);
        // Gson writes PostFeedback as JSON text, sent with a UTF-8 JSON content type; the type id
        // was turned into a string first, so id 3 is sent as "3".
        RequestBody body = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                gsonstr);
           OkHttp.postRequest(App.submit_feedback, App.user.getAccess_token(), body, callback);
        }
    private void Tip(String msg) {
        new TipDialog(this, null, msg, null);
    }


    private void initData() {

        // Assigned here in onCreate, before any submit can read it.
        sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        OkHttp.getRequest(App.get_fklx,App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if(getCode()==200){
                    // getData here is the callback's own method and returns the response data as a
                    // string; it is kept in a field because login_success reads it later on the
                    // Handler's thread.
                    data=getData();
                    handler.post(login_success);
                }else{
                    handler.post(login_failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(login_failure);
            }
        });
    }

    public void showFeedbackTypeAlertDialog(View v,String[] name){
        AlertDialog.Builder builder =new AlertDialog.Builder(MessageFeedback.this); //此处设置为android.support.v7.app.AlertDialog.Builder可导入android.support.v7.app.AlertDialog
        builder.setTitle("请选择反馈类型");
        // checkId preselects the earlier choice; the listener closes the dialog through the
        // alertDialog field, which create assigns before show.
        builder.setSingleChoiceItems(name, checkId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions start at 0 and ids are taken to start at 1: picking the third item
                // (which 2) sets id 3.
                id =(which+1);
                alertDialog.dismiss();
                lx_spinner.setText(name[which]);
                checkId=which;
            }
        });
        alertDialog=builder.create();
        alertDialog.show();
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press the focused field is checked, and the event then goes on through normal
        // dispatch either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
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
            // For other actions the window's views get the event first, and onTouchEvent runs only
            // when none of them used it.
            return true;
        }
          return onTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Only a focused EditText counts; any other focus, or none, leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The field's position in the window is compared with the event's coordinates, which
            // at the activity level are also relative to the window.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict: with left 40, top 300, width 600 and height 100 the box spans
            // x 40 to 640 and y 300 to 400, so a tap at (50, 350) keeps the keyboard and a tap at
            // (50, 450) hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }



}
