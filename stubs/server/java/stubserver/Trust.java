package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Trusteeship: personalised courses (catalogue, detail, teachers, ratings, orders, leaves and
 * refunds) and the 普惠 午托 / 晚托 packages of each school with their orders and order detail.
 */
class Trust {
    private static final String WEEK = "一二三四五六日";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(StubServer server) {
        Store store = server.store;
        // 个性课程: the categories, each with its courses.
        server.route("trust_course", req -> {
            req.user();
            JSONArray list = new JSONArray();
            for (Object o : store.list("trust_categories")) {
                JSONObject category = (JSONObject) o;
                JSONArray courses = new JSONArray();
                for (Object c : store.list("trust_courses")) {
                    if (((JSONObject) c).getIntValue("category_id") == category.getIntValue("id")) {
                        courses.add(course(store, (JSONObject) c));
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("id", category.getIntValue("id"));
                item.put("title", category.getString("title"));
                item.put("data", courses);
                list.add(item);
            }
            return data("courseList", list);
        });
        server.route("trust_course_detail", req -> {
            req.user();
            JSONObject stored = store.need("trust_courses", req.intParam("trust_course_id", 0), "没有这个课程");
            JSONObject course = course(store, stored);
            course.put("url", server.url() + page(store, stored));
            JSONArray comments = new JSONArray();
            for (Object o : store.list("trust_remarks")) {
                if (((JSONObject) o).getIntValue("trust_course_id") == stored.getIntValue("id")) {
                    comments.add(0, o);
                }
            }
            course.put("comments", comments);
            course.put("comment_count", comments.size());
            return data("trust_course", course);
        });
        server.route("get_trust_teachers", req -> {
            req.user();
            JSONObject course = store.need("trust_courses", req.intParam("trust_course_id", 0), "没有这个课程");
            JSONArray teachers = new JSONArray();
            for (Object id : course.getJSONArray("teacher_ids")) {
                teachers.add(store.find("trust_teachers", (Integer) id));
            }
            return data("teachers", teachers);
        });
        // 云点评: one rating per request, shown first among the course's comments.
        server.route("trust_online_remark", req -> {
            JSONObject user = req.user();
            JSONObject course = store.need("trust_courses", req.intParam("trust_course_id", 0), "没有这个课程");
            int score = req.intParam("score", 0);
            if (score < 1 || score > 5) {
                throw Reply.refused("请先打个分！");
            }
            JSONObject remark = new JSONObject(true);
            remark.put("trust_course_id", course.getIntValue("id"));
            remark.put("user_id", user.getIntValue("id"));
            remark.put("content", req.need("content", "给点建议或意见吧！"));
            remark.put("score", score);
            remark.put("created_at", LocalDate.now().format(DAY));
            store.add("trust_remarks", remark);
            return null;
        });
        // CourseID carries every chosen course id, comma-separated.
        server.route("submit_person_course", req -> {
            JSONObject user = req.user();
            List<JSONObject> courses = new ArrayList<>();
            double amount = 0;
            int quantity = 0;
            JSONArray times = new JSONArray();
            for (String id : req.need("CourseID", "请选择课程").split(",")) {
                JSONObject course = store.need("trust_courses", Integer.parseInt(id.trim()), "没有这个课程");
                courses.add(course);
                amount += course.getDoubleValue("total");
                quantity += course.getIntValue("quantity");
                times.addAll(course.getJSONArray("school_times"));
            }
            String title = courses.get(0).getString("title")
                    + (courses.size() > 1 ? "等" + courses.size() + "门课程" : "");
            JSONObject order = order(store, user, req, 2, title, amount);
            JSONArray ids = new JSONArray();
            TreeSet<String> lessons = new TreeSet<>();
            for (JSONObject course : courses) {
                ids.add(course.getIntValue("id"));
                lessons.addAll(lessons(course));
            }
            order.put("course_ids", ids);
            order.put("count", courses.size());
            order.put("quantity", quantity);
            order.put("school_time", times);
            order.put("lessons", new JSONArray(new ArrayList<>(lessons)));
            return Orders.orderNo(order);
        });
        // 个性托管 order detail; the leave screen reads its title, times, amount and leave types.
        server.route("trust_order_info", req -> {
            JSONObject order = trustOrder(store, req);
            JSONObject detail = (JSONObject) order.clone();
            detail.put("school_title", school(store, order));
            detail.put("has_leave", has(store, "trust_leaves", order));
            detail.put("has_refund", has(store, "trust_refunds", order));
            detail.put("tips", "请至少提前一天请假，请假的课时不退费，可在学期内补课");
            detail.put("leave_types", store.list("trust_leave_types"));
            return data("order_detail", detail);
        });
        // One month of the lessons still ahead that are not on leave yet; query_time "" is the first.
        server.route("trust_leave_add", req -> {
            JSONObject order = trustOrder(store, req);
            List<LocalDate> open = open(store, order);
            if (open.isEmpty()) {
                throw Reply.refused("没有可以请假的课程");
            }
            String query = req.param("query_time");
            YearMonth month = query == null || query.isEmpty() ? YearMonth.from(open.get(0))
                    : YearMonth.of(Integer.parseInt(query.split("-")[0]), Integer.parseInt(query.split("-")[1]));
            JSONArray dates = new JSONArray();
            for (LocalDate day : open) {
                if (YearMonth.from(day).equals(month)) {
                    dates.add(data("date", day.format(DAY)));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("start", yearMonth(YearMonth.from(open.get(0))));
            data.put("end", yearMonth(YearMonth.from(open.get(open.size() - 1))));
            data.put("query_time", yearMonth(month));
            data.put("month_range", month.getMonthValue() + "月共" + dates.size() + "节课可请假");
            data.put("dates", dates);
            return data;
        });
        server.route("trust_leave_create", req -> {
            JSONObject order = trustOrder(store, req);
            paid(order, "请假");
            JSONObject leave = request(store, req, order);
            String type = req.param("type_title");
            boolean known = false;
            for (Object t : store.list("trust_leave_types")) {
                known |= ((JSONObject) t).getString("title").equals(type);
            }
            if (!known) {
                throw Reply.refused("请选择请假类型");
            }
            List<String> open = new ArrayList<>();
            for (LocalDate day : open(store, order)) {
                open.add(day.format(DAY));
            }
            JSONArray dates = req.json().getJSONArray("leave_dates");
            if (dates == null || dates.isEmpty()) {
                throw Reply.refused("请选择要请假的日期");
            }
            for (Object day : dates) {
                if (!open.contains(day)) {
                    throw Reply.refused(day + "不能请假");
                }
            }
            leave.put("type_title", type);
            leave.put("leave_dates", String.join(",", dates.toJavaList(String.class)));
            JSONArray pics = new JSONArray();
            for (Object path : req.json().getJSONArray("pics")) {
                JSONObject pic = new JSONObject(true);
                pic.put("pic", server.url() + path);
                pic.put("thumb", server.url() + path);
                pics.add(pic);
            }
            leave.put("pics", pics);
            store.add("trust_leaves", leave);
            return null;
        });
        server.route("trust_refund_add", req -> {
            trustOrder(store, req);
            return data("order_detail", data("tips", "退款审核通过后，未上课时的费用将在3个工作日内原路退回"));
        });
        server.route("trust_refund", req -> {
            JSONObject order = trustOrder(store, req);
            paid(order, "退款");
            if (has(store, "trust_refunds", order)) {
                throw Reply.refused("该订单已申请过退款");
            }
            JSONObject refund = request(store, req, order);
            refund.put("leave_dates", LocalDate.now().format(DAY));
            store.add("trust_refunds", refund);
            return null;
        });
        server.route("get_trust_leave_list", req -> records(store, req, "trust_leaves"));
        server.route("get_trust_refund", req -> records(store, req, "trust_refunds"));

        // 普惠午托 of the current child's school: all its weeks, with the bundled meal if any. The
        // meal screen reads it too: type_id "2" (the school is 普惠) hands it over to 普惠托管.
        server.route("get_puhui_wutuo", req -> {
            JSONObject pack = puhui(store, req, 1, "午托");
            JSONObject quality = ordinary(pack, "type");
            double total = quality.getDoubleValue("total");
            JSONObject data = new JSONObject(true);
            data.put("type_id", "2");
            JSONObject meal = pack.getJSONObject("meal");
            if (meal != null) {
                JSONObject catering = (JSONObject) meal.clone();
                catering.remove("content");
                catering.put("id", meal.getIntValue("setmeal_id"));
                catering.put("url", server.url() + page(store, meal));
                data.put("catering_info", catering);
                total += meal.getDoubleValue("price");
            }
            data.put("quality_info", quality);
            data.put("quality_id", pack.getIntValue("id"));
            data.put("total", money(total));
            return data;
        });
        server.route("get_puhui_wantuo", req -> data("quality_info", ordinary(puhui(store, req, 2, "晚托"), "type")));
        // The lunch (1) or dinner (2) week grid of TrusteeshipActivity's 普惠 tab.
        server.route("quality_order_add", req -> {
            int type = req.intParam("type_id", 0);
            return data("quality", ordinary(puhui(store, req, type, type == 1 ? "午托" : "晚托"), "weeks"));
        });
        server.route("submit_wutuo_order", req -> wutuo(store, req, null));
        server.route("submit_wutuo_taocan", req -> {
            JSONObject pack = store.need("puhui", req.intParam("quality_id", 0), "没有这个托管服务");
            JSONObject meal = pack.getJSONObject("meal");
            if (meal == null || meal.getIntValue("setmeal_id") != req.intParam("setmeal_id", 0)) {
                throw Reply.refused("没有这个营养餐套餐");
            }
            return wutuo(store, req, meal);
        });
        // The chosen slots come as week_no_<week id>; each week with one counts all its days.
        server.route("submit_wantuo_order", req -> {
            JSONObject user = req.user();
            JSONObject pack = store.need("puhui", req.intParam("quality_id", 0), "没有这个托管服务");
            int days = 0;
            StringBuilder times = new StringBuilder();
            for (Object o : ordinary(pack, "weeks").getJSONArray("weeks")) {
                JSONObject week = (JSONObject) o;
                JSONArray chosen = req.json().getJSONArray("week_no_" + week.getIntValue("id"));
                boolean any = false;
                for (Object s : week.getJSONArray("weekList")) {
                    JSONObject slot = (JSONObject) s;
                    if (chosen != null && chosen.contains(String.valueOf(slot.getIntValue("id")))) {
                        any = true;
                        times.append(times.length() == 0 ? "" : "\n").append(week.getString("title"))
                                .append(" ").append(slot.getString("specific_time"));
                    }
                }
                days += any ? week.getIntValue("week_count") : 0;
            }
            if (days == 0) {
                throw Reply.refused("请选择托管时间");
            }
            JSONObject order = order(store, user, req, 3, pack.getString("title"), days * pack.getDoubleValue("price"));
            order.put("count", days);
            order.put("quantity", days);
            order.put("schoolTime", times.toString());
            return Orders.orderNo(order);
        });
        // 普惠 order detail.
        server.route("quality_order", req -> {
            JSONObject order = Orders.own(store, req.user(), req.intParam("order_id", 0));
            JSONObject detail = (JSONObject) order.clone();
            detail.put("school_title", school(store, order));
            return data("order_detail", detail);
        });
    }

    private static JSONObject data(String key, Object value) {
        JSONObject data = new JSONObject(true);
        data.put(key, value);
        return data;
    }

    /** A course as the app reads it: its paid orders fill order_count and, at capacity, is_full. */
    private static JSONObject course(Store store, JSONObject stored) {
        int orders = 0;
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            JSONArray ids = order.getJSONArray("course_ids");
            if (ids != null && ids.contains(stored.getIntValue("id")) && order.getIntValue("type_id") > 0) {
                orders++;
            }
        }
        JSONObject course = (JSONObject) stored.clone();
        course.remove("content");
        course.put("small", course.getString("pic"));
        course.put("order_count", orders);
        course.put("is_full", orders >= stored.getIntValue("capacity"));
        return course;
    }

    /** The page of a course or meal, made from its "content" once and kept with the files. */
    private static String page(Store store, JSONObject o) {
        if (o.getString("page") == null) {
            String html = "<html><body>" + o.getString("content") + "</body></html>";
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            o.put("page", store.saveFile("pages", "text/html; charset=utf-8", bytes));
        }
        return o.getString("page");
    }

    /** The dates of a course's lessons: from the day after today, on its weekdays, quantity of them. */
    private static List<String> lessons(JSONObject course) {
        List<String> days = new ArrayList<>();
        for (LocalDate day = LocalDate.now(); days.size() < course.getIntValue("quantity"); ) {
            day = day.plusDays(1);
            for (Object t : course.getJSONArray("school_times")) {
                if (((JSONObject) t).getIntValue("week") == day.getDayOfWeek().getValue()) {
                    days.add(day.format(DAY));
                }
            }
        }
        return days;
    }

    /** The order's lessons after today not yet asked off. */
    private static List<LocalDate> open(Store store, JSONObject order) {
        List<String> off = new ArrayList<>();
        for (Object o : store.list("trust_leaves")) {
            if (((JSONObject) o).getIntValue("order_id") == order.getIntValue("id")) {
                off.addAll(java.util.Arrays.asList(((JSONObject) o).getString("leave_dates").split(",")));
            }
        }
        List<LocalDate> open = new ArrayList<>();
        for (Object d : order.getJSONArray("lessons")) {
            LocalDate day = LocalDate.parse((String) d, DAY);
            if (day.isAfter(LocalDate.now()) && !off.contains(d)) {
                open.add(day);
            }
        }
        return open;
    }

    private static String yearMonth(YearMonth month) {
        return month.getYear() + "-" + month.getMonthValue();
    }

    private static JSONObject trustOrder(Store store, Req req) throws Reply {
        JSONObject order = Orders.own(store, req.user(), req.intParam("order_id", 0));
        if (order.getIntValue("type") != 2) {
            throw Reply.refused("这不是个性托管订单");
        }
        return order;
    }

    private static void paid(JSONObject order, String what) throws Reply {
        if (order.getIntValue("type_id") != 1) {
            throw Reply.refused("只有已付款的订单可以申请" + what);
        }
    }

    private static boolean has(Store store, String list, JSONObject order) {
        for (Object o : store.list(list)) {
            if (((JSONObject) o).getIntValue("order_id") == order.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    /** A leave or refund request of the order: phone and reason, pending. */
    private static JSONObject request(Store store, Req req, JSONObject order) throws Reply {
        String phone = req.need("telephone", "请填写手机号码");
        if (!phone.matches(Account.PHONE)) {
            throw Reply.refused("请输入正确的手机号码");
        }
        JSONObject r = new JSONObject(true);
        r.put("order_id", order.getIntValue("id"));
        r.put("telephone", phone);
        r.put("title", req.need("title", "请填写备注信息"));
        r.put("status", 0);
        r.put("status_text", "等待学校审核");
        r.put("created_at", LocalDate.now().format(DAY));
        return r;
    }

    private static JSONObject records(Store store, Req req, String list) throws Reply {
        JSONObject order = trustOrder(store, req);
        JSONArray records = new JSONArray();
        for (Object o : store.list(list)) {
            if (((JSONObject) o).getIntValue("order_id") == order.getIntValue("id")) {
                records.add(0, o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("title", order.getString("title"));
        data.put("quantity", order.getIntValue("quantity"));
        data.put("school_time", order.getJSONArray("school_time"));
        data.put("price", "￥" + money(order.getDoubleValue("amount")));
        data.put("leave_list", records);
        return data;
    }

    /** The current child's school's package of that type (1 午托, 2 晚托), or error_code 1. */
    private static JSONObject puhui(Store store, Req req, int type, String name) throws Reply {
        JSONObject child = Children.current(store, req.user());
        for (Object o : store.list("puhui")) {
            JSONObject pack = (JSONObject) o;
            if (pack.getIntValue("school_id") == child.getIntValue("school_id") && pack.getIntValue("type") == type) {
                return pack;
            }
        }
        throw Reply.noService("孩子所在学校暂未开通普惠" + name + "服务");
    }

    /**
     * An Ordinary: the package's weekdays (under weeksKey) with its time slots; each week counts
     * its days from start_date to end_date, and total is every week at the daily price.
     */
    private static JSONObject ordinary(JSONObject pack, String weeksKey) {
        LocalDate start = LocalDate.parse(pack.getString("start_date"), DAY);
        LocalDate end = LocalDate.parse(pack.getString("end_date"), DAY);
        JSONArray weeks = new JSONArray();
        int days = 0;
        for (Object d : pack.getJSONArray("days")) {
            int weekday = (Integer) d;
            int count = 0;
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                count += day.getDayOfWeek().getValue() == weekday ? 1 : 0;
            }
            JSONArray slots = new JSONArray();
            JSONArray times = pack.getJSONArray("slots");
            for (int i = 0; i < times.size(); i++) {
                JSONObject slot = new JSONObject(true);
                slot.put("id", weekday * 10 + i + 1);
                slot.put("specific_time", times.getString(i));
                slots.add(slot);
            }
            JSONObject week = new JSONObject(true);
            week.put("id", weekday);
            week.put("title", "周" + WEEK.charAt(weekday - 1));
            week.put("site", pack.getString("site"));
            week.put("week_count", count);
            week.put("weekList", slots);
            weeks.add(week);
            days += count;
        }
        JSONObject quality = new JSONObject(true);
        quality.put("quality_id", pack.getIntValue("id"));
        quality.put("title", pack.getString("title"));
        quality.put("price", pack.getDoubleValue("price"));
        quality.put("total", money(days * pack.getDoubleValue("price")));
        quality.put("start_date", pack.getString("start_date"));
        quality.put("end_date", pack.getString("end_date"));
        quality.put(weeksKey, weeks);
        return quality;
    }

    /** A 午托 order of every week of the package, with the bundled meal when meal is given. */
    private static Object wutuo(Store store, Req req, JSONObject meal) throws Reply {
        JSONObject user = req.user();
        JSONObject pack = store.need("puhui", req.intParam("quality_id", 0), "没有这个托管服务");
        JSONObject quality = ordinary(pack, "weeks");
        double amount = quality.getDoubleValue("total") + (meal == null ? 0 : meal.getDoubleValue("price"));
        String title = pack.getString("title") + (meal == null ? "" : "+" + meal.getString("title"));
        JSONObject order = order(store, user, req, 3, title, amount);
        int days = 0;
        StringBuilder times = new StringBuilder();
        for (Object o : quality.getJSONArray("weeks")) {
            days += ((JSONObject) o).getIntValue("week_count");
            times.append(times.length() == 0 ? "" : "、").append(((JSONObject) o).getString("title"));
        }
        order.put("count", 1);
        order.put("quantity", days);
        order.put("schoolTime", times + " " + String.join(" ", pack.getJSONArray("slots").toJavaList(String.class)));
        return Orders.orderNo(order);
    }

    /** An unpaid order for the student named in the request (the form's name, grade and class). */
    private static JSONObject order(Store store, JSONObject user, Req req, int type, String title, double amount)
            throws Reply {
        String surname = req.need("surname", "姓名不能为空");
        String grades = req.need("grades", "年级不能为空");
        String classes = req.need("classes", "班级不能为空");
        JSONObject order = Orders.create(store, user, type, title, amount, null);
        order.put("surname", surname);
        order.put("class_name", grades + classes);
        order.put("site", req.param("site") == null ? "" : req.param("site"));
        JSONObject child = store.find("students", user.getIntValue("current_student"));
        if (child != null) {
            order.put("school_id", child.getIntValue("school_id"));
        }
        return order;
    }

    private static String school(Store store, JSONObject order) {
        JSONObject school = store.find("schools", order.getIntValue("school_id"));
        return school == null ? "" : school.getString("title");
    }

    private static String money(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
