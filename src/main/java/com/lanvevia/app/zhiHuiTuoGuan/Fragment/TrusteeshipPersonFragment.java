/*
 * Loads the current user's course list over HTTP and shows it as tabbed pages of selectable items,
 * with a bottom bar that totals the price of the selected items and starts an order. A response is
 * handed to the main-looper Handler as one of four Runnables, which rebuild the pages or switch to
 * a retry, empty or no-service view. initData flattens each course's items into one list and gives
 * that list, and a shared selection listener, to every child page. Each selection change updates
 * `choice`, the price bar and all pages. Sign-up rejects any pair of selected items that share a
 * school time id, then opens the order screen for result 44. The context passed in is cast to
 * TrusteeshipActivity, so it must be one.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipPersonOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.TrusteeshipPagerAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Course;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolTime;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Trusteeship;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnTrusteeshipSelectListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.SlidingTabLayout;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipDialog;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint ("ValidFragment")
public class TrusteeshipPersonFragment extends Fragment {
    private ViewPager viewPager;
    private SlidingTabLayout sliding_tab_layout;
    private TrusteeshipPagerAdapter trusteeshipPagerAdapter;
    // Refilled by initData with one page per course plus one more; updateView pushes the selection
    // to every entry.
    private ArrayList<TrusteeshipFragment> fragmentArrayList = new ArrayList<>();
    private LinearLayout trusteeship_person_fragment;
    private View failure_refresh, empty_linear_layout;
    private LinearLayout collection, consultation;
    private TextView price, sign_up;
    private LinearLayout lin_bottom;
    private List<Course> courseList;
    // Items the user has ticked, in tick order; replaced by an empty list each time initData
    // rebuilds the pages.
    private List<Trusteeship> choice;
    private List<Trusteeship> trusteeshipList;
    private Handler handler = new Handler();
    private Context context;
    // Set to false once the wait dialog is shown, and back to true when a result is shown, so the
    // dialog appears once per load, retries included.
    private boolean showDialog = true;
    // Recomputed from zero on every price update, so it never carries totals from earlier
    // selections.
    private double money;
    private View no_service;
    private TextView tip_text;
    // Written in the network callback just before the error Runnable is posted, and read by that
    // Runnable.
    private String msg;

    public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;

    // The context serves as the host for dialogs, intents and the wait dialog.
    public TrusteeshipPersonFragment (Context context) {
        this.context = context;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.trusteeship_person_fragment, null);
        viewPager = view.findViewById (R.id.view_pager);
        sliding_tab_layout = view.findViewById (R.id.sliding_tab_layout);
        trusteeship_person_fragment = view.findViewById (R.id.trusteeship_person_fragment);
        failure_refresh = view.findViewById (R.id.failure_refresh);
        empty_linear_layout = view.findViewById (R.id.empty_linear_layout);
        collection = view.findViewById (R.id.collection);
        consultation = view.findViewById (R.id.consultation);
        price = view.findViewById (R.id.price);
        sign_up = view.findViewById (R.id.sign_up);
        lin_bottom = view.findViewById (R.id.lin_bottom);
        no_service = view.findViewById (R.id.no_service);
        tip_text = view.findViewById (R.id.error);
        // The request only posts to the Handler, so its Runnables run after this method has
        // returned and every view field is set.
        getData ();
        setClick ();
        return view;
    }

    // Flattens courses into one item list, tagging each item with its course id and title.
    // Example: courses of 3 and 2 items give 5 items and 3 pages, indices 0 to 2.
    private void initData () {
        trusteeshipList = new ArrayList<> ();
        choice = new ArrayList<> ();
        for (int i = 0; i < courseList.size (); i++) {
            for (int j = 0; j < courseList.get (i).getData ().length; j++) {
                Trusteeship trusteeship = courseList.get (i).getData ()[j];
                trusteeship.setType_id (courseList.get (i).getId ());
                trusteeship.setType_name (courseList.get (i).getTitle ());
                trusteeshipList.add (trusteeship);
            }
        }
        // Cleared first so a reload replaces the old pages instead of adding to them.
        fragmentArrayList.clear ();
        for (int i = 0; i < courseList.size () + 1; i++) {
            fragmentArrayList.add (new TrusteeshipFragment (context, trusteeshipList, onTrusteeshipSelectListener, i));
        }
        trusteeshipPagerAdapter = new TrusteeshipPagerAdapter (getChildFragmentManager (), fragmentArrayList, courseList);
        viewPager.setAdapter (trusteeshipPagerAdapter);
        sliding_tab_layout.setViewPager (viewPager);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Request 44 is the order screen started on sign-up, and result 0 is a cancel. Only then
        // is the button, disabled on click, made clickable again.
        if (requestCode == 44 && resultCode == 0) {
            sign_up.setClickable (true);
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                int i = grantResults[0];
                break;
            // Other request codes are passed to the superclass unchanged.
            default:
                super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }

    private void call (String phoneString) {
        Intent intent = new Intent ("android.intent.action.CALL", Uri.parse ("tel:" + phoneString));
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity (intent);
    }

    private void setClick () {
        collection.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                new TipDialog (context, null, "该功能未开放", null);
            }
        });
        consultation.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Mode 0 is private mode; a missing number gives an empty string, which still
                // becomes the dialog title.
                SharedPreferences share = context.getSharedPreferences ("userInfo", 0);
                String phoneNumber = share.getString ("AlarmTelephone", "");
                Log.i ("msg", phoneNumber);
                Bundle bundle = new Bundle ();
                bundle.putString ("title", phoneNumber);
                bundle.putString ("message", "客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString ("yes", "呼叫");
                bundle.putString ("no", "取消");
                TipsDialog.newInstance (bundle).show (getChildFragmentManager (), "dialog");
            }
        });
        // Checks every pair once, so n selected items make n(n-1)/2 checks, e.g. 3 items give 3.
        // The first clash shows both titles, re-enables the button and stops before the order
        // screen opens.
        sign_up.setOnClickListener (new PreventContinuousClick (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                sign_up.setClickable (false);
                if (choice.size () > 1) {
                    for (int i = 0; i < choice.size (); i++) {
                        for (int j = i + 1; j < choice.size (); j++) {
                            switch (checkRepeat (choice.get (i).getSchool_times (), choice.get (j).getSchool_times ())) {
                                case 0:
                                    new TipDialog (context, null, getResources ()
                                            .getString (R.string.error_time_conflict_now) + choice.get (i)
                                            .getTitle () + "和" + choice.get (j)
                                            .getTitle (), null);
                                    sign_up.setClickable (true);
                                    return;
                            }
                        }
                    }
                }
                Intent intent = new Intent ();
                intent.setClass (context, TrusteeshipPersonOrderActivity.class);
                // The cast works because initData always makes `choice` an ArrayList, which is
                // Serializable.
                intent.putExtra ("choice", (Serializable) choice);
                startActivityForResult (intent, 44);
            }
        }));
        // Disabled until updatePrice sees at least one selected item.
        sign_up.setClickable (false);
        failure_refresh.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                // Disabled until the failure Runnable runs again, so repeated taps don't start
                // more requests.
                failure_refresh.setClickable (false);
                getData ();
            }
        });
    }

    // Rebuilds the pages from courses supplied by the caller, with no request; the views must
    // already exist, so it must be called only after onCreateView.
    public void setData (List<Course> courseList) {
        this.courseList = courseList;
        initData ();
    }

    // With nothing selected, shows 0 and greys out sign-up. Otherwise it sums each item's total
    // and enables the button, e.g. 120.5 and 80 give "200.50元".
    private void updatePrice () {
        if (choice.isEmpty ()) {
            price.setText ("0元");
            sign_up.setBackgroundResource (R.color.colorLine);
            sign_up.setClickable (false);
            return;
        }
        money = 0;
        for (int i = 0; i < choice.size (); i++) {
            double classPrice = choice.get (i)
                    .getTotal ();
            money += classPrice;
        }
        // Always two decimals and at least one integer digit, so 0.5 shows as "0.50".
        DecimalFormat decimalFormat = new DecimalFormat ("#0.00");
        String pri = decimalFormat.format (money) + "元";
        price.setText (pri);
        sign_up.setBackgroundResource (R.color.colorOrderRed);
        sign_up.setClickable (true);
    }

    /**
     * 检查课程列表中是否存在重复时间段
     * 时间冲突
     *
     * @param schoolTimes1
     * @param schoolTimes2
     * @return 如果有重复课程 返回0 否则-1
     */
    private int checkRepeat (SchoolTime[] schoolTimes1, SchoolTime[] schoolTimes2) {
        // A clash here means two arrays share a school time id, not that two time ranges overlap;
        // if either array is empty the result is -1.
        for (int j = 0; j < schoolTimes1.length; j++) {
            for (int k = 0; k < schoolTimes2.length; k++) {
                if (schoolTimes1[j].getId () == schoolTimes2[k].getId ()) {
                    return 0;
                }
            }
        }
        return -1;
    }

    // Every page gets the same selection list, so an item ticked on one tab also shows as ticked
    // on the others.
    private void updateView () {
        for (int i = 0; i < fragmentArrayList.size (); i++) {
            fragmentArrayList.get (i).updateView (choice);
        }
    }

    // A single listener shared by all child pages, so each change goes through one price and view
    // refresh.
    private OnTrusteeshipSelectListener onTrusteeshipSelectListener = new OnTrusteeshipSelectListener () {
        @Override
        public void update (Trusteeship trusteeship, boolean check) {
            if (check) { //选中
                choice.add (trusteeship);
            } else {//取消选中
                // Removes only the first element equal to the item.
                choice.remove (trusteeship);
            }
            updatePrice ();
            updateView ();
        }
    };

    // Needs a logged-in App.user for the id in the URL and for the token.
    private void getData () {
        if (showDialog) {
            ((TrusteeshipActivity) context).showWaitDialog ("正在加载...");
        }
        showDialog = false;
        int user_id = App.user.getUserInfo ()
                .getUser_id ();
        String url = App.URL + App.ROUTE + App.TRUST_COURSE + App.USER_ID + user_id;
        String token = App.user.getAccess_token ();
        OkHttp.MyCallback myCallback = new OkHttp.MyCallback () {
            @Override
            public void onSuccess () {
                // A status other than 200, no data, or data of length at most 1 counts as failure.
                // Of these, error_code "1" shows the server's message, and anything else shows the
                // retry view.
                if (getCode () != 200 || getData () == null || getData ().length () <= 1) {
                    if (getBodyObject () != null && getBodyObject ().getString ("error_code") != null && getBodyObject ()
                            .getString ("error_code")
                            .equals ("1")) {
                        msg = getMsg ();
                        handler.post (error);
                    } else {
                        handler.post (failure);
                    }
                    return;
                }
                // The courses sit under "courseList" inside the response's data object.
                courseList = JSON.parseArray (getDataJSONObject ().getString ("courseList"), Course.class);
                if (courseList.size () > 0) {
                    handler.post (update);
                } else {
                    handler.post (empty);
                }
            }

            @Override
            public void onFail () {
                handler.post (failure);
            }
        };
        OkHttp.getRequest (url, token, myCallback);
    }

    private Runnable update = new Runnable () {
        @Override
        public void run () {
            // Skips the update when the fragment is no longer attached, since initData needs its
            // child fragment manager.
            if (getContext () == null) {
                return;
            }
            initData ();
            show (1);
        }
    };
    private Runnable failure = new Runnable () {
        @Override
        public void run () {
            // Re-enables the retry view that was made unclickable when it was tapped.
            show (2);
            failure_refresh.setClickable (true);
        }
    };

    private Runnable error = new Runnable () {
        @Override
        public void run () {
            // Does not go through show(), so the content, retry and empty views keep their state,
            // and only the no-service view and its message are added.
            showDialog = true;
            ((TrusteeshipActivity) context).hideWaitDialog ();
            //失败加载中 状态
            no_service.setVisibility (View.VISIBLE);
            tip_text.setText (msg);
            // Hides the price and sign-up bar so no order can start from this state.
            lin_bottom.setVisibility (View.GONE);
            // Setting a listener makes the view clickable, so taps on it are consumed there and
            // don't reach the views beneath.
            no_service.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                }
            });
        }
    };
    private Runnable empty = new Runnable () {
        @Override
        public void run () {
            // Reached only when the response parsed into an empty course list.
            show (3);
        }
    };


    // States: 1 content, 2 retry, 3 empty. Both alternate views are hidden first so only one
    // shows, and any other value leaves the content view as it was.
    private void show (int i) {
        showDialog = true;
        ((TrusteeshipActivity) context).hideWaitDialog ();
        failure_refresh.setVisibility (View.GONE);
        empty_linear_layout.setVisibility (View.GONE);
        switch (i) {
            case 1:// 显示content
                trusteeship_person_fragment.setVisibility (View.VISIBLE);
                break;
            case 2:// 显示 失败界面
                trusteeship_person_fragment.setVisibility (View.GONE);
                failure_refresh.setVisibility (View.VISIBLE);
                break;
            case 3:// 显示 no 界面
                trusteeship_person_fragment.setVisibility (View.GONE);
                empty_linear_layout.setVisibility (View.VISIBLE);
                break;
        }
    }
}
