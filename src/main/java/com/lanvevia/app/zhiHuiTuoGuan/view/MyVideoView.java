/*
 * A video player view that inflates a layout holding a VideoView, a top bar, a control bar and a
 * gesture indicator, then drives playback, the progress display and touch gestures. Touches go
 * first to a GestureDetector whose scroll handler seeks, changes the music-stream volume or
 * changes the window brightness, depending on drag direction and where the drag started. Touches
 * it does not consume show the controls. Two main-thread Handlers share the view state: one
 * reposts itself every 500 ms to refresh the time labels and seek bar, and the other hides the
 * controls 2 seconds after play or finger lift. Playback needs a url set through setUrl first;
 * pause() stores the position that resume() seeks back to.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Application;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;

@SuppressLint("SetTextI18n")
public class MyVideoView extends RelativeLayout {
    private final Context context = getContext();
    /**
     * The cast requires the view to be created with an Activity context; any other context throws
     * ClassCastException during construction.
     */
    private final Window window = ((Activity) context).getWindow();
    private ChangeScreen changeScreen;
    /**
     * The minimum per-event scroll distance, converted from 3dp to pixels, that counts as one
     * seek, volume or brightness step.
     */
    private final int CHANGE = (int) (context.getResources().getDimension(R.dimen.dp_3));
    private final int UPDATE_VIDEO_NUM = 1;
    private final int HIDE_VIDEO_NUM = 2;
    /**
     * Set by the first qualifying scroll of a touch sequence and reset to 0 only on ACTION_UP, so
     * one drag stays in a single mode.
     */
    private int GESTURE_FLAG = 0; // 1，调节进度 2，调节音量 3，调节亮度

    private LinearLayout TOP, control, gesture_linear;
    private ImageView back, center_play, play, screen, video_image, gesture_image;
    private GestureDetector gestureDetector;
    private VideoView videoView;
    private String url;
    private TextView title, current_time, totally_time, gesture_text;
    private AudioManager audiomanager;
    /**
     * maxVolume is read once at construction; currentPosition is written by pause() and read by
     * resume().
     */
    private int maxVolume, currentPosition;
    private RelativeLayout background;
    /**
     * Toggled by the screen button and passed to ChangeScreen, so it mirrors the last state the
     * listener was told.
     */
    private boolean screen_flag = false;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the children part of the view, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.video_layout, this, true);
        videoView = findViewById(R.id.video_view);
        control = findViewById(R.id.control);
        TOP = findViewById(R.id.TOP);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        center_play = findViewById(R.id.center_play);
        background = findViewById(R.id.background);
        video_image = findViewById(R.id.video_image);
        play = findViewById(R.id.play);
        current_time = findViewById(R.id.current_time);
        play_seek = findViewById(R.id.play_seek);
        totally_time = findViewById(R.id.totally_time);
        screen = findViewById(R.id.screen);
        gesture_linear = findViewById(R.id.gesture_linear);
        gesture_image = findViewById(R.id.gesture_image);
        gesture_text = findViewById(R.id.gesture_text);

        audiomanager = (AudioManager) Application.AppContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // initViewOnClick runs last because its listeners use the views and play_seek found above.
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        // 给gestureDetector设置手势触发时的监听器
        initViewOnClick();
    }

    /**
     * Takes milliseconds and drops the sub-second part; for example 3725000 ms gives 3725 s, which
     * is 1 h, 2 min and 5 s, shown as "01:02:05", while 65000 ms has zero hours and shows "01:05".
     */
    private void updateTimeFormat(TextView time, int num) {
        num /= 1000;
        int hours = num / (60 * 60);
        num = num % (60 * 60);
        int minute = num / 60;
        int seconds = num % 60;
        String temp;
        if (hours != 0) {
            temp = String.format("%02d:%02d:%02d", hours, minute, seconds);
        } else {
            temp = String.format("%02d:%02d", minute, seconds);
        }
        time.setText(temp);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_VIDEO_NUM) {
                int currentPosition = videoView.getCurrentPosition();
                int totallyPosition = videoView.getDuration();
                updateTimeFormat(totally_time, totallyPosition);
                updateTimeFormat(current_time, currentPosition);
                // Setting the max before the progress keeps the progress from being clamped to an
                // older, smaller max. The seek bar therefore counts in milliseconds.
                play_seek.setMax(totallyPosition);
                play_seek.setProgress(currentPosition);
                handler.sendEmptyMessageDelayed(UPDATE_VIDEO_NUM, 500);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler control_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_VIDEO_NUM) {
                TOP.setVisibility(INVISIBLE);
                control.setVisibility(INVISIBLE);
                center_play.setVisibility(INVISIBLE);
            }
        }
    };
    private SeekBar play_seek;

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (videoView != null && videoView.isPlaying()) {
                float x = e1.getX();
                int widthPixels = window.getWindowManager().getDefaultDisplay().getWidth();
                int i;
                if (Math.abs(distanceX) >= Math.abs(distanceY))
                    i = 1;
                else if (x > 2 * widthPixels / 3d)
                    i = 2;
                else if (x < widthPixels / 3d)
                    i = 3;
                else
                    return false;
                // Once a mode is locked, an event pointing to another mode is ignored; a seek that
                // drifts vertically does not change the volume.
                if (GESTURE_FLAG != 0) if (GESTURE_FLAG != i) return false;
                GESTURE_FLAG = i;
                if (GESTURE_FLAG == 1) { // 调节播放
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        // distanceX is the previous x minus the current x, so a positive value
                        // means a leftward drag and rewinds 3000 ms. Within the first 3000 ms it
                        // seeks to 3000 instead. A rightward drag skips 5000 ms ahead, but only if
                        // more than 5000 ms remain.
                        if (distanceX >= CHANGE) {
                            if (videoView.getCurrentPosition() > 3000) {
                                int currentPosition = videoView.getCurrentPosition();
                                videoView.seekTo(currentPosition - 3000);
                                play_seek.setProgress(videoView.getCurrentPosition());
                            } else
                                videoView.seekTo(3000);
                        } else if (distanceX <= -CHANGE) {
                            if (videoView.getCurrentPosition() < videoView.getDuration() - 5000) {
                                int currentPosition = videoView.getCurrentPosition();
                                videoView.seekTo(currentPosition + 5000);
                                play_seek.setProgress(videoView.getCurrentPosition());
                            }
                        }
                    }
                } else if (GESTURE_FLAG == 2) { // 调节音量
                    // A positive distanceY means an upward drag, which raises the volume by one
                    // step. The percentage uses integer math: with a max of 15, a volume of 8
                    // shows 53%.
                    int currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= CHANGE) {
                            center_play.setVisibility(GONE);
                            gesture_image.setImageResource(R.drawable.volume);
                            gesture_linear.setVisibility(VISIBLE);
                            if (currentVolume < maxVolume) {
                                currentVolume++;
                                gesture_text.setText((currentVolume * 100 / maxVolume) + "%");
                            } else
                                gesture_text.setText("100%");
                        } else if (distanceY <= -CHANGE) {
                            center_play.setVisibility(GONE);
                            gesture_linear.setVisibility(VISIBLE);
                            if (currentVolume > 0) {
                                --currentVolume;
                                gesture_image.setImageResource(R.drawable.volume);
                                gesture_text.setText((currentVolume * 100 / maxVolume) + "%");
                            } else {
                                gesture_image.setImageResource(R.drawable.volume_off);
                                gesture_text.setText("0%");
                            }
                        }
                        // Flags 0 means no system volume UI is shown. This is also reached when
                        // neither threshold is met, and then it writes the unchanged volume back.
                        audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    }
                } else if (GESTURE_FLAG == 3) {
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        // Brightness uses a 0..255 scale with steps of 10, clamped to 10..255. A
                        // window brightness of -1, meaning the system default, gives -255, so the
                        // first step sets 10. A brightness of 0.5 gives 127, and an upward drag
                        // sets 137.
                        int currentBright = (int) (window.getAttributes().screenBrightness * 255);
                        boolean b = (currentBright < 0) || (currentBright > 255);
                        // Each else binds to the nearest if. An out-of-range value below zero
                        // becomes 10 and one above 255 becomes 255; otherwise the thresholds pick
                        // up or down.
                        if (b) if (currentBright < 10)
                            changeAppBrightness(10);
                        else
                            changeAppBrightness(255);
                        else if (distanceY >= CHANGE) if (currentBright > 245)
                            changeAppBrightness(255);
                        else
                            changeAppBrightness(currentBright + 10);
                        else if (distanceY <= -CHANGE) if (currentBright < 10)
                            changeAppBrightness(10);
                        else
                            changeAppBrightness(currentBright - 10);
                    }
                }
            }
            // Returning false lets move events fall through onTouchEvent to the switch, so IsShow
            // keeps the controls visible during a drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将触屏事件交给gestureDetector处理
        if (gestureDetector.onTouchEvent(event))
            for (;;)
                return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                // Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                IsShow();
                // 清除隐藏控制栏的消息
                control_handler.removeMessages(HIDE_VIDEO_NUM);
                // 禁止父布局拦截后续的触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:// 手指抬起
                // Releases the gesture lock so the next drag can choose a new mode.
                GESTURE_FLAG = 0;
                if (videoView != null && videoView.isPlaying())
                    // 2秒后隐藏播放控制条
                    control_handler.sendEmptyMessageDelayed(HIDE_VIDEO_NUM, 2000);
                // 隐藏显示音量的
                gesture_linear.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                IsShow();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows both bars. The center button appears only when no gesture is active, so it does not
     * overlap the gesture indicator.
     */
    private void IsShow() {
        if (videoView == null)
            return;
        if (GESTURE_FLAG == 0)
            center_play.setVisibility(VISIBLE);
        else
            center_play.setVisibility(GONE);
        control.setVisibility(VISIBLE);
        TOP.setVisibility(VISIBLE);
    }

    // 初始化视图上面的按钮的事件
    @SuppressLint("ClickableViewAccessibility")
    private void initViewOnClick() {
        // Logs both codes, then stops and reloads the same url with a replay icon, so the next
        // Play starts from the reloaded source. Returning true marks the error as handled by this
        // listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:// 发生未知错误
                        Log.e("text", "发生未知错误");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        Log.e("text", "媒体服务器死机");
                        break;
                    default:
                        Log.e("text", "onError+" + what);
                        break;
                }
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:// 文件或网络相关的IO操作错误
                        Log.e("text", "文件或网络相关的IO操作错误");
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:// 比特流编码标准或文件不符合相关规范
                        Log.e("text", "比特流编码标准或文件不符合相关规范");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:// 比特流编码标准或文件符合相关规范,但媒体框架不支持该功能
                        Log.e("text", "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// 操作超时
                        Log.e("text", "操作超时");
                        break;
                    default:
                        Log.e("text", "onError+" + extra);
                        break;
                }
                videoView.stopPlayback();
                videoView.setVideoURI(Uri.parse(url));
                center_play.setVisibility(VISIBLE);
                center_play.setImageResource(R.mipmap.chongxinbofan);
                center_play.setVisibility(VISIBLE);
                videoView.setVideoURI(Uri.parse(url));
                return true;
            }
        });
        // 视频控制区域点击事件
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play();
            }
        });
        center_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play();
            }
        });
        // While the thumb is dragged, the poll is stopped so it cannot overwrite the thumb, and
        // the label follows the drag. On release the player seeks and the poll restarts at once.
        play_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { updateTimeFormat(current_time, progress); }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { handler.removeMessages(UPDATE_VIDEO_NUM); }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int position = seekBar.getProgress();
                videoView.seekTo(position);
                handler.sendEmptyMessage(UPDATE_VIDEO_NUM);
            }
        });
        // The flag flips only when a callback is set, keeping it in step with what the callback
        // last received.
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeScreen != null) {
                    screen_flag = !screen_flag;
                    changeScreen.change(screen_flag);
                }
            }
        });
        // The cover image works once: it is hidden and made unclickable, then playback starts.
        video_image.setOnClickListener(new PreventContinuousClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_image.setVisibility(GONE);
                video_image.setClickable(false);
                Play();
            }
        }));
    }

    /**
     * Toggles playback and does nothing without a url. Pausing shows the background and cancels
     * both the hide and the poll, so the controls stay up. Starting schedules the hide in 2 s and
     * starts the poll immediately.
     */
    private void Play() {
        if (url==null|| url.isEmpty())return;
        if (videoView.isPlaying()) {
            play.setImageResource(R.mipmap.bofang_s);
            videoView.pause();
            background.setVisibility(VISIBLE);
            center_play.setImageResource(R.mipmap.bofanga);
            control_handler.removeMessages(HIDE_VIDEO_NUM);
            handler.removeMessages(UPDATE_VIDEO_NUM);
        } else {
            play.setImageResource(R.mipmap.zanting);
            videoView.start();
            background.setVisibility(INVISIBLE);
            center_play.setImageResource(R.mipmap.zhanting);
            control_handler.sendEmptyMessageDelayed(HIDE_VIDEO_NUM, 2000);
            handler.sendEmptyMessage(UPDATE_VIDEO_NUM);
        }
    }

    /**
     * 更改APP的亮度
     *
     * @param brightness 亮度
     */
    private void changeAppBrightness(int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system. Other values are scaled to 0..1, with zero or
        // less raised to 1/255; for example 137 gives about 0.537, shown as 53%.
        if (brightness == -1)
            lp.screenBrightness = -1;
        else
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        window.setAttributes(lp);
        center_play.setVisibility(GONE);
        gesture_image.setImageResource(R.drawable.bright);
        gesture_linear.setVisibility(VISIBLE);
        gesture_text.setText((int) (lp.screenBrightness * 100) + "%");
    }

    /**
     * Loads the cover image with Glide, caching the decoded resource on disk.
     */
    public void setVideo_image(String url) { Glide.with(context).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(video_image); }

    public interface ChangeScreen {
        void change(boolean flag);
    }

    public void play() { if (videoView != null) Play(); }

    /**
     * Seeks to the position saved by pause() but does not start playback.
     */
    public void resume() { videoView.seekTo(currentPosition); }

    /**
     * Saves the position before stopPlayback, because afterwards the player no longer has one. It
     * then shows all controls and cancels both handlers so they stay shown.
     */
    public void pause() {
        if (videoView==null)return;
        currentPosition= videoView.getCurrentPosition();
        videoView.stopPlayback();
        center_play.setImageResource(R.mipmap.bofanga);
        play.setImageResource(R.mipmap.bofang_s);
        TOP.setVisibility(VISIBLE);
        control.setVisibility(VISIBLE);
        center_play.setVisibility(VISIBLE);
        control_handler.removeMessages(HIDE_VIDEO_NUM);
        handler.removeMessages(UPDATE_VIDEO_NUM);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending message so the self-reposting poll cannot keep running after the
        // view leaves the window.
        handler.removeCallbacksAndMessages(null);
        control_handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * The url is stored for Play's check and for error reloads, and it is loaded into the player
     * right away.
     */
    public void setUrl(String url) {
        this.url = url;
        if (videoView != null)
            videoView.setVideoURI(Uri.parse(url));
    }

    public void setChangeScreen(ChangeScreen changeScreen) { this.changeScreen = changeScreen; }

    public void setTitle(String text) {
        if (title != null && text != null)
            title.setText(text);
    }

    public void setBack(OnClickListener back) {
        if (this.back != null)
            this.back.setOnClickListener(back);
    }
}
