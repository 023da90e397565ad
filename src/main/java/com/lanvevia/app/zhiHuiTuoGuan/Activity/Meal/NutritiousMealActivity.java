/*
 * Asks the server which service type applies to the current user, then either hands over to
 * TrusteeshipPuHuiActivity for type "2" or loads a meal page with a banner, a meal list, a news
 * list, tips and an enable flag. The meal page shows two tabs, backed by two fragments in one
 * container. Network replies are posted to a main-thread Handler, whose runnables switch the
 * screen between the content, the retry view and the no-service view. The showDialog flag blocks a
 * retry while a load is running. A header lets the user pick another child from a list fetched at
 * start. Choosing one sets that child as the default on the server, rewrites the cached "student"
 * preferences and reloads through the same type check.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Meal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.InformationDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPuHuiActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Cateringlist;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Student;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MealAllFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.MealStatefastFragment;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//营养餐主页面
public class NutritiousMealActivity extends BasicActivity implements View.OnClickListener{
    /**
     * The activity itself, kept as a field so the anonymous callbacks and runnables below can hand
     * it to Toast, Intent, Glide and the picker.
     */
    private Context context = this;
    private ImageView competence_education_line, research_line, img_ban;
    private TextView research_text, competence_education_text, textView, tip_text;
    private LinearLayout lin1, lin2, lin_content;
    private RelativeLayout back, rl_ckzz,rl_xg;
    //设置handler对象用来刷新ui
    private Handler handler = new Handler();
    // Set at destroy, so an answer that arrives later loads no picture into this screen.
    private volatile boolean destroyed = false;
    /**
     * Filled from server replies. msg is what the failure runnable toasts, and type is the type_id
     * that update1 tests. banner is the image Glide loads, content_url is the extra for
     * InformationDetailActivity, and tips is the text shown when the page is not enabled.
     */
    private String msg, type, banner,content_url,tips;
    //是否可以发起加载（同时决定是否显示加载弹窗）
    private boolean showDialog = true;
    //餐食列表
    private List<Cateringlist> cateringlists = new ArrayList<>();
    private List<Newses> newses = new ArrayList<>();
    /**
     * Children returned by getChildList. The picker's option positions follow this list's order,
     * so setDefault can look the chosen child up by the picked index.
     */
    private List<Student> allContent;
    private FragmentManager fragmentManager;
    private View no_service,failure_refresh,empty;
    /**
     * Both fragments are created together in hideFragment and set back to null together in update,
     * so they are either both null or both added.
     */
    private MealAllFragment mealAllFragment;
    private MealStatefastFragment mealStatefastFragment;
    /**
     * Set from is_enable on each content load and false until the first reply. If a tab is tapped
     * before data arrives, tab 0 shows the no-service view with empty tips.
     */
    private boolean isAble =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_nutritious_meal);
        initSystemBar(true);
        initView();
        // The child list and the type check are two independent requests, and neither waits for
        // the other.
        getChildList();
        getDatas();
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin1.setOnClickListener(this);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin2.setOnClickListener(this);

        research_text = (TextView) findViewById(R.id.research_text);
        competence_education_text = (TextView) findViewById(R.id.competence_education_text);
        research_line = (ImageView) findViewById(R.id.research_line);
        competence_education_line = (ImageView) findViewById(R.id.competence_education_line);
        img_ban = (ImageView) findViewById(R.id.img_ban);
        lin_content = (LinearLayout) findViewById(R.id.lin_content);
        failure_refresh = findViewById(R.id.failure_refresh);
        empty = findViewById(R.id.empty_linear_layout);
        no_service =findViewById(R.id.no_service);
        tip_text =(TextView)findViewById(R.id.error);

        failure_refresh.setOnClickListener(this);

        rl_xg = (RelativeLayout)findViewById(R.id.rl_xg);
        rl_xg.setOnClickListener(new PreventContinuousClick(this));
        textView = (TextView) findViewById(R.id.tv_xx);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new PreventContinuousClick(this));
        rl_ckzz = (RelativeLayout) findViewById(R.id.rl_ckzz);
        rl_ckzz.setOnClickListener(new PreventContinuousClick(this));
        allContent = new ArrayList<Student>();
        // 获取Fragment的管理器
        fragmentManager = getSupportFragmentManager();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //设置学生姓名
        textView.setText(App.user.getStudent().getSurname() + "  ▼");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.failure_refresh:
                // showDialog stays false from getContent until update or failure runs, so a tap
                // during a load only shows this toast.
                if (!showDialog){
                    Toast.makeText(this,"正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A retry starts again from the type check rather than from getContent, so a type
                // of "2" still redirects.
                getDatas();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.lin1:
                updateView(0);
                break;
            case R.id.lin2:
                updateView(1);
                break;
            case R.id.rl_ckzz:
                Intent intent =new Intent(this,InformationDetailActivity.class);
                // content_url is null until a content reply has been parsed.
                intent.putExtra("url",content_url);
                startActivity(intent);
                break;
            default:
                break;
            case R.id.rl_xg:
                changeChild();
                break;
        }
    }
    private void changeChild() {
        // With no children loaded yet, this tap only requests the list. The picker appears on a
        // later tap, once allContent has been filled.
        if (allContent.size() == 0) {
            getChildList();
        } else {
            // Names are copied in list order, so picker position i is allContent index i.
            String[] s = new String[allContent.size()];
            for (int i = 0; i < allContent.size(); i++) {
                s[i] = allContent.get(i).getSurname();
            }
            onOptionPicker(s);
        }
    }

    private void getChildList() {
        OkHttp.getRequest(App.get_childlist, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // Only a 200 reply is read; any other outcome leaves allContent as it was.
                if (getCode() == 200) {
                    if (null != getData()) {
                        String s = getDataJSONObject().getString("students");
                        // A null or one-character value leaves the previous list in place.
                        // Otherwise the list is replaced, not appended to.
                        if (null != s && s.length() > 1) {
                            allContent.clear();
                            allContent.addAll(JSON.parseArray(s, Student.class));
                        }
                    }
                }
            }
        });
    }

    /**
     * 修改默认学生 接口
     */
    private void setDefault(final int index) {
        // index is a position in allContent, as handed over by the picker.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("student_id", String.valueOf(allContent.get(index).getId()));
        RequestBody requestBody = builder.build();
        OkHttp.postRequest(App.set_default_child, App.user.getAccess_token(), requestBody, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // The chosen child becomes the app-wide current student only after the server
                    // accepts the change.
                    App.user.setStudent(allContent.get(index));
                    Student student = App.user.getStudent();
                    //修改默认学生的话，重新缓存当前学生的各项数据
                    SharedPreferences sharedPreferences = getSharedPreferences("student", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // Clearing first removes any key from the previous child that is not rewritten
                    // below. apply writes to disk in the background.
                    edit.clear();
                    edit.putInt("id", student.getId());
                    edit.putString("surname", student.getSurname());
                    edit.putString("grades", student.getGrades());
                    edit.putString("classes", student.getClasses());
                    edit.putString("sex", student.getSex());
                    edit.putString("student_code", student.getStudent_code());
                    edit.putInt("school_id", student.getSchool_id());
                    edit.putString("school_title", student.getSchool_title());
                    edit.putString("born_on", student.getBorn_on());
                    edit.putInt("street_id", student.getStreet_id());
                    edit.apply();
                    // Reloads the page for the new child, going through the type check again.
                    getDatas();
                } else {
                    // The picker already put the picked name in the label. This restores the
                    // current child's surname, without the arrow that onResume adds.
                    textView.setText(App.user.getStudent().getSurname());
                    Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                textView.setText(App.user.getStudent().getSurname());
            }
        });
    }

    //提供学生选项的弹窗
    private void onOptionPicker(final String[] str) {
        // If no name matches, the picker starts at position 0. If several children share a
        // surname, the last match wins.
        int index = 0;
        for (int i = 0; i < str.length; i++) {
            if (App.user.getStudent().getSurname().equals(str[i])) {
                index = i;
            }
        }
        OptionPicker picker = new OptionPicker((BasicActivity) context, str);
        // Options: no top line, dismiss on a touch outside, a white shadow, and no wrap-around
        // scrolling at either end.
        picker.setTopLineVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0.4f);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(index);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The label changes right away, and setDefault puts it back if the server refuses
                // or the request fails.
                textView.setText(item);
                setDefault(index);
            }
        });
        picker.show();
    }
    //请求服务器数据
    private void getDatas() {
        // The reply decides, in update1, whether this screen stays or hands over.
        OkHttp.getRequest(App.get_puhui_wutuo, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // type keeps its previous value when the reply is not 200 or has no data.
                    // update1 still runs in that case and goes on to getContent.
                    if (getData() != null && getData().length() > 1) {
                        type = getDataJSONObject().getString("type_id");
                    }
                }
                msg = getMsg();
                // Both outcomes are handed to the main thread through handler, because update1 and
                // failure touch views.
                handler.post(update1);
            }

            @Override
            public void onFail() {
                msg = getMsg();
                handler.post(failure);
            }
        });
    }
    //根据type决定跳转普惠托管界面还是加载营养餐内容
    private Runnable update1 = new Runnable() {
        @Override
        public void run() {
                // Only the string "2" redirects. A null or any other type_id loads the meal
                // content.
                if (type != null && type.equals("2")){
                    //开启普惠托管界面
                    Intent intent =new Intent(context, TrusteeshipPuHuiActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("title","普惠托管");
                    context.startActivity(intent);
                    // Closing this screen means Back from the trusteeship screen does not return
                    // here.
                    finish();
            }else {
                getContent();
            }
        }
    };
    public void getContent(){
        // The wait dialog opens only when no earlier load has left showDialog false.
        if (showDialog){
            showWaitDialog("正在加载...");
        }
        //刷新请求标志让之前在这个过程中在点击直接toast  正在加载
        showDialog= false;
        // 1 发送请求
        Map<String,String> map = new HashMap<>();
        // The request always asks for type_id 0, whatever type the previous call returned.
        String url = App.meal_all + "?user_id=" + String.valueOf(App.user.getUserInfo().getUser_id()) + "&type_id=" + String.valueOf(0);
        Log.i("msg", "url:" + url);
        OkHttp.getRequest(url,App.user.getAccess_token(),new OkHttp.MyCallback() {

            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // A 200 reply without data is treated as a failure.
                    if (getData() == null) {
                        handler.post(failure);
                        return;
                    }
                    isAble  =getDataJSONObject().getBoolean("is_enable");
                    tips =getDataJSONObject().getString("tips");
                    String dataArray = getDataJSONObject().getString("cateringlist");
                    String dataArray1 = getDataJSONObject().getString("catering_newes");
                    banner = getDataJSONObject().getString("banner");
                    content_url = getDataJSONObject().getString("content_url");
                    // 解析餐食列表
                    final List<Cateringlist> s = new ArrayList<>();
                    final List<Newses> s1 = new ArrayList<>();
                    // A null or one-character string gives an empty list, so the tab shows its
                    // empty layout.
                    if (dataArray != null && dataArray.length() > 1) {
                        s.addAll(JSON.parseArray(dataArray, Cateringlist.class));
                    }
                    if (dataArray1 != null && dataArray1.length() > 1) {
                        s1.addAll(JSON.parseArray(dataArray1, Newses.class));
                    }
                    // The shown lists are changed on the main thread, together with the views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 重新加载时先清空旧数据，避免重复
                            cateringlists.clear();
                            newses.clear();
                            cateringlists.addAll(s);
                            newses.addAll(s1);
                            // update is run directly because this runnable already executes on the
                            // main thread.
                            update.run();
                        }
                    });
                } else {
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                msg=getMsg();
                handler.post(failure);
            }
        });
    }
    // 发送成功后刷新 UI
    @SuppressLint("SetTextI18n")
    @Override
    protected void onDestroy() {
        // update checks this flag and returns early, so a reply posted after destroy starts no
        // Glide load with this destroyed activity.
        destroyed = true;
        super.onDestroy();
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Returning here also skips hideWaitDialog, since the screen is already gone.
            if (destroyed) {
                return;
            }
            hideWaitDialog();
            lin_content.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads and also stands in when the load fails.
            Glide.with(context).load(banner).apply(
                    new RequestOptions().placeholder(R.mipmap.zhanwei_square).error(R.mipmap.zhanwei_square)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            centerCrop()).into(img_ban);
            //默认显示第一个标签页
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            Log.i("msg", "size2:" + allContent.size());
            // Allows the next retry and lets the next load show its wait dialog again.
            showDialog=true;
            // The fragments bind their lists once, so a reload (another child's lists) gets new ones.
            if (mealAllFragment != null) {
                // Removing both fragments before selectFragment lets hideFragment add fresh ones
                // built over the refilled lists.
                fragmentManager.beginTransaction().remove(mealAllFragment).remove(mealStatefastFragment).commitAllowingStateLoss();
                mealAllFragment = null;
                mealStatefastFragment = null;
            }
            // updateView(0) runs selectFragment(0) a second time. Together the two calls reset the
            // screen to the first tab and its header colours.
            selectFragment(0);
            updateView(0);
        }
    };
    //失败的逻辑
    private Runnable failure =new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            // msg can be null, and then no toast appears.
            if (null!=msg){
                Toast.makeText(NutritiousMealActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
            showDialog=true;
            lin_content.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.VISIBLE);
            no_service.setVisibility(View.GONE);
        }
    };
    //显示无服务提示的逻辑
    private Runnable noService =new Runnable() {
        @Override
        public void run() {
            hideWaitDialog();
            showDialog=true;
            tip_text.setText(tips);
            lin_content.setVisibility(View.GONE);
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.VISIBLE);
        }
    };
    private void selectFragment(int index) {
        // Each call builds one transaction. hideFragment adds any missing fragment and hides both,
        // and then at most one fragment is shown.
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (index){
            case 0:
                // When the page is disabled, neither fragment is shown and the no-service view
                // with tips replaces the retry view. The empty view keeps its previous visibility.
                if (isAble){
                    //有餐食时显示全部餐食
                    if (cateringlists !=null&&cateringlists.size()>0){
                        transaction.show(mealAllFragment);
                        empty.setVisibility(View.GONE);
                    }else {
                        // 将空布局显示出来
                        empty.setVisibility(View.VISIBLE);
                    }
                }else {
                    tip_text.setText(tips);
                    failure_refresh.setVisibility(View.GONE);
                    no_service.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The news tab hides the no-service view even when isAble is false, so news can
                // still be seen.
                no_service.setVisibility(View.GONE);
                // 点击快讯的时候 判断当前营养餐快讯是否有快讯的餐讯 如果有则显示快讯 否则显示空布局
                if (newses == null || newses.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    transaction.show(mealStatefastFragment);
                    empty.setVisibility(View.GONE);
                }
                break;
        }
        // commitAllowingStateLoss lets a reply that arrives after the state was saved still switch
        // tabs instead of throwing.
        transaction.commitAllowingStateLoss();
    }
    //隐藏所有的fragment
    private void hideFragment(FragmentTransaction trasaction) {
        // Both fragments share the meal_fragment container. They are added and hidden in the same
        // transaction that selectFragment commits.
        if (mealAllFragment ==null){
            mealAllFragment =new MealAllFragment(context,cateringlists);
            trasaction.add(R.id.meal_fragment,mealAllFragment);
        }
        if (mealStatefastFragment ==null){
            mealStatefastFragment =new MealStatefastFragment(context,newses);
            trasaction.add(R.id.meal_fragment,mealStatefastFragment);
        }
        trasaction.hide(mealAllFragment);
        trasaction.hide(mealStatefastFragment);
    }
    /**
     * Tab 0 colours competence_education_line and its text with #FFBE1B1B and greys the research
     * pair with #999999, and tab 1 does the opposite. Any other index changes nothing.
     */
    private void updateView(int index) {
        switch (index) {
            case 0:
                selectFragment(0);
                research_line.setBackgroundResource(R.color.colorWhite);
                research_text.setTextColor(Color.parseColor("#999999"));
                competence_education_line.setBackgroundResource(R.color.colorOrderRed);
                competence_education_text.setTextColor(Color.parseColor("#FFBE1B1B"));
                break;
            case 1:
                selectFragment(1);
                research_line.setBackgroundResource(R.color.colorOrderRed);
                research_text.setTextColor(Color.parseColor("#FFBE1B1B"));
                competence_education_line.setBackgroundResource(R.color.colorWhite);
                competence_education_text.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                break;
        }
    }
}
