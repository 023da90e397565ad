/*
 * A slide-up reply panel with a text field and a send button: it raises the soft keyboard and
 * posts the typed reply to the server. The constructor's init() inflates the layout and registers
 * a global-layout listener on the Activity's decor view, which passes keyboard visibility and
 * heights to onSoftKeyBoardState. showEmojiPanel must be called before a send, because it supplies
 * the ids and the context that submit and the toasts use. Server results come back through
 * callback1 and are posted to a Handler. On success the reply is broadcast locally and the panel
 * closes.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.PostInteraction;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnKeyBoardStateListener;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EmojiPanelView extends LinearLayout implements OnKeyBoardStateListener {
    private EditText mEditText;
    private TextView tv_send;
    private FrameLayout mLayoutNull; // 透明布局
    private LinearLayout mLayoutEmojiPanel, mLayoutPanel; // 表情布局
    private ViewPager mViewPager;

    /**
     * Written only by onSoftKeyBoardState; the two heights keep the values from the last time the
     * keyboard was reported as shown.
     */
    private boolean isKeyBoardShow;
    private int mKeyBoardHeight, mDisplayHeight;
    private boolean isInitComplete;

    private Context context;
    private String id, user_id, name;
    private String msg;
    /**
     * Created along with the view, so the result runnables posted to it run on the thread that
     * constructed this view, not on the network callback's thread.
     */
    private Handler handler = new Handler();

    /**
     * The keyboard visibility seen on the previous layout pass; the layout listener calls back
     * only when the new value differs from it.
     */
    boolean isVisiableForLast = false;

    public EmojiPanelView(Context context) {
        super(context);
        init();
    }

    public EmojiPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch counts as outside the panel when it lies above the bottom Utils.dp2px(254) of
        // the screen. For example, if Utils.getScreenHeight() returns 1920 and Utils.dp2px(254)
        // returns 762, a touch at y 1000 is above 1158 and closes an open panel. The event still
        // goes to super either way.
        if(event.getY() < Utils.getScreenHeight() - Utils.dp2px(254)){// 当点击表情面板中输入框、发送按钮、屏幕上方时隐藏表情面板
            if(isShowing())
                dismiss();
        }
        return super.onTouchEvent(event);
    }

    public boolean isShowing() {
        return (mLayoutPanel != null && mLayoutPanel.getVisibility() == View.VISIBLE);
    }

    private void showSoftKeyBoard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (mEditText != null) {
            // Posting to the EditText's queue defers the focus request and the show call until the
            // view has handled its pending work, such as being attached and laid out.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    imm.showSoftInput(mEditText, 0);
                }
            });
            // After 200 ms the transparent spacer takes all the free height (weight 1) and the
            // area below the input collapses to 0, so the input sits directly on top of the
            // keyboard.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeLayoutNullParams(true);
                    changeEmojiPanelParams(0);
                }
            }, 200);
        }
    }

    /**
     * Stores the target ids and refreshes the hint so it uses name; the layout and keyboard
     * listener built by the constructor are reused.
     */
    public void showEmojiPanel(Context context, String id, String user_id, String name) {
        this.context = context;
        this.id = id;
        this.user_id = user_id;
        this.name = name;
        // The hint is set again here so it picks up name, which is still null when the
        // constructor's init() runs.
        mEditText.setHint("回复" + name);
        // Clears any text left from an earlier reply. tip_dialog_success reads the field but does
        // not clear it.
        mEditText.setText("");

        // The panel is made visible before the slide-in starts, so the animation plays on a
        // visible view.
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(View.VISIBLE);
        }
        showOrHideAnimation(true);
        showSoftKeyBoard();
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        if (mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_panel, this, false);
        tv_send = (TextView) view.findViewById(R.id.btn_send);
        mEditText = (EditText) view.findViewById(R.id.edit_text);
        // name is still null when the constructor runs this, so the hint reads "回复null" until
        // showEmojiPanel sets it again.
        mEditText.setHint("回复" + name);
        // Returning true consumes the touch, so the EditText's own touch handling does not run;
        // each touch only refocuses the field and shows the keyboard.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyBoard();
                return true;
            }
        });

        // 点击发送按钮
        tv_send.setOnClickListener(new PreventContinuousClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                // Only an empty string is refused; text made only of spaces is still sent.
                if (content != null && content.isEmpty()) {
                    Toast.makeText(context, "请输入评论内容再发送", Toast.LENGTH_SHORT).show();
                }else {
                    submit(content);
                }
            }
        }));

        mLayoutNull = (FrameLayout) view.findViewById(R.id.layout_null);
        mLayoutEmojiPanel = (LinearLayout) view.findViewById(R.id.layout_emoji_panel);
        mLayoutPanel = (LinearLayout) view.findViewById(R.id.layout_panel);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // The cast requires the view to be created with an Activity context; the listener is this
        // view itself.
        addOnSoftKeyBoardVisibleListener((Activity) getContext(), this);
        // The layout was inflated with attachToRoot false, so it is added here as the only child,
        // after all the lookups and listeners are set.
        this.addView(view);
    }

    /**
     * Serialises user_id, id and content to JSON with Gson and posts it with the current user's
     * access token. Both ids come from showEmojiPanel, so they are null if it was never called.
     */
    private void submit(String content) {
        PostInteraction interaction = new PostInteraction();
        interaction.setUser_id(user_id);
        interaction.setInteraction_id(id);
        interaction.setContent(content);
        Gson gson = new Gson();
        String json = gson.toJson(interaction);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkHttp.postRequest(App.submit_interaction, App.user.getAccess_token(), requestBody, callback1);
    }

    /**
     * msg is stored in a field so that tip_dialog_fail, which runs later on the handler, can show
     * it. A code of 200 counts as success and any other code as failure.
     */
    private OkHttp.MyCallback callback1 = new OkHttp.MyCallback() {
        @Override
        public void onSuccess() {
            final int code = getCode();
            msg = getMsg();
            if (code == 200) {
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
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            hideSoftKeyBoard();
        }
    };

    private Runnable tip_dialog_success = new Runnable() {
        @Override
        public void run() {
            // Sends a local broadcast with the text as it is when the runnable runs, under the
            // "content" extra, so local receivers can show the new reply.
            Intent intent = new Intent("android.hardware.action.SEND");
            intent.putExtra("content", mEditText.getText().toString());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);//调用LocalBroadcastManager的sendBroadcast()方法来发送广播。
            hideSoftKeyBoard();
            dismiss();
        }
    };

    /**
     * 改变空布局的LayoutParams
     *
     * @param isSoftKeyBoardShow true:代表软键盘可见；false:表情面板可见
     */
    private void changeLayoutNullParams(boolean isSoftKeyBoardShow) {
        // true: the spacer gets weight 1 and height 0, so it fills whatever space is left. false:
        // it gets a fixed height of mDisplayHeight, the last value saved while the keyboard was
        // up.
        LayoutParams layoutParamsNull = (LayoutParams) mLayoutNull.getLayoutParams();
        if (isSoftKeyBoardShow) {
            layoutParamsNull.weight = 1.0f;
            layoutParamsNull.height = 0;
            mLayoutNull.setLayoutParams(layoutParamsNull);
        } else {
            layoutParamsNull.weight = 0.0f;
            layoutParamsNull.height = mDisplayHeight;
            mLayoutNull.setLayoutParams(layoutParamsNull);
        }
    }

    /**
     * 改变表情面板的高度
     *
     * @param height 表情面板的高度
     */
    private void changeEmojiPanelParams(int height) {
        if (mLayoutEmojiPanel != null) {
            LayoutParams layoutParams2 = (LayoutParams) mLayoutEmojiPanel.getLayoutParams();
            layoutParams2.height = height;
            mLayoutEmojiPanel.setLayoutParams(layoutParams2);
        }
    }

    /*
    * 添加软件盘显示或隐藏的监听
    * @param activity 调用的Activity对象
    * @param listener 软键盘状态变化时的回调
    */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final OnKeyBoardStateListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取当前窗口实际的可见区域
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Example: a decor view 1920 high with a visible frame from 0 to 1100 gives
                // displayHeight 1100. 1100 / 1920 ≈ 0.57 is below 0.8, so the keyboard counts as
                // visible, and keyboardHeight = 1920 − 1100 − the status bar height.
                int displayHeight = r.bottom - r.top;

                int height = decorView.getHeight();
                int keyboardHeight = height - displayHeight - Utils.calcStatusBarHeight(getContext());
                boolean visible = (double) displayHeight / height < 0.8;
                if (visible != isVisiableForLast) {
                    // The third argument is the visible height minus Utils.dp2px(48);
                    // onSoftKeyBoardState stores it as mDisplayHeight.
                    listener.onSoftKeyBoardState(visible, keyboardHeight, displayHeight - Utils.dp2px(48));
                }
                isVisiableForLast = visible;

            }
        });
    }

    @Override
    public void onSoftKeyBoardState(boolean isKeyBoardShow, int mKeyBoardHeight, int mDisplayHeight) {
        this.isKeyBoardShow = isKeyBoardShow;
        // Heights are kept only while the keyboard is shown, so a hide event does not overwrite
        // them with the small values it measures.
        if (isKeyBoardShow) {
            this.mKeyBoardHeight = mKeyBoardHeight;
            this.mDisplayHeight = mDisplayHeight;
        }
    }

    private void showOrHideAnimation(boolean flag) {
        // true slides the panel up from one panel height below its place; false slides it from its
        // place down by one panel height. Both take 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, flag ? 1 : 0, Animation.RELATIVE_TO_SELF, flag ? 0 : 1);
        translateAnimation.setDuration(200);
        mLayoutPanel.startAnimation(translateAnimation);
    }

    public void dismiss() {
        showOrHideAnimation(false);
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(GONE);
        }
        hideSoftKeyBoard();
    }
}
