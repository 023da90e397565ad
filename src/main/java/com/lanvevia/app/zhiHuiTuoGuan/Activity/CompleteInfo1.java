/*
 * Collects a parent's and child's profile details, checks them, and posts them as JSON to the
 * server. On startup, a User passed in the Intent can prefill the form and trigger two chained
 * loads. The street list loads first, and its success handler then loads the schools for the
 * selected street. Each network callback only stores its result in a shared field and posts a
 * Runnable to the handler, which does the UI work and parsing. On a successful save, the returned
 * user is written to two SharedPreferences files before MainActivity is opened and this screen
 * finishes.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.SinglePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.GoodsCategory;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonSchoolBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonSmsCode;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonStreetBean;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentSchool;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.ParentStreet;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostCompleteInfo;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.User;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.UserInfo;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CompleteInfo1 extends BasicActivity implements OnClickListener{

	/**
	 * 家长姓名
	 */
	private RelativeLayout rl_jzxm;
	/**
	 * 孩子姓名
	 */
	private RelativeLayout rl_hzxm;
	
	/**
	 * 孩子性别
	 */
	private RelativeLayout rl_hzxb;
	
	/**
	 * 孩子出生年月
	 */
	private RelativeLayout rl_hzsr;
	
	/**
	 * 学籍号
	 */
	private RelativeLayout rl_xjh;
	
	/**
	 * 孩子年级
	 */
	private RelativeLayout rl_hznj;
	/**
	 * 孩子班级
	 */
	private RelativeLayout rl_hzbj;
	
	/**
	 * 所在街道
	 */

	private RelativeLayout rl_szjd;
	
	/**
	 * 所在学校
	 */
	private RelativeLayout rl_szxx;

	/**
	 * 手机号码
	 */
	private RelativeLayout rl_sjhm;
	
	/**
	 * 验证码
	 */
	private RelativeLayout rl_yzm;
	
	EditText et_jzxm;
	EditText et_hzxm;
	EditText et_xjh;
	
	TextView xb_spinner;
	TextView sr_spinner;
	
	TextView hznj_spinner;
	TextView hzbj_spinner;
	
	TextView jd_spinner;
	TextView xx_spinner;
	
	EditText et_sjh;
	EditText et_yzm;
	
	Button 	btn_send;
	Button btn_submit;

	/**
	 * Raw response body shared by the street load, the school load and the submit callback; each
	 * Runnable reads it right after its own callback stored it.
	 */
	String data;
	
	/**
	 * Created with the activity, so posted Runnables run on the thread that built the activity,
	 * where the views may be touched.
	 */
	private Handler handler = new Handler();
    String SmsCode;
	
	    
	/**
	 * Both lists stay null until their load succeeds; the street and school pickers test them
	 * before opening.
	 */
	List<ParentStreet> streets = null;
	List<ParentSchool> schools = null;
	/**
	 * List positions of the current street and school, used to preselect them in the pickers; they
	 * are not server ids.
	 */
	private int streetListId = 0;
	private int schoolListId = 0;
	private int schoolId = 0;
	/**
	 * Server id of the street to highlight; initeData overwrites it from the passed student before
	 * the streets load.
	 */
	private int streetId = 2;
	private String id;
	private boolean isChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initeView, because the findViewById calls need the
		// layout, and initeView must come before initeData, which writes into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_info1);
		initSystemBar(true);
		initeView();
		initeData();
	}
	
	private void initeView() {
		
		et_sjh = (EditText)findViewById(R.id.et_sjh);
		et_yzm = (EditText)findViewById(R.id.et_yzm); 
		et_jzxm = (EditText)findViewById(R.id.et_jzxm);
		et_hzxm = (EditText)findViewById(R.id.et_hzxm);
		et_xjh = (EditText)findViewById(R.id.et_xjh);
		
		hznj_spinner = (TextView)findViewById(R.id.hznj_spinner);
		hznj_spinner.setOnClickListener(this);
	
		
		hzbj_spinner = (TextView)findViewById(R.id.hzbj_spinner);
		hzbj_spinner.setOnClickListener(this);
		
		sr_spinner = (TextView)findViewById(R.id.sr_spinner);
		sr_spinner.setOnClickListener(this);
		
		xb_spinner = (TextView)findViewById(R.id.xb_spinner);
		xb_spinner.setOnClickListener(this);
		
		rl_szxx = (RelativeLayout)findViewById(R.id.rl_szxx);
		rl_szjd = (RelativeLayout)findViewById(R.id.rl_szjd);
		
		jd_spinner = (TextView)findViewById(R.id.jd_spinner);
		xx_spinner = (TextView)findViewById(R.id.xx_spinner);
		
		btn_send = (Button)findViewById(R.id.btn_send);
		// Send and submit clicks go through a PreventContinuousClick wrapper around this activity
		// and end in onClick below.
		btn_send.setOnClickListener(new PreventContinuousClick(this));
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new PreventContinuousClick(this));
		
		setTitle("完善资料");
		back();
		
		//focus
		rl_jzxm = (RelativeLayout)findViewById(R.id.rl_jzxm);
		// Focusing this container on start means no EditText holds the initial focus.
		rl_jzxm.setFocusable(true);
		rl_jzxm.setFocusableInTouchMode(true);
		rl_jzxm.requestFocus();
		
	}
	private void initeData() {
		
		Intent intent = getIntent();
		// With no "user" extra, the form stays empty and no street or school load starts, so the
		// street and school labels get no click listener.
		User user = (User)intent.getSerializableExtra("user");
		if(user != null){
			UserInfo userInfo = user.getUserInfo();
			et_jzxm.setText(userInfo.getSur_name());
			String phone = userInfo.getTelephone();
			// A known phone number is shown but made non-focusable, so it cannot be typed over.
			if(phone != null && phone.length()>0){
				et_sjh.setFocusable(false);
				et_sjh.setFocusableInTouchMode(false);
				et_sjh.setText(phone);
			}
			Student student = user.getStudent();
			et_hzxm.setText(student.getSurname());
			xb_spinner.setText(student.getSex());
			sr_spinner.setText(student.getBorn_on());
			et_xjh.setText(student.getStudent_code());
			this.streetId = student.getStreet_id();
			getStreet();
			// Assigned after getStreet() starts, yet in time: the street result arrives through
			// handler.post, which runs only after this method returns, and only then does the
			// school match use schoolId.
			this.schoolId = student.getSchool_id();
			hznj_spinner.setText(student.getGrades());
			hzbj_spinner.setText(student.getClasses());
		}
		
	}
	
	private Runnable login_success = new Runnable() {
		@Override
		public void run() {
			// Parses the street list, puts the title of the street whose id equals streetId into
			// the label, records its index, and loads its schools.
			JsonStreetBean bean = JSON.parseObject(data, JsonStreetBean.class);
			streets = bean.getParentSchool();
			if(streets != null){
				for(int i=0;i<streets.size();i++){
					if(streetId == streets.get(i).getId()){
						jd_spinner.setText(streets.get(i).getTitle());
						streetListId = i;
						getSchool();
					}
				}
			}
			// The street label only becomes clickable once a street response has been handled.
			jd_spinner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(streets != null && streets.size() >0){
						onSinglePickerStreet(arg0);
					}
					
				}
			});
			
		}
	};
	
	private Runnable login_failure = new Runnable() {
        @Override
        public void run() {
            // Runs for a non-200 code or a transport failure of the street request.
            new TipDialog(CompleteInfo1.this,getResources().getString(R.string.dialog_tip),"加载失败",null);
        }
    };
    /**
     * Uses the stored access token of App.user, so App.user must be set before this screen opens.
     * The params map is built but never passed to the request.
     */
    public void getStreet(){
		Map<String,String> params = new HashMap<>();
		OkHttp.getRequest(App.get_street,App.user.getAccess_token(), new OkHttp.MyCallback() {
			@Override
			public void onSuccess() {
				if (getCode() == 200) {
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
	
	@Override
	public void onClick(View arg0) {
		// Routes taps by view id. The date and option pickers from BasicActivity get the label's
		// current text with the option arrays below.
		switch(arg0.getId()){
		case R.id.sr_spinner:
			String date = sr_spinner.getText().toString();
			onYearMonthDayPicker(arg0,date);
			break;
		case R.id.xb_spinner:
			String sex = xb_spinner.getText().toString();
			onOptionPicker(arg0, this, this.sex,sex);
			break;
		case R.id.hzbj_spinner:
			String bj = hzbj_spinner.getText().toString();
			onOptionPicker(arg0, this, this.classes,bj);
			break;
		case R.id.hznj_spinner:
			String nj = hznj_spinner.getText().toString();
			onOptionPicker(arg0, this, this.grades,nj);
			break;
		case R.id.btn_send:
			sendMessage(arg0);
			break;
		case R.id.btn_submit:
			submitData();
			break;
		}
	}
	
	//发送短信按钮
	private void sendMessage(View arg0) {
		// Stores the number in the phone field so the SMS request below can append it to the URL.
		phone = et_sjh.getText().toString();
		Log.i("msg","phone:"+phone);
		// Checks run in order: empty, then length not 11, then the pattern, which needs a leading
		// 1 and an allowed second and third digit followed by eight digits. For example, a
		// 10-digit entry stops at the second check.
		if(phone != null && phone.length()<1){
			new TipDialog(CompleteInfo1.this,null,"请先输入手机号","");
			return ;
		}else if(phone.length() != 11){
			Toast.makeText(CompleteInfo1.this, "请输入正确的手机号",Toast.LENGTH_SHORT).show();
			return;
		}else if(!Pattern.compile("^[1](([3][0-9])|([4][5,7,9])|([5][^4,6,9])|([6][6])|([7][3,5,6,7,8])|([8][0-9])|([9][8,9]))[0-9]{8}$").matcher(phone).matches()){
        	Toast.makeText(CompleteInfo1.this, "手机号码错误，请先去设置界面修改",Toast.LENGTH_SHORT).show();
        	return;
        }
		
		// The countdown starts before the request, so the button is disabled even while the
		// request is pending.
		countDownTimer.start();
		OkHttp.getRequest(App.URL+App.ROUTE+App.SMS_CODE+App.TELEPHONE+phone,new OkHttp.MyCallback() {
			@Override
			public void onSuccess() {
				
				// The returned code is kept whenever the body parses, before the status code is
				// checked.
				JsonSmsCode smsCode = JSON.parseObject(getData(),JsonSmsCode.class);
				if (smsCode != null) {
					SMSCodeConfirmation = smsCode.getSmsCode();
				}
				
				// On 200 nothing more happens and the countdown runs on. Otherwise the server
				// message is shown and the button is restored at once.
				if (getCode() == 200) {
				}else{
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
		arg0.setClickable(true);
	}

	/**
	 * Message shown by timeFinish. The submit callback also fills it with the server message on
	 * failure.
	 */
	private String msg = null;
	/**
	 * Cancels the countdown so its later onTick calls cannot disable the button again after it has
	 * been restored.
	 */
	private Runnable timeFinish = new Runnable() {
        @Override
        public void run() {
        	countDownTimer.cancel();
        	btn_send.setClickable(true);
        	btn_send.setText("重新获取验证码");
        	btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
            new TipDialog(CompleteInfo1.this,getResources().getString(R.string.dialog_tip),msg,null);
        }
    };
    /**
     * 60 000 ms in total with a 1 000 ms tick, so the button counts down from about 60 seconds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) { //갱신시간, 갱신주기
		@Override
		public void onTick(long millisUntilFinished) {
        	btn_send.setClickable(false);
        	btn_send.setBackgroundResource(R.drawable.rounded_rectangle_gray);
        	// Whole seconds left, for example 42 500 ms / 1000 = 42 in integer division, shown as
        	// "42s".
        	btn_send.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
        	btn_send.setClickable(true);
        	btn_send.setText("重新获取验证码");
        	btn_send.setBackgroundResource(R.drawable.rounded_rectangle_pink);
		}
	};

	private String phone;
    private String SMSCodeConfirmation;
	
    
	/**
	 * Option lists for the sex, grade and class pickers: two sexes, nine grades, eighteen classes.
	 */
	private String[] sex = {"男","女"};
	
	private String[] grades = {"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"}; 
	private String[] classes = {"1班","2班","3班","4班","5班","6班","7班","8班","9班","10班","11班","12班","13班","14班","15班","16班","17班","18班"};

	/**
	 * Shows the loaded streets in a single-choice picker. It first clears the school label and
	 * index, because any school picked before belongs to the old street.
	 */
	public void onSinglePickerStreet(final View v) {
		this.xx_spinner.setText("");
		this.schoolListId = 0;
		List<GoodsCategory> list = new ArrayList<>();
		for(int i=0;i<streets.size();i++){
			list.add(new GoodsCategory(streets.get(i).getId(), streets.get(i).getTitle()));
		}
		// Each street becomes a GoodsCategory holding its id and title, so the pick listener gets
		// the server id back with the index.
		SinglePicker picker = new SinglePicker<>(this, list);
		picker.setCanceledOnTouchOutside(false);
		picker.setSelectedIndex(streetListId);
		picker.setCycleDisable(true);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
			@Override
			public void onItemPicked(int index, GoodsCategory item) {
				streetListId = index;
				((TextView) v).setText(item.getName());
				streetId = item.getId();
				// Reloads the schools for the new street. The school label is filled in again only
				// if schoolId is found in the new list.
				getSchool();
			}
		});
		picker.show();
	}
	/**
	 * Works like the street picker for the loaded schools, but picking only updates the label,
	 * index and schoolId, with nothing loaded afterwards.
	 */
	public void onSinglePickerSchool(final View v) {

		List<GoodsCategory> list = new ArrayList<>();
		for(int i=0;i<schools.size();i++){
			list.add(new GoodsCategory(schools.get(i).getId(), schools.get(i).getTitle()));
		}
		SinglePicker picker = new SinglePicker<>(this, list);
		picker.setCanceledOnTouchOutside(false);
		picker.setSelectedIndex(schoolListId);
		picker.setCycleDisable(true);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
			@Override
			public void onItemPicked(int index, GoodsCategory item) {
				schoolListId = index;
				((TextView) v).setText(item.getName());
				schoolId = item.getId();
			}
		});
		picker.show();
	}
	
	/**
	 * Held in a field so the item listener, created before the dialog exists, can dismiss it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Dialog-based street choice. The array index becomes streetListId, but streetId is not
	 * changed here before getSchool runs.
	 */
	public void showStreetSingleAlertDialog(final View v,final String[] sch) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择所在街道");
			builder.setSingleChoiceItems(sch, streetListId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int which) {
					alertDialog.dismiss();
					streetListId = which;
					((TextView) jd_spinner).setText(sch[which]);
					xx_spinner.setText("");
					 // The -1 matches no school id, so the school reload that follows leaves the
					 // school label empty.
					 schoolId = -1;
					
						getSchool();
					
				}
			});
			alertDialog = builder.create();
			alertDialog.show();
	
	}
	public void showSchoolSingleAlertDialog(final View v,final String[] sch) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择学校");
		builder.setSingleChoiceItems(sch, schoolListId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				alertDialog.dismiss();
				schoolListId = which;
				((TextView) xx_spinner).setText(sch[which]);
				
				// Maps the chosen row back to a server id. This assumes sch lists the schools in
				// the same order as the schools list.
				if(schools != null)	schoolId = schools.get(which).getId();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();

	}
	/**
	 * Does nothing until the street list has loaded. The street id is appended straight onto the
	 * get_school URL.
	 */
	public void getSchool(){
		if(streets != null){
			Log.i("msg","id:"+streetId);
			OkHttp.getRequest(App.get_school+String.valueOf(streetId),App.user.getAccess_token(), new OkHttp.MyCallback() {
				@Override
				public void onSuccess() {
					if (getCode() == 200) {
						data = getData();
						handler.post(login_success1);
					} else {
						handler.post(login_failure1);
					}
				}

				@Override
				public void onFail() {
					handler.post(login_failure1);
				}
			});
		}
	}
	private Runnable login_success1 = new Runnable() {
		@Override
		public void run() {
			
			JsonSchoolBean bean = JSON.parseObject(data, JsonSchoolBean.class);
			schools = bean.getParentStreet();
			// Restores the school label and index when schoolId is among the returned schools.
			// Otherwise the label keeps its current text.
			if(schools != null && schools.size()>=1){
				if(schools != null){
					for(int i=0;i<schools.size();i++){
						if(schoolId ==schools.get(i).getId()){
							xx_spinner.setText(schools.get(i).getTitle());
							schoolListId = i;
						}
					}
				}
			
			}
			// The school label becomes clickable only after a school response has been handled,
			// even when that response holds no schools.
			xx_spinner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(schools != null && schools.size() >0){
						onSinglePickerSchool(arg0);
					}
				}
			});
			
		}
	};
	
	private Runnable login_failure1 = new Runnable() {
        @Override
        public void run() {
            new TipDialog(CompleteInfo1.this,getResources().getString(R.string.dialog_tip),"加载失败",null);
        }
    };
    
    /**
     * Reads every field as text and shows a toast for the first empty or invalid one. Only when
     * every check passes is the request sent.
     */
    private void submitData(){
    	
    	String jzxm = et_jzxm.getText().toString();
    	String hzxm = et_hzxm.getText().toString();
    	
    	String hzxb = xb_spinner.getText().toString();
    	String hzsr = sr_spinner.getText().toString();
    	
    	String hzxjh = et_xjh.getText().toString();
    	
    	String szjd = jd_spinner.getText().toString();
    	String szxx = xx_spinner.getText().toString();

    	String hznj = hznj_spinner.getText().toString();
    	String hzbj = hzbj_spinner.getText().toString();
    	
    	String sjh = et_sjh.getText().toString();
    	
    	String yzm = et_yzm.getText().toString();
    	
    	if(jzxm != null && jzxm.isEmpty()){
    		Toast.makeText(this,"请输入家长姓名", Toast.LENGTH_SHORT).show();
    	}else if(hzxm != null && hzxm.isEmpty()){
    		Toast.makeText(this,"请输入孩子姓名", Toast.LENGTH_SHORT).show();
    	}else if(hzxm != null&& hzxm.replaceAll(" ","").isEmpty()){
    		Toast.makeText(this,"孩子姓名不能全为空格", Toast.LENGTH_SHORT).show();
    	}else if(hzxm != null&& hzxm.length()>10){
    		Toast.makeText(this,"孩子姓名最多为10个字符", Toast.LENGTH_SHORT).show();
    	}else if(isEmoji(hzxm)){
    		Toast.makeText(this,"孩子姓名不能有表情", Toast.LENGTH_SHORT).show();
    	}else if(hzxb != null && hzxb.isEmpty()){
    		Toast.makeText(this,"请选择性别", Toast.LENGTH_SHORT).show();
    	}else if(hzxb != null && hzxb.isEmpty()){
    		Toast.makeText(this,"请选择性别", Toast.LENGTH_SHORT).show();
    	}else if(hzsr != null && hzsr.isEmpty()){
    		Toast.makeText(this,"请选择生日", Toast.LENGTH_SHORT).show();
    	}else	if(szjd != null && szjd.isEmpty()){
    		Toast.makeText(this,"请选择所在街道", Toast.LENGTH_SHORT).show();
    	}else if(szxx != null && szxx.isEmpty()){
    		Toast.makeText(this,"请选择所在学校", Toast.LENGTH_SHORT).show();
    	}else if(hznj != null && hznj.isEmpty()){
    		Toast.makeText(this,"请选择孩子年级", Toast.LENGTH_SHORT).show();
    	}else if(hzbj != null && hzbj.isEmpty()){
    		Toast.makeText(this,"请选择孩子班级", Toast.LENGTH_SHORT).show();
    	}else if(sjh != null && sjh.isEmpty()){
    		Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show();
    	}else if(yzm != null && yzm.isEmpty()){
    		Toast.makeText(this,"请输入验证码", Toast.LENGTH_SHORT).show();
    	}else{

    		// The local variable shadows the field. It holds the selected school id as text, for
    		// example 0 if no school was matched or picked.
    		String schoolId = String.valueOf(this.schoolId);
    		
    		PostCompleteInfo pci = new PostCompleteInfo();
    		pci.setSurname(jzxm);
    		pci.setTelephone(sjh);
    		pci.setCaptcha(yzm);
    		pci.setStudent_surname(hzxm);
    		pci.setSex(hzxb);
    		pci.setBirthday(hzsr);
    		pci.setStudent_code(hzxjh);
    		pci.setSchool_id(schoolId);
    		pci.setGrades(hznj);
    		pci.setClasses(hzbj);
    		
    		Gson gson = new Gson();
    		String json = gson.toJson(pci);
    		// The Gson JSON is sent as the raw body with a JSON content type, not as form fields.
    		RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            OkHttp.postRequest(App.complete_info, App.user.getAccess_token(), body, callback);
    		
    	}
    }
    

    /**
     * Success needs code 200 and a body longer than one char. The body then replaces App.user,
     * which tip_dialog_success reads.
     */
    private OkHttp.MyCallback callback = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            if ((getCode()) == 200 && getData() != null && getData().length() > 1) {
            	data = getData();
            	if(data != null && data.length()>1){
            		App.user = JSON.parseObject(data, User.class);
            	}
            	handler.post(tip_dialog_success);
            }else{
            	// The server message is stored in msg, but tip_dialog_fail shows its own fixed
            	// text.
            	msg = getMsg();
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
        	Tip("保存失败");
        }
    };
    /**
     * Saves the returned user and student to the "userInfo" and "student" preference files, then
     * moves on to MainActivity.
     */
    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
        	UserInfo userInfo = App.user.getUserInfo();
            
            SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
            SharedPreferences preferences1 = getSharedPreferences("student",MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing first removes keys left from an earlier account, so only the values written
            // below remain.
            editor.clear();
            // The telephone is taken from the form field, trimmed, rather than from the response.
            editor.putString("telephone",et_sjh.getText().toString().trim());
            editor.putString("username",userInfo.getUser_name());
            editor.putString("surname",userInfo.getSur_name());
            editor.putInt("user_id",userInfo.getUser_id());
            editor.putString("pic",userInfo.getPic());
            editor.putString("role",userInfo.getRole());
            editor.putInt("sex",userInfo.getSex());
            editor.putString("nickname",userInfo.getNickname());
            editor.putString("birthday",userInfo.getBirthday());
            editor.putString("access_token",App.user.getAccess_token());
            editor.putString("AlarmTelephone",App.user.getAlarmTelephone());
            // apply() queues the write and returns at once, so the values are in memory before
            // MainActivity starts.
            editor.apply();
            
            Student student = App.user.getStudent();
            SharedPreferences.Editor editor1 = preferences1.edit();
            editor1.clear();
            editor1.putInt("id",student.getId());
            editor1.putString("surname",student.getSurname());
            editor1.putString("grades",student.getGrades());
            editor1.putString("classes",student.getClasses());
            editor1.putString("sex",student.getSex());
            editor1.putString("student_code",student.getStudent_code());
            editor1.putInt("school_id",student.getSchool_id());
            editor1.putString("school_title",student.getSchool_title());
            editor1.putString("born_on",student.getBorn_on());
            editor1.putInt("street_id",student.getStreet_id());
            editor1.apply();
            
            Toast.makeText(CompleteInfo1.this,"保存成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(CompleteInfo1.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from MainActivity does
			// not return here.
			finish();
        }
    };
    
    /**
     * 是否包含表情
     */
	public  boolean isEmoji(String source) {
		 Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		 Matcher emojiMatcher = emoji.matcher(source);

		 // A single match anywhere in the string is enough. The pattern is compiled again on each
		 // call.
		 if (emojiMatcher.find()) {
			return true;
		 }
		 
		 return false;
	 }
    
    /**
     * Shows a plain TipDialog with no title.
     */
    private void Tip(String s){
    	new TipDialog(this, null, s, null);
    }
    
  //点击空白位置 隐藏软键盘
  	 @Override
  	 public boolean dispatchTouchEvent(MotionEvent ev) {
  	  // On a finger-down outside the focused EditText, the keyboard is hidden and the event is
  	  // then dispatched as usual. Other actions go to the window first and fall back to
  	  // onTouchEvent.
  	  if(ev.getAction() == MotionEvent.ACTION_DOWN) {
  	   // 获得当前得到焦点的View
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

  	/**
  	 * Returns true only when the focused view is an EditText and the touch lies outside its
  	 * rectangle. A null or non-EditText view gives false.
  	 */
  	public boolean isShouldHideInput(View v, MotionEvent event) {
  	  if (v != null && (v instanceof EditText)) {
  	   int[] leftTop = { 0, 0 };
  	   //获取输入框当前的location位置
  	   v.getLocationInWindow(leftTop);
  	   int left = leftTop[0];
  	   int top = leftTop[1];
  	   int bottom = top + v.getHeight();
  	   int right = left + v.getWidth();
  	   // The bounds are strict, so a touch exactly on an edge counts as outside. For example, an
  	   // EditText at (20,100) sized 300×50 keeps only 20<x<320 and 100<y<150.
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
