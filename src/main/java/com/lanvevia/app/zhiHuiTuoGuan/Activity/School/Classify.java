/*
 * Shows a category picker: a row of tabs in lin1, one per category, and a three-column grid of the
 * selected category's items. onCreate reads the starting tab index from the type extra and starts
 * the request. The response replaces allContent and is posted through handler to update, which
 * calls addView to build the tabs and the grid. Clicking a tab moves the highlight held in
 * select_viewHolder and refills the grid adapter with that category's items.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Activity.School;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.BasicActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.RecycleVerticalClassifyAdAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.CateList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonClassifyBean;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.Util.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Classify extends BasicActivity
{
    private RecycleVerticalClassifyAdAdapter recycleVerticalClassifyAdAdapter;
    private RecyclerView recyclerView;

    private List<CateList> allContent = new ArrayList<>();
    /**
     * True when no request is pending. getData shows the wait dialog only then and clears the
     * flag, and update or failure set it back, so repeated calls don't stack dialogs.
     */
    private boolean showDialog = true;
    private Dialog mWaitDialog;
    private Handler handler = new Handler();
    private LinearLayout lin1;
    /**
     * Index of the tab last clicked; the first highlighted tab comes from type instead.
     */
    private int choose = 0;
    /**
     * Holder of the highlighted tab; setBackground restyles only this one.
     */
    private ViewHolder select_viewHolder;
    /**
     * Requested starting tab index from the intent; addView falls back to 0 when it is not below
     * the category count.
     */
    private int type;

    /**
     * Runs through handler after a 200 response: closes the dialog, re-arms showDialog and builds
     * the views from allContent.
     */
    private Runnable update = new Runnable()
    {
        @Override
        public void run()
        {
            Log.i("msg", "size2:" + allContent.size());
            hideWaitDialog();
            showDialog = true;
            addView();

        }
    };

    /**
     * Runs after a failed request or a non-200 code; it only closes the dialog and re-arms
     * showDialog, so the screen stays empty.
     */
    private Runnable failure = new Runnable()
    {
        @Override
        public void run()
        {
            hideWaitDialog();
            showDialog = true;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_classify);
        initSystemBar(true);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        // The response is handled through handler.post, so addView can only run after onCreate has
        // returned; by then initView has bound lin1 and recyclerView, even though it is called
        // second.
        initData();
        initView();
    }

    private void initData()
    {
        getData();
        recycleVerticalClassifyAdAdapter = new RecycleVerticalClassifyAdAdapter();
    }


    public void getData()
    {
        allContent.clear();
        if (showDialog)
        {
            showWaitDialog("正在加载...");
        }
        showDialog = false;
        Map<String, String> params = new HashMap<>();
        // The inner getCode and getData calls belong to the callback, not to this method.
        // allContent is replaced only when the body is longer than one character and parses to a
        // non-null bean; otherwise the cleared list stays and update still runs.
        OkHttp.getRequest(App.get_classify, App.user.getAccess_token(), new OkHttp.MyCallback()
        {

            @Override
            public void onSuccess()
            {
                if (getCode() == 200 && getData() != null)
                {
                    String data = getData();
                    if (data != null && data.length() > 1)
                    {
                        JsonClassifyBean jsonClassifyBean = JSON.parseObject(data,
                                JsonClassifyBean.class);
                        if (jsonClassifyBean != null)
                        {
                            allContent = jsonClassifyBean.getCateList();
                        }
                    }
                    handler.post(update);
                    Log.i("msg", "size1:" + allContent.size());
                }
                else
                {
                    handler.post(failure);
                }
            }

            @Override
            public void onFail()
            {
                handler.post(failure);

            }
        });
    }


    private void initView()
    {
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        recyclerView = findViewById(R.id.rv);
    }


    private void addView()
    {
        if (recycleVerticalClassifyAdAdapter == null)
        {
            recycleVerticalClassifyAdAdapter = new RecycleVerticalClassifyAdAdapter();
        }
        // nothing to show without categories
        if (allContent.isEmpty())
        {
            return;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3)
        {
        };
        // Starting tab is type if it is below the category count, else 0. Example: type 4 with 7
        // categories selects index 4; type 4 with 3 categories selects index 0.
        int xuanze=(type<allContent.size())?type:0;
        recycleVerticalClassifyAdAdapter.setAdItem(allContent.get(xuanze).getCategory(), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recycleVerticalClassifyAdAdapter);
        // Three columns with 10 dp gaps, converted to pixels by dp2px.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dp2px(10), false));
        recyclerView.setNestedScrollingEnabled(false);
        // One tab view per category, appended to lin1 in list order; the tab at xuanze is
        // highlighted as it is added.
        for (int i = 0; i < allContent.size(); i++)
        {
            ViewHolder viewHolder = new ViewHolder();
            View view = LayoutInflater.from(this).inflate(R.layout.classify_list_item, null);
            viewHolder.v1 = view.findViewById(R.id.v1);
            viewHolder.tv1 = view.findViewById(R.id.tv1);
            viewHolder.tv1.setText(allContent.get(i).getTitle());
            viewHolder.v1 = view.findViewById(R.id.v1);
            lin1.addView(view);
            if (i==xuanze)
            {
                select_viewHolder = viewHolder;
                setBackground(true);
            }
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clears the old highlight before switching select_viewHolder, then highlights
                    // the clicked tab and reloads the grid with its category's items.
                    setBackground(false);
                    select_viewHolder = viewHolder;
                    choose = finalI;
                    setBackground(true);

                    recycleVerticalClassifyAdAdapter.setAdItem(allContent.get(choose).getCategory(), Classify.this);
                    recyclerView.setAdapter(recycleVerticalClassifyAdAdapter);
                }
            });
        }
    }

    /**
     * Shows or hides the selected tab's indicator view and sets its text to the active or inactive
     * colour; does nothing while no tab is selected.
     */
    public void setBackground(boolean on)
    {
        if (select_viewHolder != null)
        {
            select_viewHolder.v1.setVisibility((on) ? View.VISIBLE : View.GONE);
            select_viewHolder.tv1.setTextColor(Color.parseColor((on)?"#FFBE1B1B":"#FF999999"));
        }
    }

    public int dp2px(int dp)
    {
        // Multiplies by screen density and adds 0.5 so the int cast rounds to nearest: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px, and at density 1.5 gives 15.5, cast to 15 px.
        return (int) ((dp) * getResources().getDisplayMetrics().density + 0.5);
    }


    /**
     * Holds the title text and indicator view of one tab so setBackground can restyle it later.
     */
    private class ViewHolder
    {
        private TextView tv1;
        private View v1;

    }
}
