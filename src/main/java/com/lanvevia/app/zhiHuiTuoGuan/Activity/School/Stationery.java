/*
 * Shows one category's items in a two-column grid, loaded page by page from the server with a
 * chosen sort field and direction. A sort bar with three columns, pull-to-refresh, load-more and a
 * retry view all end in getData. getData posts each response to the main thread, where one of four
 * runnables picks which view to show. The showDialog flag works as a busy gate: getData clears it,
 * and each of those runnables sets it back, so taps and refreshes made during a request can be
 * turned away.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.RecycleVerticalAdAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.SchoolHelpList;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;
import com.lanvevia.app.zhiHuiTuoGuan.Util.PreventContinuousClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
文具用品页面
 */
public class Stationery extends BasicActivity implements View.OnClickListener {
	private String title;
	/**
	 * Category id from the intent, -1 when absent; it is appended to the request URL as is.
	 */
	private int type;
	private Context context = this;
	/**
	 * True when no request is running; refresh and retry are refused while it is false.
	 */
	private boolean showDialog = true;
	private boolean isRefresh = false;
	private List<SchoolHelpList> allContent = new ArrayList<>();
	private List<SchoolHelpList> nextPage = new ArrayList<>();
	private Handler handler = new Handler();
	private String data = "";
	private int page = 1;//请求页数
	/**
	 * -1 means no response has given a page count yet, which lets load-more go ahead.
	 */
	private int pageCount = -1;//总页数
	/**
	 * An empty order_by asks for the server's default order; the sort columns set it to
	 * "order_count" or "price".
	 */
	private String order_by = "";
	private String sort = "desc";
	private ImageView back;
	private RelativeLayout rl1,rl2,rl3;
	private TextView tv1,tv2,tv3;
	private ImageView img1,img2,img3;
	private TextView[] tvs;
	private ImageView[] imgs;
	/**
	 * Per-column direction toggle, index-matched with tvs and imgs. Only the first starts true, so
	 * the first tap on rl1 requests "desc", while the first tap on any other column requests
	 * ascending order.
	 */
	private boolean[] choose = {true,false,false};
	private RecyclerView mRecyclerView;
	private RecycleVerticalAdAdapter recycleVerticalAdAdapter;

