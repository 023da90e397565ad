/*
 * Shows the ordinary-tier trusteeship service for one meal type at a time, lunch (1) or dinner
 * (2), and lets the user pick weeks and start an order. Each meal type has a lazily created child
 * OrdinaryFragment. A type's Ordinary data is fetched from the server only the first time that tab
 * is opened, and the result is posted back to the UI thread through a Handler. Children report
 * week toggles through the updatePrice callback into choice_lunch or choice_dinner. updatePrice()
 * and isSign_up() then recompute the bottom bar's count and total and enable or disable the
 * sign-up button. The tab bar exists twice, inline (TOP2) and pinned (TOP), and scrolling swaps
 * which one is visible.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Trusteeship.TrusteeshipOrdinaryOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Ordinary;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Week;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;
import com.lanvevia.app.zhiHuiTuoGuan.view.TipsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 托管服务 - 普通资质
 * 1 = 中餐
 * 2 = 晚餐
 *
 */

@SuppressLint("ValidFragment")
public class TrusteeshipOrdinaryFragment extends Fragment implements MyScrollView.ScrollViewListener {
    /**
     * Supplied through the constructor and used for child fragments, Glide, SharedPreferences and
     * the order Intent, instead of getActivity().
     */
    private Context context;
    private View convertView;
    private FragmentManager fragmentManager;

    //    中餐、晚餐 Fragment
    private OrdinaryFragment lunch;
    private OrdinaryFragment dinner;

    /**
     * Set only in setSelectLinearLayout. Every branch on lunch versus dinner in this class,
     * including the request URL and where a response is stored, reads this field.
     */
    private int type;//点击的是中餐还是晚餐

    private Ordinary ordinary_lunch;//从服务器获取的中餐的数据
    private Ordinary ordinary_dinner;//从服务器获取的晚餐的数据

    /**
     * Holds at most one Week per id, because addWeek replaces an entry that has a matching id
     * instead of appending a second one.
     */
    private List<Week> choice_lunch;//选择的中餐小框，例如只选择周一和周二
    private List<Week> choice_dinner;//选择的晚餐小框，例如只选择周一和周二

    /**
     * Recomputed from zero on every updatePrice call, so it never accumulates across calls.
     */
    private float money_lunch = 0;//选择的中餐的总价格 = 选择的中餐 * 每个占的格子
    private float money_dinner = 0;//选择的晚餐的总价格 = 选择的晚餐 * 每个占的格子

    /**
     * Both bottom-bar values reflect only the currently selected meal type and are overwritten
     * whenever the tab changes or a week is toggled.
     */
    private int show_count = 0;//显示的底部已选数量
    private float show_money = 0;//显示的底部已选费用

    private MyScrollView my_scroll_view;
    /**
     * TOP is the pinned copy of the tab bar and TOP2 the inline one. Each tab widget comes in a
     * plain and a "2" pair so both copies stay in sync.
     */
    private LinearLayout TOP, TOP2;
    private LinearLayout noon, noon2, night, night2;
    private LinearLayout consultation;
    private TextView noon_text, noon_text2, night_text, night_text2;
    private View noon_line, noon_line2, night_line, night_line2;

    private ImageView pic;
    private TextView title, money, count, price, sign_up, tip_text;

    private View failure_refresh;
    private LinearLayout lin_bottom;

    private View no_service;

    /**
     * Caches TOP2's top offset on the first scroll event where it is non-zero, and serves as the
     * threshold for switching to the pinned header.
     */
    private int linTop;

