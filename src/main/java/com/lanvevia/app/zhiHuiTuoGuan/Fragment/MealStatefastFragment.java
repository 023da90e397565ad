/*
 * Shows a caller-supplied list of Newses items in a vertical RecyclerView using
 * MealStatefastAdapter and the same fragment_meal_all layout as the meal list. The list arrives
 * through the two-argument constructor. onCreateView hands off to initData, which sets up the
 * layout manager and adapter only when the list is non-empty.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevia.app.zhiHuiTuoGuan.Adapter.MealStatefastAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Newses;
import com.lanvevia.app.zhiHuiTuoGuan.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MealStatefastFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Starts empty, so the no-argument constructor yields size 0 in initData; the two-argument
     * constructor replaces it with the caller's list, which may be null.
     */
    private List<Newses> newses = new ArrayList<>();
    public MealStatefastAdapter mAdapter;
    /**
     * Only the two-argument constructor sets this; initData gives it to the layout manager, while
     * the adapter gets getContext().
     */
    private Context context;

    public MealStatefastFragment() {
    }

    public MealStatefastFragment(Context context, List<Newses> newses) {
        this.context = context;
        this.newses = newses;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView;
        mView = inflater.inflate(R.layout.fragment_meal_all, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The list is made non-focusable so it is not given focus when the view is shown, and
        // nested scrolling is left to an enclosing container.
        recyclerView.setFocusable(false);
        initData();
        return mView;
    }

    protected void initData() {
        // A null or empty list attaches nothing, and the RecyclerView keeps its layout-defined
        // visibility.
        if (newses != null && newses.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            // The public adapter is built once; if the view is recreated, the existing instance is
            // reattached with the list it was first given.
            if (mAdapter == null) {
                mAdapter = new MealStatefastAdapter(getContext(), newses);
            }
            recyclerView.setAdapter(mAdapter);
        }
    }
}
