/*
 * Shows one course's detail screen: it reads the course id, a comment flag and a course list from
 * the launching Intent, then loads the course from the server and passes it to a class-detail
 * fragment beside a teacher-detail fragment. init() runs in a fixed order: views, then the class
 * fragment, then the request, then the listeners, so the fragment exists before the response
 * arrives and calls setData(). In normal mode the bottom bar opens TrusteeshipPersonOrderActivity
 * for result 44. In comment mode it posts the rating and text that the class fragment reports
 * through CommentCallback. Two tab rows, one in the page and one sticky at the top, always switch
 * together.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipClassDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Fragment.TrusteeshipTeacherDetailFragment;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.CommentCallback;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.ToastTip;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class TrusteeshipDetailActivity extends BasicActivity{
    private Context context=this;
    private FragmentManager fragmentManager;
    private MyScrollView my_scroll_view;
    private TrusteeshipClassDetailFragment trusteeshipClassDetailFragment;
    private TrusteeshipTeacherDetailFragment trusteeshipTeacherDetailFragment;
    //top
    private ImageView icon;
    private TextView  class_detail,teacher_detail;
    private ImageView class_line,teacher_line;
    private LinearLayout consultation,TOP,TOP2;
    private TextView sign_up;
    /**
     * Defaults to 0 when the Intent has no "id"; it is sent both in the detail request and in the
     * comment post.
     */
    private int id;//课程id
    private View failure_refresh;
    //top_sticky
    private TextView  class_detail_top,teacher_detail_top;
    private ImageView class_line_top,teacher_line_top;
    private Trusteeship trusteeship;
    /**
     * Filled from the launching Intent's "choice" extra and passed on unchanged to the order
     * screen as "choice1".
     */
    List<Trusteeship>choice1=new ArrayList<>();
    /**
     * Set once, from the first scroll event after TOP2 exists, to TOP2's top; it stays 0 until
     * then.
     */
    private int top_height=0;
    private LinearLayout sign_linear_layout;
    private TextView sign_up_comment;
    /**
     * True switches the screen to rating mode: the comment button replaces the sign-up row and the
     * class fragment is told to show its rating input.
     */
    private boolean comment;
    /**
     * Starts as an empty string so the blank check on submit works before the fragment has
     * reported anything.
     */
    private String remark="";
    /**
     * 0 means no rating has been given yet; the submit handler refuses to post in that case.
     */
    private int score;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen builds its fragments with their data each time, so saved ones are not
        // restored.
        super.onCreate(null);
        setContentView(R.layout.activity_trusteeship_detail);
        initSystemBar(true);
        // With no "id" extra the request below asks for trust_course_id=0.
        id=getIntent().getIntExtra("id",0);
        comment=getIntent().getBooleanExtra("comment",false);
        choice1= (List<Trusteeship>) getIntent().getSerializableExtra("choice");
        init();
    }
    private void init(){
        intiView();
        selectFragment(0);
        getData();
        setClick();
    }
    private void intiView(){
        back();
        setTitle("课程简介");
        icon=findViewById(R.id.icon);
        class_detail=findViewById(R.id.class_detail);
        teacher_detail=findViewById(R.id.teacher_detail);
        class_line=findViewById(R.id.class_line);
        teacher_line=findViewById(R.id.teacher_line);
        class_detail_top=findViewById(R.id.class_detail_top);
        teacher_detail_top=findViewById(R.id.teacher_detail_top);
        class_line_top=findViewById(R.id.class_line_top);
        teacher_line_top=findViewById(R.id.teacher_line_top);
        consultation=findViewById(R.id.consultation);
        sign_up=findViewById(R.id.sign_up);
        TOP=findViewById(R.id.TOP);
        TOP2=findViewById(R.id.TOP2);
        my_scroll_view=findViewById(R.id.my_scroll_view);
        failure_refresh=findViewById(R.id.failure_refresh);
        fragmentManager = getSupportFragmentManager();
        sign_linear_layout=findViewById(R.id.sign_linear_layout);
        sign_up_comment=findViewById(R.id.sign_up_comment);
        // Only one of the two bottom controls is ever visible, chosen once here from the Intent
        // flag.
        if (comment){
            sign_linear_layout.setVisibility(View.GONE);
            sign_up_comment.setVisibility(View.VISIBLE);
        }else {
            sign_linear_layout.setVisibility(View.VISIBLE);
            sign_up_comment.setVisibility(View.GONE);
        }
    }
    /**
     * Hides every fragment created so far, then adds the chosen one on first use or shows the
     * existing instance, so each fragment is built at most once. For example, selectFragment(1)
     * called for the first time hides the class fragment, creates and adds the teacher fragment,
     * and highlights tab 1 in both rows.
     */
    private void selectFragment(int index){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (index){
            case 0:
                if (trusteeshipClassDetailFragment==null){
                    trusteeshipClassDetailFragment=new TrusteeshipClassDetailFragment();
                    // The flag and callback are set before the fragment is added, because comment
                    // mode depends on them being there from the start.
                    trusteeshipClassDetailFragment.setComment(comment);
                    trusteeshipClassDetailFragment.setCommentCallback(commentCallback);
                    transaction.add(R.id.trusteeship_detail_fragment,trusteeshipClassDetailFragment);
                }else
                    transaction.show(trusteeshipClassDetailFragment);
                break;
            case 1:
                if (trusteeshipTeacherDetailFragment==null){
                    trusteeshipTeacherDetailFragment=new TrusteeshipTeacherDetailFragment();
                    transaction.add(R.id.trusteeship_detail_fragment,trusteeshipTeacherDetailFragment);
                }else
                    transaction.show(trusteeshipTeacherDetailFragment);
                break;
        }
        // The tab highlight is changed right after commit, so the colours follow the request even
        // though commit itself runs asynchronously.
        transaction.commit();
        changeColor(index);
    }
    /**
     * Null checks cover fragments that have not been created yet, since each one is created lazily
     * in selectFragment.
     */
    private void hideFragment(FragmentTransaction transaction){
        if (trusteeshipClassDetailFragment!=null)
            transaction.hide(trusteeshipClassDetailFragment);
        if (trusteeshipTeacherDetailFragment!=null)
            transaction.hide(trusteeshipTeacherDetailFragment);
    }
    private void setClick(){
        // The in-page tabs and the sticky tabs call the same selectFragment, so either row
        // switches the content.
        class_detail.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(0);
            }
        }));
        teacher_detail.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        }));
        class_detail_top.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(0);
            }
        }));
        teacher_detail_top.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        }));
        // This view is shown after any failed load and hidden by setData; a tap retries the same
        // request.
        failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        }));
        my_scroll_view.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int y) {
                // remember the position of the sticky tab bar once it has been laid out
                if (top_height==0&&TOP2!=null){
                    top_height=TOP2.getTop();
                }
            }
        });
        consultation.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number comes from the "userInfo" preferences; if it was never stored,
                // the dialog title is an empty string.
                SharedPreferences sp=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                String tel=sp.getString("AlarmTelephone","");
                Log.i("msg",tel);
                Bundle bundle=new Bundle();
                bundle.putString("title",tel);
                bundle.putString("message","客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString("yes","呼叫");
                bundle.putString("no","取消");
                TipsDialog tipsDialog=TipsDialog.newInstance(bundle);
                tipsDialog.show(getSupportFragmentManager(),"dialog");
            }
        }));
        sign_up.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Application.Login() returning false stops the handler here, before the button is
                // disabled.
                if (!Application.Login()){
                    return;
                }
                // Disabled at once so a second tap cannot open the order screen twice. isSign_up()
                // makes it clickable again when the order screen returns.
                sign_up.setClickable(false);
                // The order screen gets a one-element list with the course loaded by getData, plus
                // the list this screen received.
                List<Trusteeship>choice=new ArrayList<>();
                choice.add(trusteeship);
                Intent intent=new Intent();
                intent.setClass(context,TrusteeshipPersonOrderActivity.class);
                intent.putExtra("choice", (Serializable) choice);
                intent.putExtra("choice1", (Serializable) choice1);
                startActivityForResult(intent,44);
            }
        }));
        sign_up_comment.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Application.Login()){
                    return;
                }
                // The checks run in this order, so a missing score is reported before an empty
                // remark.
                if (score==0){
                    new ToastTip("请先打个分！");
                    return;
                }
                if (remark.trim().isEmpty()){
                    new ToastTip("给点建议或意见吧！");
                    return;
                }
                // Posts the course id, the trimmed-checked but untrimmed remark, and the score as
                // form fields, using the signed-in user's access token.
                OkHttp.postRequest(App.URL + App.ROUTE + App.TRUST_ONLINE_REMARK, App.user.getAccess_token(), new FormBody.Builder()
                        .add("trust_course_id", String.valueOf(id))
                        .add("content", remark)
                        .add("score", String.valueOf(score))
                        .build(), new OkHttp.UICallback() {
                    @Override
                    public void onSuccess() {
                        // The server message is shown whatever the result; the screen closes only
                        // when the code is 200.
                        new ToastTip(getMsg());
                        if (getCode()==200){
                            finish();
                        }
                    }
                });
            }
        }));
        // Runs before any data has loaded, so trusteeship is still null and the sign-up button
        // starts greyed and unclickable.
        isSign_up();
    }
    /**
     * The class fragment calls update whenever its rating input changes, keeping remark and score
     * current for the submit handler.
     */
    private CommentCallback commentCallback = new CommentCallback() {
        @Override
        public void update(String remark, int score) {
            TrusteeshipDetailActivity.this.remark = remark;
            TrusteeshipDetailActivity.this.score = score;
        }
    };
    /**
     * Every tab view in both rows gets its colour, line visibility and typeface set on each call,
     * so the two rows can't get out of step. Any index other than 0 or 1 leaves them unchanged.
     */
    private void changeColor(int index){
        switch (index){
            case 0:
                class_detail.setTextColor(getResources().getColor(R.color.colorBlack));
                teacher_detail.setTextColor(getResources().getColor(R.color.colorHint));
                class_line.setVisibility(View.VISIBLE);
                teacher_line.setVisibility(View.GONE);
                //top
                class_detail_top.setTextColor(getResources().getColor(R.color.colorBlack));
                teacher_detail_top.setTextColor(getResources().getColor(R.color.colorHint));
                class_line_top.setVisibility(View.VISIBLE);
                teacher_line_top.setVisibility(View.GONE);
                class_detail.setTypeface(null, Typeface.BOLD);
                class_detail_top.setTypeface(null, Typeface.BOLD);
                teacher_detail.setTypeface(null, Typeface.NORMAL);
                teacher_detail_top.setTypeface(null, Typeface.NORMAL);

                break;
            case 1:
                class_detail.setTextColor(getResources().getColor(R.color.colorHint));
                teacher_detail.setTextColor(getResources().getColor(R.color.colorBlack));
                class_line.setVisibility(View.GONE);
                teacher_line.setVisibility(View.VISIBLE);
                //top
                class_detail_top.setTextColor(getResources().getColor(R.color.colorHint));
                teacher_detail_top.setTextColor(getResources().getColor(R.color.colorBlack));
                class_line_top.setVisibility(View.GONE);
                teacher_line_top.setVisibility(View.VISIBLE);
                class_detail.setTypeface(null, Typeface.NORMAL);
                class_detail_top.setTypeface(null, Typeface.NORMAL);
                teacher_detail.setTypeface(null, Typeface.BOLD);
                teacher_detail_top.setTypeface(null, Typeface.BOLD);
                break;
        }
    }
    private void setData(){
            // Hides the retry view left over from an earlier failed load.
            failure_refresh.setVisibility(View.GONE);
        // Re-evaluates the button now that trusteeship is loaded, using the course's full flag.
        isSign_up();
        // The same image serves as placeholder and error image. RESOURCE caches the decoded,
        // center-cropped result instead of the original download.
        Glide.with(context).load(trusteeship.getPic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.zhanwei_rectangle)
                        .error(R.mipmap.zhanwei_rectangle)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(icon);
        // The fragment is never null here, because init() creates it through selectFragment(0)
        // before getData() is called.
        trusteeshipClassDetailFragment.setTrusteeship(trusteeship);
    }
    private void isSign_up(){
        // Enabled in red only when a course has loaded and isIs_full() is false; every other case
        // gives the grey, unclickable state.
        if (trusteeship!=null&& !trusteeship.isIs_full()){
            sign_up.setBackgroundResource(R.color.colorOrderRed);
            sign_up.setClickable(true);
        }else {
            sign_up.setBackgroundResource(R.color.colorLine);
            sign_up.setClickable(false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 44 matches the order screen started by sign_up, and re-enables the button
        // that its click handler disabled.
        if (requestCode==44){
            isSign_up();
        }
    }
    private void getData(){
        String token=App.user.getAccess_token();
        // The course id is added straight onto the query string and the token is passed separately
        // to OkHttp.getRequest.
        OkHttp.getRequest(App.URL + App.ROUTE + App.TRUST_COURSE_DETAIL+"?trust_course_id="+id, token, new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // Inside the callback, getData() is the callback's own accessor and not this
                // method. A response counts only with code 200 and a data string longer than one
                // character.
                if (getCode()==200&&getData()!=null&&getData().length()>1){
                   String string=getDataJSONObject().getString("trust_course");
                   // A reply that lacks a "trust_course" key is handled as a load failure: a
                   // toast, and the retry view is shown.
                   if (string!=null){
                       trusteeship= JSON.parseObject(string,Trusteeship.class);
                   }else {
                       Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                       failure_refresh.setVisibility(View.VISIBLE);
                       return;
                   }
                    setData();
                }else {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    failure_refresh.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFail() {
                // Network failure gives the same toast and retry view as a bad response, so a tap
                // on failure_refresh repeats the request.
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                failure_refresh.setVisibility(View.VISIBLE);
            }
        });

    }
}
