/*
 * Shows one tab of the user's orders, filtered by order kind (type) and status (type_id), with
 * pull-to-refresh and load-more. getData advances the page counter before each request, clears the
 * list when starting from page 1, and appends each page's orders, so load-more makes the list
 * grow. A failed request moves the counter back and shows the failure or empty view. STATUS
 * records whether the last gesture was a refresh or a load-more, so show() ends the matching
 * indicator.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MyOrderAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Order;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyOrderChildFragment extends Fragment {
	private View convertView;
	private Context context;
	private RecyclerView recyclerView;
	private MyOrderAdapter myOrderAdapter;
	private List<Order> orderList;
	private Handler handler = new Handler();
	private SmartRefreshLayout refreshLayout;
	private View failure_refresh;
	private View empty_linear_layout;
	/**
	 * Last page requested; 0 means nothing is loaded, and getData increments it before building
	 * the URL, so the first request asks for page 1.
	 */
	private int pages = 0;
	/**
	 * 0 for the first load, -1 for refresh or retry, 1 for load-more; show() ends an indicator
	 * only for -1 and 1.
	 */
	private int STATUS = 0;
	private int type;//预约、参团、托管
	private int count;
	/**
	 * Starts at 0, so load-more reports "no more" until a reply has set PageCount.
	 */
	private int pageCount;
	/**
	 * -1 for the "all" tab, otherwise the status index chosen by the parent.
	 */
	private int type_id;//订单状态（全部、已付款、已完结、已退款）

    public MyOrderChildFragment(Context context, int type,int type_id) {
    	this.context = context;
    	this.type = type;
    	this.type_id = type_id;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.trusteeship_fragment, null);
		init();
		return convertView;
	}

	/**
	 * The adapter must exist before getData, because getData clears the list and notifies the
	 * adapter when pages is 0.
	 */
	private void init() {
		initView();
		inData();
		pages = 0;
		getData();
		setClick();
	}

	private void initView() {
		refreshLayout = (SmartRefreshLayout) convertView.findViewById(R.id.refreshLayout);
		failure_refresh = convertView.findViewById(R.id.failure_refresh);
		empty_linear_layout = convertView.findViewById(R.id.empty_linear_layout);
		recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
		//布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	private void inData() {
		orderList = new ArrayList<>();
		myOrderAdapter = new MyOrderAdapter(context, orderList);
		recyclerView.setAdapter(myOrderAdapter);//适配器
	}

	private void setClick() {
		//监听刷新
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Resetting pages to 0 makes getData clear the list and request page 1.
				pages = 0;
				STATUS = -1;
				getData();
			}
		});
		//监听加载
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				// With PageCount 3, load-more is allowed after pages 1 and 2 and refused once
				// pages is 3.
				if (pageCount == -1 || pages < pageCount) {
					STATUS = 1;
					getData();
				} else {
					MyOrderChildFragment.this.refreshLayout.finishLoadmore();
					Toast.makeText(context,"没有更多了",Toast.LENGTH_SHORT).show();
				}
			}
		});

		failure_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until show() enables it again, so taps while a request runs do nothing.
				failure_refresh.setClickable(false);
				pages = 0;
				STATUS = -1;
				getData();
			}
		});
	}


	private void getData() {
		// Post-increment compares the old value: pages 0 clears the list and asks for page 1,
		// while pages 2 keeps the list and asks for page 3.
		if(pages++==0){
			orderList.clear();
			myOrderAdapter.notifyDataSetChanged();
		}
		final int page = pages;
		// Steps pages back on the main thread when this request fails, so the page is asked for again.
		final Runnable stepBack = new Runnable() {
			@Override
			public void run() {
				// Steps back only if no later call has changed pages; if a request for page 3
				// fails, pages returns to 2 and the next load-more asks for page 3 again.
				if (pages == page) pages--;
			}
		};
		OkHttp.getRequest(App.URL + App.ROUTE + App.ORDER_LIST + App.USER_ID + App.user.getUserInfo().getUser_id() + App.PAGE + pages + "&type=" + type+"&type_id="+type_id, App.user.getAccess_token(), new OkHttp.MyCallback() {
			@Override
			public void onSuccess() {
				if (getCode() == 200 && getData() != null && getData().length() > 1) {
					String order_list = getDataJSONObject().getString("order_list");
					// This reply uses the capitalised keys Count and PageCount.
					count = getDataJSONObject().getInteger("Count");
					pageCount = getDataJSONObject().getInteger("PageCount");
					final List<Order> parsed = new ArrayList<>();
					if (order_list != null && order_list.length() > 1) {
						parsed.addAll(JSON.parseArray(order_list, Order.class));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Appends to the orders already shown, so each load-more adds to the
							// list.
							orderList.addAll(parsed);
							if (orderList.size() == 0) {
								empty.run();
							} else {
								update.run();
							}
						}
					});
				} else {
					handler.post(stepBack);
					handler.post(failure);
				}
			}

			@Override
			public void onFail() {
				// A request that fails to complete shows the empty view, while a bad reply code
				// shows the retry view.
				handler.post(stepBack);
				handler.post(empty);
			}
		});
	}


	private Runnable update = new Runnable() {
		@Override
		public void run() {
			// Sets the fragment's order kind on every order in the list, including those from
			// earlier pages, before the adapter redraws.
			for (Order order : orderList){
				order.setType(type);
			}
			myOrderAdapter.setOrderList(orderList);
			myOrderAdapter.notifyDataSetChanged();
			show(1, true);
		}
	};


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
		}
	};

	/**
	 * The parameter type hides the field: 1 shows the list, 2 the retry view and 3 the empty view,
	 * and t is passed on as the success flag when the indicator is ended.
	 */
	private void show(int type, boolean t) {
		failure_refresh.setClickable(true);
		recyclerView.setVisibility(View.GONE);
		failure_refresh.setVisibility(View.GONE);
		empty_linear_layout.setVisibility(View.GONE);
		switch (type) {
			case 1:
				recyclerView.setVisibility(View.VISIBLE);
				break;
			case 2:
				failure_refresh.setVisibility(View.VISIBLE);
				break;
			case 3:
				empty_linear_layout.setVisibility(View.VISIBLE);
				break;
		}
		if (STATUS == -1) {
			refreshLayout.finishRefresh(1000, t);
		} else if (STATUS == 1) {
			refreshLayout.finishLoadmore(1000, t);
		}
	}
}
