package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Orders of every kind (type 1 营养餐, 2 个性托管, 3 普惠托管, 9 研学, 10 素质教育, 11 校助), made
 * unpaid by each area's submit call; type_id is the state: 0 unpaid, 1 paid, 2 finished, 3 refunded.
 */
class Orders {

    static void register(StubServer server) {
    }

    /** A new unpaid order of the user; child (may be null) gives the student and class shown. */
    static JSONObject create(Store store, JSONObject user, int type, String title, double amount,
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
    static JSONObject orderNo(JSONObject order) {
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
