package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;

/**
 * School supplies (校助): categories, goods and their orders. Goods sit in sub-categories (the ids
 * the category pages list by); an order is an unpaid order of type 11 carrying its address.
 */
class Supplies {
    static final int PAGE = 6;

    static void register(StubServer server) {
        Store store = server.store;
        store.servePicture(store.object("school_help_info").getString("head_banner"));
        store.servePicture(store.object("school_help_info").getString("middle_banner"));
        // Banners and news from the data; latest: the newest four on sale; thematic: those marked so.
        server.route("school_help_info", req -> {
            req.user();
            JSONObject info = store.object("school_help_info");
            JSONObject data = new JSONObject(true);
            data.put("head_banner", server.url() + info.getString("head_banner"));
            data.put("middle_banner", server.url() + info.getString("middle_banner"));
            JSONArray latest = new JSONArray();
            JSONArray thematic = new JSONArray();
            for (Object o : store.list("supplies")) {
                JSONObject s = (JSONObject) o;
                if (s.getBooleanValue("is_enable")) {
                    latest.add(0, item(s));
                }
                if (s.getBooleanValue("thematic")) {
                    thematic.add(item(s));
                }
            }
            data.put("latest_list", new JSONArray(latest.subList(0, Math.min(4, latest.size()))));
            data.put("thematic_list", thematic);
            JSONArray news = new JSONArray();
            for (Object title : info.getJSONArray("news")) {
                JSONObject n = new JSONObject();
                n.put("title", title);
                news.add(n);
            }
            data.put("news_list", news);
            return data;
        });
        // The home grid: every item, no token needed.
        server.route("school_helps", req -> {
            JSONArray all = new JSONArray();
            for (Object o : store.list("supplies")) {
                all.add(item((JSONObject) o));
            }
            JSONObject data = new JSONObject();
            data.put("schoolHelpList", new JSONArray(req.page(all, PAGE)));
            return data;
        });
        server.route("get_classify", req -> {
            req.user();
            JSONObject data = new JSONObject();
            data.put("CateList", store.list("supply_categories"));
            return data;
        });
        // One sub-category's goods; order_by order_count or price (else newest), sort asc or desc.
        server.route("school_help_list", req -> {
            req.user();
            JSONArray goods = new JSONArray();
            for (Object o : store.list("supplies")) {
                if (((JSONObject) o).getIntValue("category_id") == req.intParam("category_id", 0)) {
                    goods.add(o);
                }
            }
            String by = req.param("order_by");
            String key = "order_count".equals(by) || "price".equals(by) ? by : "id";
            Comparator<Object> order = Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue(key));
            goods.sort("asc".equals(req.param("sort")) ? order : order.reversed());
            JSONArray list = new JSONArray();
            for (Object o : req.page(goods, PAGE)) {
                list.add(item((JSONObject) o));
            }
            JSONObject data = new JSONObject();
            data.put("CateList", list);
            data.put("PageCount", Req.pages(goods.size(), PAGE));
            return data;
        });
        // The item and its page (served under /files/supplies/).
        server.route("school_helps_view", req -> {
            req.user();
            JSONObject s = store.need("supplies", req.intParam("id", 0), "没有这个商品");
            String path = "/files/supplies/" + s.getIntValue("id") + ".html";
            String html = "<html><body><h3>" + s.getString("title") + "</h3><p>" + s.getString("content")
                    + "</p></body></html>";
            store.files.put(path, new Store.Blob("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
            JSONObject d = item(s);
            d.put("url", server.url() + path);
            for (String k : new String[]{"old_price", "order_count", "is_enable"}) {
                d.put(k, s.get(k));
            }
            JSONObject data = new JSONObject();
            data.put("SchoolHelpsInfo", d);
            return data;
        });
        // POST orders one item (an unpaid order of type 11); GET is that order's detail.
        server.route("school_help_order", req -> {
            JSONObject user = req.user();
            if ("GET".equals(req.method)) {
                JSONObject order = Orders.own(store, user, req.intParam("school_help_order_id", 0));
                if (order.getIntValue("type") != 11) {
                    throw Reply.refused("没有这个订单");
                }
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"pic", "title", "count", "amount", "type_id", "surname",
                        "out_trade_no", "created_at"}) {
                    d.put(k, order.get(k));
                }
                d.put("school_title", order.getString("telephone"));
                d.put("site", order.getString("address"));
                JSONObject data = new JSONObject();
                data.put("school_help_order", d);
                return data;
            }
            JSONObject s = store.need("supplies", req.intParam("school_help_id", 0), "没有这个商品");
            if (!s.getBooleanValue("is_enable")) {
                throw Reply.refused("该商品暂不可购买");
            }
            String surname = req.need("surname", "请填写收件人姓名");
            String telephone = req.need("telephone", "请填写联系方式");
            String address = req.need("address", "请填写收货地址");
            JSONObject order = Orders.create(store, user, 11, s.getString("title"), s.getDoubleValue("price"), null);
            order.put("school_help_id", s.getIntValue("id"));
            order.put("count", 1);
            order.put("surname", surname);
            order.put("telephone", telephone);
            order.put("address", address);
            // the order list shows class_name as the address
            order.put("class_name", address);
            return Orders.orderNo(order);
        });
    }

    /** A SchoolHelpList / AdBeen: id, title, price. */
    private static JSONObject item(JSONObject s) {
        JSONObject i = new JSONObject(true);
        i.put("id", s.getIntValue("id"));
        i.put("title", s.getString("title"));
        i.put("price", s.getDoubleValue("price"));
        return i;
    }
}