	private SmartRefreshLayout refreshLayout;
	private View failure_refresh, empty_linear_layout, no_service;
	private TextView tip_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are found before listeners and the adapter are attached, and getData runs last
		// because its callbacks touch them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_stationery);
		initSystemBar(true);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type",-1);
		initView();
		setListener();
		initData();
		getData();
	}
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText(title);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// initData later replaces this manager with a two-column grid.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);  //设置为垂直布局，这也是默认的
		mRecyclerView.setLayoutManager(linearLayoutManager);
		failure_refresh = findViewById(R.id.failure_refresh);
		empty_linear_layout = findViewById(R.id.empty_linear_layout);
		no_service = findViewById(R.id.no_service);
		tip_text = (TextView) findViewById(R.id.error);
		failure_refresh.setOnClickListener(new PreventContinuousClick(this));

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl1.setOnClickListener(this);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl2.setOnClickListener(this);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl3.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		// Array order must match choose and imgs, since setBack pairs them by index.
		tvs = new TextView[]{tv1, tv2, tv3};
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		imgs = new ImageView[]{img1, img2, img3};
	}

	/**
	 * Binds the adapter to allContent, the list that getData's callbacks fill, and spaces the grid
	 * cells 10dp apart.
	 */
	private void initData() {
		if (recycleVerticalAdAdapter == null) {
			recycleVerticalAdAdapter = new RecycleVerticalAdAdapter(context);
		}
		recycleVerticalAdAdapter.setAdItem(allContent);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);//创建布局管理器
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(recycleVerticalAdAdapter);
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(10), false));
	}

	/**
	 * Scales by screen density and rounds to the nearest pixel. For example, 15dp at density 1.5
	 * gives 22.5, plus 0.5 gives 23.
	 */
	public int dp2px(int dpValues) {
		//        px=dp×( dpi / 160 )。
		//        而dpi为密度，即1inch（英寸）内的像素点数
		final float scale = getResources().getDisplayMetrics().density;
		return (int) ((double) (dpValues * scale) + 0.5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The sort cases only pick the field; setBack flips the direction and sends the
			// request.
			case R.id.rl1:
				order_by = "";
				setBack(img1,tv1);
				break;
			case R.id.rl2:
				order_by = "order_count";
				setBack(img2,tv2);
				break;
			case R.id.rl3:
				order_by = "price";
				setBack(img3,tv3);
				break;
			case R.id.failure_refresh:
				// Retry is ignored while a request is still running.
				if (!showDialog) {
					Toast.makeText(this, "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				getData();
				break;
		}

	}

	/**
	 * 设置被点击项的文字颜色和图标以及排序
	 */
	private void setBack(ImageView bg, TextView tv) {
		// For each column, the tapped one turns red, flips its choose flag and reloads from page
		// 1. Each other column is greyed out and reset to false, so switching to another column
		// always starts ascending.
		for (int i = 0; i < tvs.length; i++) {
			if (tvs[i].equals(tv)) {
				tv.setTextColor(getResources().getColor(R.color.colorOrderRedHint));
			} else {
				tvs[i].setTextColor(getResources().getColor(R.color.colorBlack));
			}
			if (imgs[i].equals(bg)) {
				if (choose[i] == false) {
					bg.setImageResource(R.mipmap.xiangxia);
					sort = "asc ";
					// Page 1 makes the response replace allContent instead of adding to it.
					page = 1;
					getData();
					choose[i] = true;
				} else {
					bg.setImageResource(R.mipmap.shouqihong);
					sort = "desc";
					page = 1;
					getData();
					choose[i] = false;
				}
			} else {
				choose[i] = false;
				imgs[i].setImageResource(R.mipmap.shouqi1);
			}
		}
	}

	public void setListener() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// page is set after the busy check, so a refused refresh leaves the page the
				// running request is for.
				isRefresh = true;
				Log.i("msg", "size0:" + allContent.size());
				if (!showDialog) {
					Toast.makeText(Stationery.this, "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
					refreshlayout.finishRefresh(0);
					return;
				}
				page = 1;
				getData();
				refreshlayout.finishRefresh(2000);
			}
		});
		/**
		 * 上拉加载
		 */
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Loads another page only while the page count is unknown or the last page has not
				// been reached. With pageCount 3, pages 2 and 3 are fetched, and then "no more" is
				// shown.
				if (pageCount == -1 || page < pageCount) {
					isRefresh = false;
					page++;
					getData();
					refreshlayout.finishLoadmore(2000);
				} else {
					refreshLayout.finishLoadmore();
					Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
					refreshlayout.finishLoadmore(false);
				}
			}
		});
	}

	/**
	 * 加载网络数据
	 */
	private String msg;
	public void getData() {
		// Shows the wait dialog only if no request is already running, then marks a request as
		// running.
		if (showDialog) {
			showWaitDialog("正在加载...");
		}
		showDialog = false;
		String token = App.user.getAccess_token();
		// The query carries the category, page number, sort field and sort direction.
		String url = App.URL + App.ROUTE + App.SCHOOL_HELP_LIST + App.CATEGORY_ID +type + App.PAGE + page+"&order_by="+order_by+"&sort="+sort;
		Log.i("msg", url);
		OkHttp.getRequest(url, token, new OkHttp.MyCallback() {
			@Override
			public void onSuccess() {
				// Counts as success only for code 200 with a data payload longer than one
				// character.
				if (getCode() == 200 && getData() != null && getData().length()>1) {
					String datas = getDataJSONObject().getString("CateList");
					pageCount = getDataJSONObject().getInteger("PageCount");
					final List<SchoolHelpList> list = new ArrayList<>();
					// A CateList of one character or less is treated as an empty page.
					if (datas != null && datas.length()>1) {
						list.addAll(JSON.parseArray(datas, SchoolHelpList.class));
					}
					// The list and the views are changed only on the main thread, through the
					// handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (page == 1) {
								allContent.clear();
							}
							allContent.addAll(list);
							// The empty view appears only when the whole list is empty, so an
							// empty later page still shows what is already loaded.
							if (allContent.size() == 0) {
								empty.run();
							} else {
								update.run();
							}
						}
					});
				}else if (getBodyObject().getInteger("error_code") != null && getBodyObject().getInteger("error_code")==1){
					msg = getMsg();
					handler.post(noService);
				}else {
					handler.post(failure);
				}
			}

			@Override
			public void onFail() {
				handler.post(failure);
			}
		});
	}

	/**
	 * Shows the list and hides the other three views. On page 1 the adapter is set again, so the
	 * whole grid rebinds; later pages only notify the adapter of the change.
	 */
	private Runnable update = new Runnable() {
		@Override
		public void run() {
			refreshLayout.setVisibility(View.VISIBLE);
			failure_refresh.setVisibility(View.GONE);
			empty_linear_layout.setVisibility(View.GONE);
			no_service.setVisibility(View.GONE);
			Log.i("msg", "size2:" + allContent.size());
			recycleVerticalAdAdapter.setAdItem(allContent);
			if (page == 1) {
				mRecyclerView.setAdapter(recycleVerticalAdAdapter);
			} else {
				recycleVerticalAdAdapter.notifyDataSetChanged();
			}
			hideWaitDialog();
			showDialog = true;
		}
	};
	/**
	 * Shown when no items are loaded at all; like the other result runnables, it ends the busy
	 * state.
	 */
	private Runnable empty = new Runnable() {
		@Override
		public void run() {
			hideWaitDialog();
			showDialog = true;
			refreshLayout.setVisibility(View.GONE);
			failure_refresh.setVisibility(View.GONE);
			no_service.setVisibility(View.GONE);
			empty_linear_layout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Puts the server message in the tip text and shows the no-service view.
	 */
	private Runnable noService = new Runnable() {
		@Override
		public void run() {
			hideWaitDialog();
			showDialog = true;
			tip_text.setText(msg);
			refreshLayout.setVisibility(View.GONE);
			failure_refresh.setVisibility(View.GONE);
			empty_linear_layout.setVisibility(View.GONE);
			no_service.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Shown for a failed request or an unexpected response; tapping this view retries through
	 * onClick.
	 */
	private Runnable failure = new Runnable() {
		@Override
		public void run() {
			hideWaitDialog();
			showDialog = true;
			refreshLayout.setVisibility(View.GONE);
			failure_refresh.setVisibility(View.VISIBLE);
			empty_linear_layout.setVisibility(View.GONE);
			no_service.setVisibility(View.GONE);
		}
	};
}
