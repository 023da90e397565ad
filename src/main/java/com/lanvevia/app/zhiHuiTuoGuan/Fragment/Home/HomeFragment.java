package com.lanvevia.app.zhiHuiTuoGuan.Fragment.Home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.HomeCrossSlideAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.HomeHotClassAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.Adapter.InformationAdapter;
import com.lanvevia.app.zhiHuiTuoGuan.App;
import com.lanvevia.app.zhiHuiTuoGuan.DAO.OkHttp;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.AdList;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.HomeItem;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.Information;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.JsonBannerBean;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.HomeHotSelect;
import com.lanvevia.app.zhiHuiTuoGuan.Interface.ReadMessage;
import com.lanvevia.app.zhiHuiTuoGuan.R;
import com.lanvevia.app.zhiHuiTuoGuan.view.MyScrollView;

import java.util.ArrayList;

/**
 * 首页: the banner, the eight shortcut tiles (HomeIcon), hot courses and news from get_home_info,
 * then the research / quality-education lists (HomeList) under their tab bar, with a second bar
 * (HomeTop) pinned on top once the first one scrolls away. Both bars switch through select, so they
 * stay in step; reaching the bottom pages the shown list. Each time the tab shows, the unread
 * messages are checked and reported through readMessage.
 */
public class HomeFragment extends Fragment implements HomeHotSelect {
    private ReadMessage readMessage;
    /**
     * This handler is passed to both HomeList and HomeRecommend.
     */
    private Handler handler = new Handler();
    private View convertView;
    private HomeList homeList;
    private HomeTop homeTop;
    /**
     * Set while a page is loading, so the scroll asks for one page at a time; update clears it.
     */
    private boolean loading = false;
    private HomeCrossSlideAdapter bannerAdapter;
    private HomeHotClassAdapter hotClassAdapter;
    private InformationAdapter informationAdapter;

    /**
     * TILE_IMAGES, TILE_NAMES and TILES are parallel arrays. Tile i gets image i and name i, so
     * all three must keep the same length and order.
     */
    private static final int[] TILE_IMAGES = {R.mipmap.meal_ordinary, R.mipmap.meal_yingyangcan, R.mipmap.meal_person,
            R.mipmap.kaoqinjilu, R.drawable.home_kebiao, R.mipmap.hudongjiaoliu, R.drawable.home_dayi, R.mipmap.meal_xiaozhu};
    private static final String[] TILE_NAMES = {"普惠托管", "营养餐", "个性课程", "出勤", "课表", "班级圈", "名师答疑", "校助"};
    private static final int[] TILES = {R.id.icon_1_1, R.id.icon_1_2, R.id.icon_1_3, R.id.icon_1_4,
            R.id.icon_2_1, R.id.icon_2_2, R.id.icon_2_3, R.id.icon_2_4};

    public void setMessage(ReadMessage readMessage) {
        this.readMessage = readMessage;
    }

