/*
 * Shows one of the user's questions together with its answers. The question id comes from the
 * launching intent, and a GET request with the user's access token fetches the detail. The
 * "question" object of the reply is parsed into rootBean. The update Runnable then fills the
 * header (avatar, name, title, time and view count, text, picture grid) and gives the answer list
 * to QuestionDetailAdapter, all inside one scroll view. The adapter can ask for a fresh fetch
 * through the load callback. Tapping a grid picture opens ImageWatcher, which fetches full-size
 * images through this class's load().
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.TeacherAnswer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.NineImageAdapter1;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.QuestionDetailAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Answer;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonQuestionDetail;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Pics;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.OnPraiseOrCommentClickListener;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.QuestionLoad;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GlideSimpleTarget;
import com.lanvevia.app.zhiHuiTuoGuan.Util.Utils;
import com.lanvevia.app.zhiHuiTuoGuan.view.NineGridView1;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionDetail extends BasicActivity implements ImageWatcher.Loader {

    private Context context = this;
    private Handler handler = new Handler();
    // Set at destroy, so an answer that arrives later loads no picture into this screen.
    private volatile boolean destroyed = false;
    private int pages = 0;
    private int type;//备用
    private int STATUS = 0;//0代表刚进页面，-1代表刷新
    private boolean showDialog = true;
    private View empty_linear_layout;
    private View failure_refresh;
    private RequestOptions mRequestOptions;
    private DrawableTransitionOptions mDrawableTransitionOptions;
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;
    private int mAvatarSize;
    //上
    private NineGridView1 nineGridView;
    private TextView tv_name, tv_title, tv_time, tv_content;
    private ImageView img_head;
    private ScrollView content;
    //下
    private RecyclerView recyclerView;
    private QuestionDetailAdapter informationAdapter;
    //图集
    private ImageWatcher mImageWatcher;
    /**
     * Answers shown by the adapter; it starts empty and is replaced by the parsed answer list on
     * each successful fetch.
     */
    private List<Answer> pageCount = new ArrayList<>();
    /**
     * The latest parsed question, written on the callback's thread and read by update on the main
     * thread.
     */
    private JsonQuestionDetail rootBean;

    private String title;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initSystemBar(true);
        // Without an "id" extra, the request asks for question_id 0.
        id = getIntent().getIntExtra("id", 0);
        mRequestOptions = new RequestOptions().centerCrop();
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        // context is this activity, so the listener is set only when the activity itself
        // implements the interface; otherwise it stays null.
        if (context instanceof OnPraiseOrCommentClickListener) {
            mOnPraiseOrCommentClickListener = (OnPraiseOrCommentClickListener) context;
        }
        init();
    }

    private void init() {
        initView();
        initData();
        getData();
        setClick();
    }

    private void initView() {
        nineGridView = findViewById(R.id.nine_grid_view);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        img_head = findViewById(R.id.img_head);
        mImageWatcher = findViewById(R.id.image_watcher);
        // Offsets the viewer by the status bar height and routes its full-size picture loading to
        // load() below.
        mImageWatcher.setTranslucentStatus(Utils.calcStatusBarHeight(this));
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);
        mImageWatcher.setLoader(this);
        content = findViewById(R.id.sc_content);

        empty_linear_layout = findViewById(R.id.empty_linear_layout);
        failure_refresh = findViewById(R.id.failure_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        // The answer list does not scroll by itself, so the outer scroll view moves the header and
        // the answers together.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the answer list from taking focus, so the enclosing scroll view is not pulled down
        // to it when rows arrive.
        recyclerView.setFocusable(false);

        //title相关
        back();
        setTitle("我的提问");
    }

    /**
     * Given to the adapter: a true argument refetches the whole detail, and false does nothing.
     */
    private QuestionLoad load = new QuestionLoad() {
        @Override
        public void load(boolean is) {
            if (is == true) {
                getData();
            }
        }
    };

    private void initData() {
        informationAdapter = new QuestionDetailAdapter(context, pageCount, load);
        recyclerView.setAdapter(informationAdapter);
    }

    private void setClick() {

        failure_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry while a request is pending is refused, so only one fetch runs at a time.
                if (showDialog == false) {
                    Toast.makeText(context, "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pages = 0;
                    STATUS = -1;
                    getData();
                }
            }
        });
    }

    private void getData() {
        if (showDialog) {
            showWaitDialog("正在加载...");//弹窗
        }
        showDialog = false;
        //拼接网址
        OkHttp.getRequest(App.get_my_question_detail + "?question_id=" + id, App.user.getAccess_token(), new OkHttp.MyCallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null) {
                    String question = getDataJSONObject().getString("question");
                    // A question string of at most one character shows the empty view, while
                    // non-200 codes, missing data and network errors show the failure view.
                    if (question != null && question.length() > 1) {
                        rootBean = JSON.parseObject(question, JsonQuestionDetail.class);
                        if (rootBean != null) {
                            // The answer list replaces pageCount only when parsing produced an
                            // object.
                            pageCount = rootBean.getAnswer();
                        }
                        handler.post(update);
                    } else {
                        handler.post(empty);
                    }
                } else {
                    handler.post(failure);
                }
            }

            @Override
            public void onFail() {
                handler.post(failure);
            }
        });
    }

    private Runnable empty = new Runnable() {
        @Override
        public void run() {
            show(3, false);
        }
    };
    private Runnable failure = new Runnable() {
        @Override
        public void run() {
            show(2, false);
            failure_refresh.setClickable(true);
        }
    };
    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            // The avatar uses one placeholder for both loading and error, caches the decoded
            // resource on disk and is cropped to a circle.
            Glide.with(context)
                    .load(rootBean.getUser_img())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.zhanwei_square)
                            .error(R.mipmap.zhanwei_square)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .circleCrop())
                    .into(img_head);
            tv_name.setText(rootBean.getUser_name());
            tv_title.setText(rootBean.getTitle());
            // Joins the creation time and the view count with a slash, e.g. a view count of 35
            // ends the text with "/35".
            tv_time.setText(rootBean.getCreated_at() + "/" + rootBean.getPage_view());
            tv_content.setText(rootBean.getText());
            //添加图片
            List<Pics> mPics = rootBean.getPics();
            final List<String> thumbList = new ArrayList<>();
            //预览大图
            final List<String> pic = new ArrayList<>();
            // Both lists are built in the same order, so the thumbnail at grid position i matches
            // the full picture at index i given to the viewer.
            if (mPics != null) {
                for (int i = 0; i < mPics.size(); i++) {
                    thumbList.add(mPics.get(i).getThumb());
                }
                for (int i = 0; i < mPics.size(); i++) {
                    pic.add(mPics.get(i).getPic());
                }
                nineGridView.setOnImageClickListener(new NineGridView1.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        // Opens the viewer from the tapped image, passing every image view of the
                        // grid and the full-size URLs.
                        mImageWatcher.show((ImageView) view, nineGridView.getImageViews(), pic);
                    }
                });
                nineGridView.setAdapter(new NineImageAdapter1(MyQuestionDetail.this,
                        mRequestOptions, mDrawableTransitionOptions, thumbList));
            }
            //初始化名师解答
            informationAdapter.setInformationList(pageCount, rootBean.getStatus(), rootBean.isBelong_current_user(), rootBean.getQuestion_id());
            informationAdapter.notifyDataSetChanged();
            show(1, true);
        }
    };

    /**
     * 1为显示内容，2为加载失败，3为空
     */
    private void show(int i, boolean ishav) {
        // Reached by every result, so this re-enables the wait dialog and retry and closes the
        // dialog; code 4 hides content, failure and empty alike.
        showDialog = true;
        hideWaitDialog();
        content.setVisibility(View.GONE);
        failure_refresh.setVisibility(View.GONE);
        empty_linear_layout.setVisibility(View.GONE);
        switch (i) {
            case 1:
                content.setVisibility(View.VISIBLE);
                break;
            case 2:
                failure_refresh.setVisibility(View.VISIBLE);
                break;
            case 3:
                empty_linear_layout.setVisibility(View.VISIBLE);
                break;
            case 4:
                break;
        }
        if (STATUS == -1) {

        } else if (STATUS == 1) {

        }
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new GlideSimpleTarget(callback));
    }
}
