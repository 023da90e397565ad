package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Orders of every kind (type 1 营养餐, 2 个性托管, 3 普惠托管, 9 研学, 10 素质教育, 11 校助), made
 * unpaid by each area's submit call; type_id is the state: 0 unpaid, 1 paid, 2 finished, 3 refunded.
 * Paying: PAY_START keeps a pay record (its id is pay_id) for the channel chosen, and PAY_RESULT
 * marks the order paid only when it carries that channel's paid answer for the record.
 */
public class Orders {
    private static final int PAGE = 10;

    static void register(StubServer server) {
        Store store = server.store;
        // 我的订单: the user's orders of one category, newest first. Unpaid ones are not listed: the
        // list has no unpaid state (it reads type_id % 3, so 0 would show 已退款).
        server.route("order_list", req -> {
            JSONObject user = req.user();
            int type = req.intParam("type", 0);
            int state = req.intParam("type_id", -1);
            JSONArray found = new JSONArray();
            JSONArray orders = store.list("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                int s = o.getIntValue("type_id");
                if (o.getIntValue("user_id") == user.getIntValue("id") && o.getIntValue("type") == type
                        && s > 0 && (state == -1 || s == state)) {
                    found.add(o.clone());
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("order_list", new JSONArray(req.page(found, PAGE)));
            data.put("Count", found.size());
            data.put("PageCount", Req.pages(found.size(), PAGE));
            return data;
        });
        // 发起支付: pay_type_id 2 WeChat, 3 Alipay; the order's own trade number and amount are answered.
        server.route("pay_start", req -> {
            JSONObject user = req.user();
            int id = 0;
            for (Object o : store.list("orders")) {
                if (((JSONObject) o).getString("out_trade_no").equals(req.param("out_trade_no"))) {
                    id = ((JSONObject) o).getIntValue("id");
                }
            }
            JSONObject order = own(store, user, id);
            if (order.getIntValue("type_id") != 0) {
                throw Reply.refused("该订单已支付");
            }
            JSONObject pay = new JSONObject(true);
            pay.put("user_id", user.getIntValue("id"));
            pay.put("order_id", order.getIntValue("id"));
            pay.put("pay_type_id", req.intParam("pay_type_id", 0));
            store.add("pays", pay);
            JSONObject no = orderNo(order);
            no.put("pay_id", pay.getIntValue("id"));
            return no;
        });
        // 支付结果: a query without the channel's paid answer answers from the record: unpaid until paid.
        server.route("pay_result", req -> {
            JSONObject user = req.user();
            JSONObject pay = store.find("pays", req.intParam("pay_id", 0));
            if (pay == null || pay.getIntValue("user_id") != user.getIntValue("id")) {
                throw Reply.refused("没有这笔支付");
            }
            JSONObject order = store.find("orders", pay.getIntValue("order_id"));
            if (!pay.getBooleanValue("paid") && order.getIntValue("type_id") == 0 && paidAnswer(req, pay, order)) {
                pay.put("paid", true);
                order.put("type_id", 1);
            }
            if (!pay.getBooleanValue("paid")) {
                throw Reply.refused("订单未支付");
            }
            JSONObject notify = new JSONObject(true);
            notify.put("out_trade_no", order.getString("out_trade_no"));
            notify.put("pay_type_id", pay.getIntValue("pay_type_id"));
            notify.put("type_id", order.getIntValue("type"));
            return notify;
        });
        server.route("get_research_order", req -> detail(store, req, 9));
        server.route("get_education_order", req -> detail(store, req, 10));
    }

    /**
     * Alipay's result naming the order's trade number and amount (alipay_result), or WeChat's pay
     * response's prepay id, which WXPay sends as the trade number (prepay_id).
     */
    private static boolean paidAnswer(Req req, JSONObject pay, JSONObject order) {
        String trade = order.getString("out_trade_no");
        if (pay.getIntValue("pay_type_id") == 3) {
            JSONObject result = JSON.parseObject(req.param("alipay_result"));
            JSONObject answer = result == null ? null : result.getJSONObject("alipay_trade_app_pay_response");
            return answer != null && "10000".equals(answer.getString("code"))
                    && trade.equals(answer.getString("out_trade_no"))
                    && new DecimalFormat("#0.00").format(order.getDoubleValue("amount")).equals(answer.getString("total_amount"));
        }
        return pay.getIntValue("pay_type_id") == 2 && trade.equals(req.param("prepay_id"));
    }

    /** {"order_detail": …} of the user's order of that category (研学 9, 素质教育 10). */
    private static JSONObject detail(Store store, Req req, int type) throws Reply {
        JSONObject order = own(store, req.user(), req.intParam("order_id", 0));
        if (order.getIntValue("type") != type) {
            throw Reply.refused("没有这个订单");
        }
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"pic", "title", "amount", "type_id", "schoolTime", "quantity", "surname",
                "class_name", "site", "out_trade_no", "created_at"}) {
            detail.put(key, order.get(key));
        }
        detail.put("count", Math.max(1, order.getIntValue("count")));
        JSONObject child = store.find("students", order.getIntValue("student_id"));
        JSONObject school = child == null ? null : store.find("schools", child.getIntValue("school_id"));
        detail.put("school_title", school == null ? "" : school.getString("title"));
        JSONObject data = new JSONObject();
        data.put("order_detail", detail);
        return data;
    }

    /** A new unpaid order of the user; child (may be null) gives the student and class shown. */
    public static JSONObject create(Store store, JSONObject user, int type, String title, double amount,
                             JSONObject child) {
        JSONObject order = new JSONObject(true);
        order.put("user_id", user.getIntValue("id"));
        order.put("type", type);
        order.put("type_id", 0);
        order.put("title", title);
        order.put("amount", amount);
        order.put("pic", "");
        if (child != null) {
            order.put("student_id", child.getIntValue("id"));
            order.put("surname", child.getString("surname"));
            order.put("class_name", child.getString("grades") + child.getString("classes"));
        }
        order.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.add("orders", order);
        order.put("out_trade_no", new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", order.getIntValue("id")));
        return order;
    }

    /** The OrderNo the app carries to the pay screen. */
    public static JSONObject orderNo(JSONObject order) {
        JSONObject no = new JSONObject(true);
        no.put("out_trade_no", order.getString("out_trade_no"));
        no.put("total", order.getDoubleValue("amount"));
        no.put("body", order.getString("title"));
        no.put("pay_id", 0);
        return no;
    }

    /** The user's own order of that id, or a refusal. */
    static JSONObject own(Store store, JSONObject user, int id) throws Reply {
        JSONObject order = store.find("orders", id);
        if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
            throw Reply.refused("没有这个订单");
        }
        return order;
    }
}
