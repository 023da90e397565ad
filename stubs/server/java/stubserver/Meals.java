package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nutritious meals: caterers ("caterings", each serving its school_ids) with their plans
 * ("setmeals"), the meal news, the 普惠午托 packages that bundle a plan, meal orders (type 1),
 * and their leaves and refunds, kept per order.
 */
class Meals {
    /** Dates as the app's pickers give them: 2019-3-8. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    static void register(StubServer server) {
        Store store = server.store;
        // Each caterer's qualification page and menu, and each news page, at the paths the data names.
        for (Object o : store.list("caterings")) {
            JSONObject c = (JSONObject) o;
            page(store, c.getString("url"), c.getString("title"), c.getString("intro"));
            StringBuilder menu = new StringBuilder();
            for (JSONObject plan : plans(store, c.getIntValue("id"), 0)) {
                menu.append(plan.getString("title")).append("：￥").append(plan.getString("price")).append("<br>");
            }
            page(store, c.getString("set_meal_url"), c.getString("title") + " 套餐", menu.toString());
        }
        for (Object o : store.list("meal_news")) {
            JSONObject n = (JSONObject) o;
            page(store, n.getString("url"), n.getString("title"), n.getString("content"));
        }
        server.route("meal_all", req -> {
            JSONObject child = Children.current(store, req.user());
            JSONArray list = new JSONArray();
            JSONObject first = null;
            for (JSONObject plan : plans(store, 0, child.getIntValue("school_id"))) {
                list.add(plan(server, plan));
                if (first == null) {
                    first = store.find("caterings", plan.getIntValue("catering_id"));
                }
            }
            JSONArray news = new JSONArray();
            for (Object o : store.list("meal_news")) {
                JSONObject n = (JSONObject) o;
                JSONObject e = new JSONObject(true);
                for (String key : new String[]{"title", "cover", "pageviews", "add_time"}) {
                    e.put(key, n.getString(key));
                }
                e.put("url", url(server, n.getString("url")));
                news.add(e);
            }
            JSONObject data = new JSONObject(true);
            data.put("is_enable", first != null);
            data.put("tips", first != null ? "" : child.getString("surname") + "所在学校暂未开通营养餐服务");
            data.put("cateringlist", list);
            data.put("catering_newes", news);
            data.put("banner", first == null ? "" : url(server, first.getString("pic")));
            data.put("content_url", first == null ? "" : url(server, first.getString("url")));
            return data;
        });
        server.route("meal_order_submit", req -> {
            JSONObject user = req.user();
            JSONObject child = Children.current(store, user);
            JSONObject plan = store.need("setmeals", req.intParam("setmeal_id", 0), "没有这个套餐");
            if (!serves(store, plan, child.getIntValue("school_id"))) {
                throw Reply.refused("该套餐不为孩子所在学校供餐");
            }
            String surname = req.need("surname", "请填写学生姓名");
            String grades = req.need("grades", "请选择年级");
            String classes = req.need("classes", "请选择班级");
            JSONObject order = Orders.create(store, user, 1, plan.getString("title"),
                    Double.parseDouble(plan.getString("price")), child);
            order.put("setmeal_id", plan.getIntValue("id"));
            order.put("surname", surname);
            order.put("class_name", grades + classes);
            order.put("school_title", store.find("schools", child.getIntValue("school_id")).getString("title"));
            order.put("site", req.param("site") == null ? "" : req.param("site"));
            // Meals are served from the next day for the plan's days.
            LocalDate start = LocalDate.now().plusDays(1);
            order.put("start_date", start.format(DAY));
            order.put("end_date", start.plusDays(plan.getIntValue("days") - 1).format(DAY));
            return Orders.orderNo(order);
        });
        server.route("catering_order", req -> {
            JSONObject order = meal(store, req);
            JSONObject d = new JSONObject(true);
            for (String key : new String[]{"id", "type", "type_id", "title", "pic", "amount", "surname",
                    "school_title", "class_name", "site", "out_trade_no", "created_at"}) {
                d.put(key, order.get(key));
            }
            d.put("count", 1);
            d.put("has_leave", !records(store, "catering_leaves", order).isEmpty());
            d.put("has_refund", !records(store, "catering_refunds", order).isEmpty());
            return detail(d);
        });
        // The leave form's date range: from tomorrow (or the plan's first day) to its last day.
        server.route("catering_leave_add", req -> {
            JSONObject order = meal(store, req);
            JSONObject d = new JSONObject(true);
            d.put("start_date", firstLeaveDay(order).format(DAY));
            d.put("end_date", order.getString("end_date"));
            d.put("tips", "请至少提前一天请假，请假日的餐费在服务期结束后退还。服务期：" + order.getString("start_date")
                    + " 至 " + order.getString("end_date"));
            return detail(d);
        });
        server.route("catering_refund_add", req -> {
            JSONObject order = meal(store, req);
            JSONObject d = new JSONObject(true);
            d.put("start_date", order.getString("start_date"));
            d.put("end_date", order.getString("end_date"));
            d.put("tips", "退款申请审核通过后，未用餐天数的餐费将原路退回，套餐自" + firstLeaveDay(order).format(DAY) + "起失效。");
            return detail(d);
        });
        server.route("catering_leave_create", req -> {
            JSONObject order = paid(store, req);
            JSONObject leave = record(req, order);
            LocalDate start = day(req.need("start_date", "请选择开始时间"));
            LocalDate end = day(req.need("end_date", "请填写结束时间"));
            if (end.isBefore(start)) {
                throw Reply.refused("结束时间不能早于开始时间");
            }
            if (start.isBefore(firstLeaveDay(order)) || end.isAfter(day(order.getString("end_date")))) {
                throw Reply.refused("请假日期不在可请假的时间内");
            }
            StringBuilder dates = new StringBuilder();
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                dates.append(dates.length() == 0 ? "" : ",").append(d.format(DAY));
            }
            leave.put("leave_dates", dates.toString());
            leave.put("status_text", "请假已提交，共" + (end.toEpochDay() - start.toEpochDay() + 1) + "天");
            store.add("catering_leaves", leave);
            return null;
        });
        server.route("catering_refund", req -> {
            JSONObject order = paid(store, req);
            if (!records(store, "catering_refunds", order).isEmpty()) {
                throw Reply.refused("该订单已申请退款");
            }
            JSONObject refund = record(req, order);
            refund.put("leave_dates", firstLeaveDay(order).format(DAY));
            refund.put("status_text", "退款审核中");
            store.add("catering_refunds", refund);
            return null;
        });
        server.route("get_catering_leave_list", req -> records(server, req, "catering_leaves"));
        server.route("get_catering_refund", req -> records(server, req, "catering_refunds"));
    }

    /** A Cateringlist: the plan, its id also as setmeal_id, and its caterer's menu page. */
    private static JSONObject plan(StubServer server, JSONObject plan) {
        JSONObject e = new JSONObject(true);
        e.put("id", plan.getIntValue("id"));
        e.put("setmeal_id", plan.getIntValue("id"));
        e.put("title", plan.getString("title"));
        e.put("price", plan.getString("price"));
        JSONObject c = server.store.find("caterings", plan.getIntValue("catering_id"));
        e.put("url", url(server, c.getString("set_meal_url")));
        return e;
    }

