/*
 * Walks the 校助 shop under Robolectric. The path runs through the home page with its paged grid,
 * the category screen, a category's goods with their sort tabs, and one item's detail. It
 * continues through the order form up to PayActivity, then to the order's detail. Each test signs
 * up a new account with newAccount, logs in and moves on with next(). Screens are checked against
 * the test server's data, and the saved order is read back from server.store through order(),
 * matched on out_trade_no. The second test also sends an order request straight to the server,
 * showing that an item not for sale is refused there as well as on screen.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import static com.lanvevia.app.zhiHuiTuoGuan.QuestionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.MainActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Order.OrderDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.Pay.PayActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.Classify;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolHelpDetailActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.SchoolOrderActivity;
import com.lanvevia.app.zhiHuiTuoGuan.Activity.School.Stationery;
import com.lanvevia.app.zhiHuiTuoGuan.Entity.OrderNo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 校助 from the home tile: the home page, categories, a category's goods, an item and its order. */
public class SuppliesTest extends AppTest {

    @Test
    public void browseTheSuppliesAndOrderOneToThePayScreen() throws Exception {
        MainActivity main = login(newAccount("123456", "钱芳"), "123456");
        tap(main, R.id.icon_2_4);
        SchoolHelpActivity home = next(SchoolHelpActivity.class);
        RecyclerView grid = home.findViewById(R.id.rv_3);
        // The grid's first page holds 6 goods. Waiting on the adapter covers the time before the
        // request answers and the adapter is set.
        waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        RecyclerView latest = home.findViewById(R.id.rv_1);
        waitFor("the info", () -> latest.getAdapter() != null);
        assertEquals(4, latest.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_2)).getAdapter().getItemCount());
        assertEquals("新学期文具套装八折优惠", text(((ViewGroup) home.findViewById(R.id.simpleMarqueeView)).getChildAt(0)));
        NestedScrollView page = home.findViewById(R.id.nestedScrollView);
        // The idle lets the scroll view lay out. The scroll target below uses measured heights,
        // which are 0 before layout.
        idleFor(100);
        // Scrolling to the content height minus the viewport height reaches the bottom. The next
        // page then adds 2 goods, taking the grid from 6 to 8.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 8);

        // rl_wjyp opens the category screen on stationery. lin1 holds 7 entries there, and the
        // grid holds 2 categories.
        tap(home, R.id.rl_wjyp);
        Classify classify = next(Classify.class);
        RecyclerView tiles = classify.findViewById(R.id.rv);
        waitFor("the categories", () -> tiles.getChildCount() == 2);
        assertEquals(7, ((ViewGroup) classify.findViewById(R.id.lin1)).getChildCount());
        assertEquals("笔类", text(tiles.getChildAt(0), R.id.tile_text));
        tap(tiles.getChildAt(0));
        Stationery pens = next(Stationery.class);
        assertEquals("笔类", text(pens.findViewById(R.id.title)));
        RecyclerView goods = pens.findViewById(R.id.recycler_view);
        waitFor("the pens", () -> goods.getChildCount() == 3);
        assertEquals("24色水彩笔", text(goods.getChildAt(0), R.id.tv_name));

        // The third pen is opened. Its detail fills in after its own request, hence the wait on
        // the title.
        tap(goods.getChildAt(2));
        SchoolHelpDetailActivity item = next(SchoolHelpDetailActivity.class);
        waitFor("the item", () -> "按动中性笔10支装".equals(text(item.findViewById(R.id.title_text))));
        assertEquals("￥15.80", text(item.findViewById(R.id.price)));
        assertEquals("销量320件", text(item.findViewById(R.id.count)));
        // The description is a web page. Its URL, as recorded by Robolectric's WebView shadow, is
        // fetched directly and its text is checked.
        String url = shadowOf((WebView) item.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("书写顺滑"));
        tap(item, R.id.consultation);
        // consultation shows a DialogFragment tagged dialog, whose title is the number to call.
        DialogFragment call = (DialogFragment) item.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("4008001234", text(call.getDialog().findViewById(R.id.title)));
        tap(item, R.id.sign_up);
        SchoolOrderActivity order = next(SchoolOrderActivity.class);
        // The order form starts with the account's name filled in. With no address yet, its send
        // button is not clickable.
        assertEquals("钱芳", text(order.findViewById(R.id.name)));
        TextView send = order.findViewById(R.id.sign_up);
        assertFalse(send.isClickable());
        // A tap anyway only raises a toast asking for the address. Typing an address then makes
        // send clickable.
        tap(send);
        waitForToast("请填写收货地址");
        type(order, R.id.area, "西湖区文三路100号");
        assertTrue(send.isClickable());
        tap(send);
        PayActivity pay = next(PayActivity.class);
        // MODE 11 and an OrderNo total of 15.8 match the item's price of ￥15.80.
        OrderNo no = (OrderNo) pay.getIntent().getSerializableExtra("orderNo");
        assertEquals(11, pay.getIntent().getIntExtra("MODE", 0));
        assertEquals(15.8, no.getTotal(), 0.001);
        // The kept order has type 11 like the pay MODE, type_id 0 and the typed address.
        JSONObject kept = order(no.getOut_trade_no());
        assertEquals(11, kept.getIntValue("type"));
        assertEquals(0, kept.getIntValue("type_id"));
        assertEquals("西湖区文三路100号", kept.getString("address"));

        // The detail is opened as its own activity with type 11 and the stored id. It shows the
        // address in remark and prefixes the order number with 订单号：.
        Intent detail = new Intent(main, OrderDetailActivity.class);
        detail.putExtra("type", 11);
        detail.putExtra("order_id", kept.getIntValue("id"));
        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        waitFor("the order", () -> "西湖区文三路100号".equals(text(shown.findViewById(R.id.remark))));
        assertEquals("钱芳", text(shown.findViewById(R.id.student_name)));
        assertEquals("￥15.80", text(shown.findViewById(R.id.price)));
        assertEquals("订单号：" + no.getOut_trade_no(), text(shown.findViewById(R.id.order_no)));
    }

    @Test
    public void anItemNotForSaleAnEmptyCategoryAndTheSortTabs() throws Exception {
        // The phone is kept because the direct order request below needs its token.
        String phone = newAccount("123456", "孙悦");
        tap(login(phone, "123456"), R.id.icon_2_4);
        SchoolHelpActivity home = next(SchoolHelpActivity.class);
        // rl_xf opens the category screen on uniforms, where the fifth lin1 entry shows its v1
        // view.
        tap(home, R.id.rl_xf);
        Classify classify = next(Classify.class);
        RecyclerView tiles = classify.findViewById(R.id.rv);
        waitFor("the categories", () -> tiles.getChildCount() == 2);
        assertEquals(View.VISIBLE, ((ViewGroup) classify.findViewById(R.id.lin1)).getChildAt(4).findViewById(R.id.v1).getVisibility());
        assertEquals("冬季校服", text(tiles.getChildAt(1), R.id.tile_text));
        // The winter category has no goods, so Stationery shows its empty layout instead of a
        // list.
        tap(tiles.getChildAt(1));
        View empty = next(Stationery.class).findViewById(R.id.empty_linear_layout);
        waitFor("no winter uniforms", () -> empty.getVisibility() == View.VISIBLE);
        // tiles still belongs to the category screen, so tapping it again opens a second
        // Stationery, this time for the summer uniform.
        tap(tiles.getChildAt(0));
        RecyclerView summer = next(Stationery.class).findViewById(R.id.recycler_view);
        waitFor("the summer uniform", () -> summer.getChildCount() == 1);
        tap(summer.getChildAt(0));
        SchoolHelpDetailActivity item = next(SchoolHelpDetailActivity.class);
        waitFor("the item", () -> "夏季校服短袖".equals(text(item.findViewById(R.id.title_text))));
        // The summer shirt is not for sale, so sign_up is not clickable.
        assertFalse(item.findViewById(R.id.sign_up).isClickable());
        // The server gives the same refusal when an order for item 7 is sent to school_help_order
        // with this user's token.
        JSONObject refused = envelopeJson("school_help_order", token(phone, "123456"),
                json("school_help_id", 7, "surname", "孙悦", "telephone", phone, "address", "文一路1号"));
        assertEquals("该商品暂不可购买", refused.getString("msg"));

        // Tapping the first lin1 entry switches the same tiles list back to stationery.
        tap(((ViewGroup) classify.findViewById(R.id.lin1)).getChildAt(0));
        waitFor("the stationery", () -> "笔类".equals(text(tiles.getChildAt(0), R.id.tile_text)));
        tap(tiles.getChildAt(0));
        Stationery pens = next(Stationery.class);
        RecyclerView goods = pens.findViewById(R.id.recycler_view);
        // Goods start newest first. rl3 sorts by price, cheapest first and then dearest on a
        // second tap. rl2 sorts by sales, least sold first and then most sold.
        waitFor("newest first", () -> "24色水彩笔 自动铅笔套装 按动中性笔10支装".equals(names(goods)));
        tap(pens, R.id.rl3);
        waitFor("cheapest first", () -> "自动铅笔套装 按动中性笔10支装 24色水彩笔".equals(names(goods)));
        tap(pens, R.id.rl3);
        waitFor("dearest first", () -> "24色水彩笔 按动中性笔10支装 自动铅笔套装".equals(names(goods)));
        tap(pens, R.id.rl2);
        // 按动中性笔10支装, with 320 sold, is the least sold of the three.
        waitFor("least sold first", () -> "按动中性笔10支装 自动铅笔套装 24色水彩笔".equals(names(goods)));
        tap(pens, R.id.rl2);
        waitFor("most sold first", () -> "24色水彩笔 自动铅笔套装 按动中性笔10支装".equals(names(goods)));
    }

    /**
     * Joins the tv_name texts of the rows laid out now, one space apart. With no rows laid out it
     * returns an empty string, so the waits keep polling.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(text(list.getChildAt(i), R.id.tv_name));
        }
        return names.toString();
    }

    private static JSONObject order(String outTradeNo) {
        // Holds server.store's lock while scanning, as the other store readers here do, and
        // returns the first order with that out_trade_no.
        synchronized (server.store) {
            for (Object o : server.store.list("orders")) {
                if (outTradeNo.equals(((JSONObject) o).getString("out_trade_no"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no order " + outTradeNo);
    }
}