    /**
     * The annotation above suppresses the lint check against this non-default fragment
     * constructor.
     */
    public TrusteeshipOrdinaryFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls, but init() still runs
        // each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trusteeship_ordinary_fragment2, null);
        }
        init();
        return convertView;
    }

    private void init() {
        initView();
        // These lists are recreated on every init, so any selections made before the view is
        // recreated are discarded here.
        choice_lunch = new ArrayList<>();
        choice_dinner = new ArrayList<>();
        fragmentManager = getChildFragmentManager();
        // Must run after fragmentManager is assigned. It also sets type to 1, so setClick's later
        // isSign_up call already sees the lunch state.
        selectFragment(1);
        setClick();
    }

    private void initView() {
        lin_bottom = convertView.findViewById(R.id.lin_bottom);
        no_service = convertView.findViewById(R.id.no_service);
        tip_text = convertView.findViewById(R.id.error);
        failure_refresh = convertView.findViewById(R.id.failure_refresh);

        my_scroll_view = convertView.findViewById(R.id.my_scroll_view);

        pic = convertView.findViewById(R.id.pic);
        title = convertView.findViewById(R.id.title);
        money = convertView.findViewById(R.id.money);
        consultation = convertView.findViewById(R.id.consultation);
        count = convertView.findViewById(R.id.count);
        price = convertView.findViewById(R.id.price);
        sign_up = convertView.findViewById(R.id.sign_up);

        TOP = convertView.findViewById(R.id.TOP);
        TOP2 = convertView.findViewById(R.id.TOP2);

        noon = convertView.findViewById(R.id.noon);
        noon2 = convertView.findViewById(R.id.noon2);
        night = convertView.findViewById(R.id.night);
        night2 = convertView.findViewById(R.id.night2);

        noon_text = convertView.findViewById(R.id.noon_text);
        noon_text2 = convertView.findViewById(R.id.noon_text2);
        night_text = convertView.findViewById(R.id.night_text);
        night_text2 = convertView.findViewById(R.id.night_text2);

        noon_line = convertView.findViewById(R.id.noon_line);
        noon_line2 = convertView.findViewById(R.id.noon_line2);

        night_line = convertView.findViewById(R.id.night_line);
        night_line2 = convertView.findViewById(R.id.night_line2);
    }

    /**
     * Hides both children and then shows the requested one, so each child is added only once and
     * keeps its state while hidden. Any type other than 1 is treated as dinner.
     */
    private void selectFragment(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉全部的Fragment，下面在show出需要显示的Fragment
        hideFragment(transaction);
        if (type == 1) {
            if (lunch == null) {
                lunch = new OrdinaryFragment(context, 1, updatePrice);
                transaction.add(R.id.trusteeship_fragment, lunch);
            }
            transaction.show(lunch);

        } else {
            if (dinner == null) {
                dinner = new OrdinaryFragment(context, 2, updatePrice);
                transaction.add(R.id.trusteeship_fragment, dinner);
            }
            transaction.show(dinner);

        }
        // The commit is asynchronous, so the child may not be attached yet when
        // setSelectLinearLayout runs. Child data is pushed later from the update runnable.
        transaction.commit();
        setSelectLinearLayout(type);
    }

    /**
     * Only children that have been created can be hidden, so a null one is skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (lunch != null) {
            transaction.hide(lunch);
        }
        if (dinner != null) {
            transaction.hide(dinner);
        }
    }

    private void setClick() {
        my_scroll_view.setScrollViewListener(this);
        noon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        });
        noon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(2);
            }
        });
        night2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(2);
            }
        });

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from Application.Login() stops the order here.
                if (!Application.Login()) {
                    return;
                }

                Intent intent = new Intent(context, TrusteeshipOrdinaryOrderActivity.class);
                if (type == 1) {
                    // Replaces the weeks on the cached Ordinary with only the chosen ones before
                    // passing it to the order screen as the "choice" extra.
                    ordinary_lunch.setWeeks(choice_lunch);
                    intent.putExtra("type", type);
                    intent.putExtra("choice", ordinary_lunch);
                } else if (type == 2) {
                    ordinary_dinner.setWeeks(choice_dinner);
                    intent.putExtra("type", type);
                    intent.putExtra("choice", ordinary_dinner);
                }
                // The request code 88 is what onActivityResult matches on.
                startActivityForResult(intent, 88);

            }
        });

        consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored AlarmTelephone falls back to an empty string, and that value becomes
                // the dialog title.
                String tel = context.getSharedPreferences("userInfo", context.MODE_PRIVATE).getString("AlarmTelephone", "");
                Log.i("msg", tel);

                Bundle bundle = new Bundle();
                bundle.putString("title", tel);
                bundle.putString("message", "客服工作时间：周一至周五8:30~17:30 法定节假日除外");
                bundle.putString("yes", "呼叫");
                bundle.putString("no", "取消");
                TipsDialog dialog = TipsDialog.newInstance(bundle);
                dialog.show(getChildFragmentManager(), "dialog");
            }
        });

        // Sets the initial enabled state of sign_up, which starts disabled because both choice
        // lists are empty at this point.
        isSign_up();

    }

    /**
     * Records the selected type. It fetches that type's data if it is not cached yet, or otherwise
     * redraws immediately from the cached Ordinary, then recolors both tab-bar copies.
     */
    private void setSelectLinearLayout(int type) {
        this.type = type;
        if (this.type == 1 && ordinary_lunch == null) {
            getData();
        } else if (this.type == 2 && ordinary_dinner == null) {
            getData();
        } else {
            no_service.setVisibility(View.GONE);
            lin_bottom.setVisibility(View.VISIBLE);
            updateView();
        }

        // Both the inline and the pinned tab copies are recolored so they look identical whichever
        // one is visible.
        if (type == 1) {
            noon_line.setBackgroundResource(R.color.colorOrderRed);
            noon_line2.setBackgroundResource(R.color.colorOrderRed);
            noon_text.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
            noon_text2.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
            night_line.setBackgroundResource(R.color.colorWhite);
            night_line2.setBackgroundResource(R.color.colorWhite);
            night_text.setTextColor(getResources().getColor(R.color.colorBlack));
            night_text2.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            noon_line.setBackgroundResource(R.color.colorWhite);
            noon_line2.setBackgroundResource(R.color.colorWhite);
            noon_text.setTextColor(getResources().getColor(R.color.colorBlack));
            noon_text2.setTextColor(getResources().getColor(R.color.colorBlack));
            night_line.setBackgroundResource(R.color.colorOrderRed);
            night_line2.setBackgroundResource(R.color.colorOrderRed);
            night_text.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
            night_text2.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
        }

        // Called again because switching tabs changes which choice list decides whether sign_up is
        // enabled.
        isSign_up();

    }


    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment. The
     * network callbacks post runnables to it in order to touch views.
     */
    private Handler handler = new Handler();

    /**
     * Requests the Ordinary for the current type with the user's id and access token. Success with
     * a non-empty weeks list stores the result and posts update. A body with error_code 1 posts
     * error, and every other outcome posts failure.
     */
    private void getData() {
        int user_id = App.user.getUserInfo().getUser_id();
        OkHttp.getRequest(App.URL + App.ROUTE + App.QUALITY_ORDER_ADD + App.USER_ID + user_id + "&type_id=" + type, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200) {
                    // Inside the callback, getData() resolves to the callback's own response
                    // accessor, not to this outer fetch method.
                    if (getData() != null && getData().length() > 1) {
                        String data = getDataJSONObject().getString("quality");
                        if (data != null && data.length() > 1) {
                            Ordinary ordinary = JSON.parseObject(data, Ordinary.class);
                            // A quality object with no weeks is not cached and falls through to
                            // the error/failure handling below.
                            if (ordinary.getWeeks().size() > 0) {
                                // The result is stored under the value of type at the moment the
                                // response arrives.
                                if (type == 1) {
                                    ordinary_lunch = ordinary;
                                } else {
                                    ordinary_dinner = ordinary;
                                }
                                handler.post(update);
                                return;
                            }
                        }
                    }
                }
                // The msg field is written on the callback's thread and read by the posted
                // runnable.
                if (getBodyObject().getIntValue("error_code") == 1) {
                    msg = getMsg();
                    handler.post(error);
                } else {
                    msg = getMsg();
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                msg = getMsg();
                handler.post(failure);
            }
        });

    }

    /**
     * Returns early when the fragment is no longer attached, because the views and Glide need a
     * live context.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            if (getContext() == null) {
                return;
            }
            failure_refresh.setVisibility(View.GONE);
            no_service.setVisibility(View.GONE);
            lin_bottom.setVisibility(View.VISIBLE);
            if (type == 1) {
                updateView();
                // Pushes the fetched data into the matching child. The child exists because
                // selectFragment created it before getData ran.
                lunch.setOrdinary(ordinary_lunch);
                Glide.with(context).load(ordinary_lunch.getPic())
                        .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_rectangle)
                                .error(R.mipmap.zhanwei_rectangle)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(pic);
            } else {
                updateView();
                dinner.setOrdinary(ordinary_dinner);
                Glide.with(context).load(ordinary_dinner.getPic())
                        .apply(new RequestOptions().placeholder(R.mipmap.zhanwei_rectangle)
                                .error(R.mipmap.zhanwei_rectangle)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(pic);
            }
        }
    };

    /**
     * Shows the retry view. Its click handler is wrapped in PreventContinuousClick and re-runs
     * getData for the current type.
     */
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            failure_refresh.setVisibility(View.VISIBLE);
            failure_refresh.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            }));
        }
    };

    /**
     * Shows the no-service panel with the server message and hides the bottom bar so sign-up
     * cannot be reached.
     */
    private Runnable error = new Runnable() {
        @Override
        public void run() {
            no_service.setVisibility(View.VISIBLE);
            tip_text.setText(msg);
            lin_bottom.setVisibility(View.GONE);
            // 拦截点击，防止穿透到下层视图
            no_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    };

    /**
     * Shared between the network callback and the error runnable.
     */
    private String msg;

    /**
     * Only a loaded Ordinary updates the title and unit price. The totals are recomputed either
     * way.
     */
    private void updateView() {
        if (type == 1) {
            if (ordinary_lunch != null) {
                title.setText(ordinary_lunch.getTitle());
                // "#0.00" always prints two decimals, so a unit price of 12.5 shows as ￥12.50 and
                // 0.5 as ￥0.50.
                DecimalFormat df = new DecimalFormat("#0.00");
                money.setText("￥" + df.format(ordinary_lunch.getPrice()));
            }
        }
        if (type == 2) {
            if (ordinary_dinner != null) {
                title.setText(ordinary_dinner.getTitle());
                DecimalFormat df = new DecimalFormat("#0.00");
                money.setText("￥" + df.format(ordinary_dinner.getPrice()));
            }
        }
        updatePrice();
    }

    /**
     * Sums week_count over the current type's choices and multiplies each by the unit price. With
     * a price of 15 and chosen weeks of counts 4 and 5, show_count is 9 and show_money is 135.0.
     */
    private void updatePrice() {
        int count;
        if (type == 1) {
            money_lunch = 0;
            show_count = 0;
            // An empty choice list skips the loop, so the Ordinary is not read and the totals
            // become 0.
            for (Week week : choice_lunch) {
                count = week.getWeek_count();
                show_count += count;
                money_lunch += ordinary_lunch.getPrice() * count;
            }
            show_money = money_lunch;
        } else {
            money_dinner = 0;
            show_count = 0;
            for (Week week : choice_dinner) {
                count = week.getWeek_count();
                show_count += count;
                money_dinner += ordinary_dinner.getPrice() * count;
            }
            show_money = money_dinner;
        }

        // The total is printed with String.valueOf rather than the two-decimal format, so 135
        // appears as "135.0元".
        this.count.setText(String.valueOf(show_count));
        price.setText(String.valueOf(show_money) + "元");
    }

    /**
     * Handed to both children. tag true means a week was selected (added or replaced) and false
     * means it was deselected, after which the totals and the button state are refreshed.
     */
    private OrdinaryFragment.updatePrice updatePrice = new OrdinaryFragment.updatePrice() {
        @Override
        public void update_price(Week week, int type, boolean tag) {
            if (type == 1) {//中餐
                if (tag) {
                    addWeek(week, choice_lunch);
                } else {
                    // Removal goes through List.remove(Object) and therefore Week's equals,
                    // whereas addWeek matches entries by id.
                    choice_lunch.remove(week);
                }
            } else {//晚餐
                if (tag) {
                    addWeek(week, choice_dinner);
                } else {
                    choice_dinner.remove(week);
                }
            }
            updatePrice();
            isSign_up();
        }
    };

    /**
     * Updates in place when an entry with the same id exists, which keeps its position. Otherwise
     * it appends.
     */
    private void addWeek(Week week, List<Week> list) {
        boolean isHave = false;
        // Example: with weeks of ids 3 and 7 in the list, adding a new Week with id 7 overwrites
        // index 1 instead of creating a third entry.
        for (int i = 0; i < list.size(); i++) {
            if (week.getId() == list.get(i).getId()) {
                isHave = true;
                list.set(i, week);
                break;
            }
        }
        if (!isHave) {
            list.add(week);
        }
    }

    /**
     * Enables sign_up only when the current type's choice list is non-empty. An unknown type or a
     * null list leaves it greyed out and unclickable.
     */
    private void isSign_up() {
        if (type == 1) {
            if (choice_lunch == null || choice_lunch.isEmpty()) {
                sign_up.setBackgroundResource(R.color.colorHint);
                sign_up.setClickable(false);
            } else {
                sign_up.setBackgroundResource(R.color.colorOrderRed);
                sign_up.setClickable(true);
            }
        } else if (type == 2) {
            if (choice_dinner == null || choice_dinner.isEmpty()) {
                sign_up.setBackgroundResource(R.color.colorHint);
                sign_up.setClickable(false);
            } else {
                sign_up.setBackgroundResource(R.color.colorOrderRed);
                sign_up.setClickable(true);
            }
        } else {
            sign_up.setBackgroundResource(R.color.colorHint);
            sign_up.setClickable(false);
        }
    }

    /**
     * Receives scroll offsets from MyScrollView, registered in setClick.
     */
    @Override
    public void onScrollChanged(int y) {
        // Retried while TOP2's top is still 0, for example before layout has happened.
        if (linTop == 0) linTop = TOP2.getTop();
        // Once the scroll passes the inline tab bar's position, the pinned copy is shown in its
        // place.
        if (y >= linTop) {
            TOP2.setVisibility(View.GONE);
            TOP.setVisibility(View.VISIBLE);
        } else {
            TOP.setVisibility(View.GONE);
            TOP2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so returning from the order screen that
        // way makes sign_up clickable again.
        if (requestCode == 88 && resultCode == 0) {
            sign_up.setClickable(true);
        }
    }
}