    /** The plans of one caterer (cateringId > 0) or of those serving a school (schoolId > 0). */
    private static List<JSONObject> plans(Store store, int cateringId, int schoolId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("setmeals")) {
            JSONObject plan = (JSONObject) o;
            if (cateringId > 0 ? plan.getIntValue("catering_id") == cateringId : serves(store, plan, schoolId)) {
                out.add(plan);
            }
        }
        return out;
    }

    private static boolean serves(Store store, JSONObject plan, int schoolId) {
        JSONObject c = store.find("caterings", plan.getIntValue("catering_id"));
        return c != null && c.getJSONArray("school_ids").contains(schoolId);
    }

    /** The user's own meal order named by order_id. */
    private static JSONObject meal(Store store, Req req) throws Reply {
        JSONObject order = Orders.own(store, req.user(), req.intParam("order_id", 0));
        if (order.getIntValue("type") != 1) {
            throw Reply.refused("不是营养餐订单");
        }
        return order;
    }

    /** A meal order that is paid and not yet refunded or finished. */
    private static JSONObject paid(Store store, Req req) throws Reply {
        JSONObject order = meal(store, req);
        if (order.getIntValue("type_id") != 1) {
            throw Reply.refused(order.getIntValue("type_id") == 0 ? "订单未付款" : "订单已结束");
        }
        return order;
    }

    /** A new leave or refund of the order from the form's phone and remark. */
    private static JSONObject record(Req req, JSONObject order) throws Reply {
        JSONObject r = new JSONObject(true);
        r.put("order_id", order.getIntValue("id"));
        r.put("telephone", req.need("telephone", "请填写手机号码"));
        r.put("title", req.need("title", "请填写备注信息"));
        r.put("status", 0);
        r.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return r;
    }

    private static JSONArray records(Store store, String list, JSONObject order) {
        JSONArray out = new JSONArray();
        for (Object o : store.list(list)) {
            if (((JSONObject) o).getIntValue("order_id") == order.getIntValue("id")) {
                out.add(o);
            }
        }
        return out;
    }

    /** A JsonLeaveListBean: the order's title and price over its leaves or refunds. */
    private static JSONObject records(StubServer server, Req req, String list) throws Reply {
        JSONObject order = meal(server.store, req);
        JSONObject data = new JSONObject(true);
        data.put("title", order.getString("title"));
        data.put("price", String.format("￥%.2f", order.getDoubleValue("amount")));
        data.put("quantity", 1);
        data.put("school_time", new JSONArray());
        data.put("leave_list", records(server.store, list, order));
        return data;
    }

    private static LocalDate firstLeaveDay(JSONObject order) {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        LocalDate start = day(order.getString("start_date"));
        return start.isAfter(tomorrow) ? start : tomorrow;
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            return LocalDate.MIN;
        }
    }

    private static JSONObject detail(JSONObject d) {
        JSONObject data = new JSONObject();
        data.put("order_detail", d);
        return data;
    }

    /** A path of the data file as a full URL; none stays "". */
    private static String url(StubServer server, String path) {
        return path == null || path.isEmpty() ? "" : server.url() + path;
    }

    private static void page(Store store, String path, String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
        store.files.put(path, new Store.Blob("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
    }
}