    /**
     * The view is built once and kept, because HomeList adds its two fragments only once.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_home, container, false);
            init();
        }
        return convertView;
    }

    private void init() {
        for (int i = 0; i < TILES.length; i++) {
            View tile = convertView.findViewById(TILES[i]);
            ((ImageView) tile.findViewById(R.id.tile_image)).setImageResource(TILE_IMAGES[i]);
            ((TextView) tile.findViewById(R.id.tile_text)).setText(TILE_NAMES[i]);
        }
        new HomeIcon(getContext(), convertView);
        // The two bars carry the same ids, so each helper gets its own bar.
        final View list_tab = convertView.findViewById(R.id.home_list_tab);
        final View top_tab = convertView.findViewById(R.id.home_top_tab);
        homeList = new HomeList(getContext(), handler, list_tab, this, getChildFragmentManager());
        homeTop = new HomeTop(top_tab, this);
        new HomeRecommend(getContext(), handler, convertView);

        RecyclerView banner = convertView.findViewById(R.id.home_banner);
        banner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            // The adapter inflates its pages with no parent; each page then fills the band.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT);
            }
        });
        // The snap helper makes each swipe of the banner stop on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(banner);
        // All three adapters start empty and are filled when getData answers.
        bannerAdapter = new HomeCrossSlideAdapter(getContext(), new ArrayList<AdList>());
        banner.setAdapter(bannerAdapter);
        hotClassAdapter = new HomeHotClassAdapter(getContext(), new ArrayList<HomeItem>());
        list(R.id.home_hot_class).setAdapter(hotClassAdapter);
        // Type 0 names no section, so the article page shows its own title.
        informationAdapter = new InformationAdapter(getContext(), new ArrayList<Information>(), 0);
        list(R.id.home_information).setAdapter(informationAdapter);

        final MyScrollView scrollView = convertView.findViewById(R.id.home_scroll);
        final View content = convertView.findViewById(R.id.home_content);
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int y) {
                // The pinned bar shows once the page has scrolled past the top of the list's own
                // bar, and hides again when the page scrolls back above it.
                top_tab.setVisibility(y >= list_tab.getTop() ? View.VISIBLE : View.GONE);
                // The bottom counts as reached when the scroll offset plus the visible height
                // meets the content height. loading stops the repeated scroll events from asking
                // for more pages until update clears it.
                if (!loading && y + scrollView.getHeight() >= content.getHeight()) {
                    loading = true;
                    homeList.loadMore();
                }
            }
        });
        // getData runs last because its callback fills the adapters created above.
        getData();
    }

    /**
     * A vertical list that leaves the scrolling to the page.
     */
    private RecyclerView list(int id) {
        RecyclerView recyclerView = convertView.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // Without focus, a list that is filled does not pull the page's scroll position to itself.
        recyclerView.setFocusable(false);
        return recyclerView;
    }

    /**
     * data: bannerList (AdList), home_items (HomeItem), information_list (Information).
     */
    private void getData() {
        OkHttp.getRequest(App.get_home_info, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                // If the code is not 200 or the data is shorter than two characters, all three
                // lists keep what they showed before.
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    bannerAdapter.setAdLists(JSON.parseObject(getData(), JsonBannerBean.class).getBannerList());
                    bannerAdapter.notifyDataSetChanged();
                    hotClassAdapter.setHomeItemList(JSON.parseArray(getDataJSONObject().getString("home_items"), HomeItem.class));
                    hotClassAdapter.notifyDataSetChanged();
                    informationAdapter.setInformationList(JSON.parseArray(getDataJSONObject().getString("information_list"), Information.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onHiddenChanged check unread messages. onResume covers the first show
        // and returns to the activity; onHiddenChanged covers tab switches that hide and show the
        // fragment.
        getUnread(readMessage);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUnread(readMessage);
        }
    }

    /**
     * Asks whether messages are unread and reports it to readMessage (also for 我的).
     * data: unread_count, the number of messages not yet read.
     */
    public static void getUnread(final ReadMessage readMessage) {
        OkHttp.getRequest(App.get_unread_messages, App.user.getAccess_token(), new OkHttp.UICallback() {
            @Override
            public void onSuccess() {
                if (getCode() == 200 && getData() != null && getData().length() > 1) {
                    // A missing unread_count reads as 0 and is reported as false.
                    readMessage.readMessage(getDataJSONObject().getIntValue("unread_count") > 0);
                }
            }
        });
    }

    @Override
    public void select(int index) {
        homeList.select(index);
        homeTop.select(index);
    }

    /**
     * Called after every page load and tab switch: the bars take taps again and the next page may
     * be asked for.
     */
    @Override
    public void update() {
        homeList.update();
        homeTop.update();
        // loading is cleared only after both bars are updated, so the next page is asked for only
        // when the bars are ready.
        loading = false;
    }
}
