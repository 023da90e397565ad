package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** Home, research trips, quality education, news, online courses, daily questions, ratings and my future. */
class Content {
    private static final int PAGE_SIZE = 4;
    /** Lets the trip and course pages report their height and the tops of their four sections. */
    private static final String SCRIPT = "<script>function getBodyHeight(){return String(document.body.scrollHeight);}"
            + "function getTopDistance(){var t=[];for(var i=0;i<4;i++){var e=document.getElementById('s'+i);"
            + "t.push(e?e.offsetTop:0);}return t.join('-');}</script>";

    static void register(StubServer server) {
        Store store = server.store;
        // 首页, for visitors too: banners (extras is the JSON text JumpForID reads), the best-rated
        // trips and courses, and the latest articles.
        server.route("get_home_info", req -> {
            JSONArray banners = new JSONArray();
            for (Object o : store.list("home_banners")) {
                JSONObject b = new JSONObject(true);
                b.put("pic", "");
                b.put("extras", ((JSONObject) o).getJSONObject("extras").toJSONString());
                banners.add(b);
            }
            List<JSONObject> hot = new ArrayList<>();
            for (Object o : store.list("research_studies")) {
                hot.add(hotItem((JSONObject) o, 0));
            }
            for (Object o : store.list("quality_educations")) {
                hot.add(hotItem((JSONObject) o, 1));
            }
            hot.sort(Comparator.comparingDouble((JSONObject h) -> -h.getDoubleValue("score")));
            JSONArray articles = new JSONArray();
            for (JSONObject n : news(store, c -> c < 7)) {
                if (articles.size() < 3) {
                    JSONObject a = new JSONObject(true);
                    a.put("pic", "");
                    a.put("title", n.getString("title"));
                    a.put("pageviews", n.getIntValue("pageviews"));
                    a.put("site", n.getString("site"));
                    a.put("url", newsPage(server, n));
                    a.put("tag", n.getJSONArray("tag"));
                    articles.add(a);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("bannerList", banners);
            data.put("home_items", hot.subList(0, Math.min(4, hot.size())));
            data.put("information_list", articles);
            return data;
        });
        // A visitor or a call without a token has no messages.
        server.route("get_unread_messages", req -> {
            int count = 0;
            JSONObject user = req.token() == null ? null : store.userByToken(req.token());
            for (Object o : store.list("messages")) {
                JSONObject m = (JSONObject) o;
                if (user != null && m.getIntValue("user_id") == user.getIntValue("id") && !m.getBooleanValue("is_read")) {
                    count++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("unread_count", count);
            return data;
        });

        // 研学: the home grid of every trip, and each camp's list (category_id 1 国外营, 2 国内营, 3 亲子营).
        server.route("get_study_list", req -> {
            JSONArray out = new JSONArray();
            for (Object o : store.list("research_studies")) {
                JSONObject r = (JSONObject) o;
                JSONObject s = pick(r, "id", "title", "service_name", "type_title");
                s.put("price", money(r.getDoubleValue("price")));
                s.put("score", r.getString("score"));
                out.add(s);
            }
            return paged(out, req, "study_list", "Count", "PageCount");
        });
        server.route("get_research_list", req -> {
            int category = req.intParam("category_id", 0);
            JSONArray out = new JSONArray();
            for (Object o : store.list("research_studies")) {
                JSONObject r = (JSONObject) o;
                if (r.getIntValue("category_id") == category) {
                    JSONObject s = pick(r, "id", "title", "site", "place", "enrol_target", "price", "day_count");
                    s.put("people_count", peopleCount(store, r));
                    out.add(s);
                }
            }
            return paged(out, req, "research_list", "Count", "PageCount");
        });
        server.route("research_study", req -> {
            JSONObject user = req.user();
            JSONObject r = store.need("research_studies", req.intParam("research_study_id", 0), "没有这个研学");
            JSONObject s = pick(r, "title", "price");
            s.put("is_user_book", booking(store, user, r.getIntValue("id")) != null);
            s.put("people_count", peopleCount(store, r));
            JSONArray avatars = new JSONArray();
            for (Object o : store.list("orders")) {
                JSONObject u = store.find("users", ((JSONObject) o).getIntValue("user_id"));
                if (isBooking((JSONObject) o, r.getIntValue("id")) && avatars.size() < 3 && u.getString("pic") != null) {
                    avatars.add(u.getString("pic"));
                }
            }
            s.put("avatar_list", avatars);
            s.put("url", tripPage(server, r));
            JSONArray items = new JSONArray();
            String[][] rows = {{"出发地", "site"}, {"目的地", "place"}, {"适合对象", "enrol_target"}, {"行程天数", "day_count"}};
            for (String[] row : rows) {
                JSONObject item = new JSONObject(true);
                item.put("title", row[0]);
                item.put("value", r.getString(row[1]));
                items.add(item);
            }
            s.put("items", items);
            JSONObject data = new JSONObject();
            data.put("research_study", s);
            return data;
        });
        // 预约报名: an unpaid order of type 9 holding the form; one booking per user and trip.
        server.route("research_study_book", req -> {
            JSONObject user = req.user();
            JSONObject r = store.need("research_studies", req.intParam("research_study_id", 0), "没有这个研学");
            String[][] fields = {{"student_surname", "请输入学生姓名"}, {"surname", "请输入家长姓名"},
                    {"telephone", "请输入手机号码"}, {"province", "请输入所在省份"}, {"city", "请输入所在城市"}, {"area", "请输入所在区县"}};
            JSONObject form = new JSONObject(true);
            for (String[] f : fields) {
                form.put(f[0], req.need(f[0], f[1]));
            }
            Account.phone(req);
            if (booking(store, user, r.getIntValue("id")) != null) {
                throw Reply.refused("您已预约过该研学");
            }
            JSONObject order = Orders.create(store, user, 9, r.getString("title"), r.getDoubleValue("price"),
                    store.find("students", user.getIntValue("current_student")));
            order.put("research_study_id", r.getIntValue("id"));
            order.put("site", r.getString("site"));
            order.putAll(form);
            // The order shows the student booked; the form's surname is the parent's.
            order.put("parent_surname", form.getString("surname"));
            order.put("surname", form.getString("student_surname"));
            return Orders.orderNo(order);
        });

        // 素质教育: the list (home grid and CompetenceEducationActivity read their own keys) and the detail.
        // order_by price (cheapest first), enrolment (most enrolled first), mechanism (by
        // institution), else the stored order.
        server.route("get_education_list", req -> {
            JSONArray out = new JSONArray();
            List<Object> educations = new ArrayList<>(store.list("quality_educations"));
            String by = req.param("order_by");
            if ("price".equals(by)) {
                educations.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("price")));
            } else if ("enrolment".equals(by)) {
                educations.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("order_count")));
            } else if ("mechanism".equals(by)) {
                educations.sort(Comparator.comparing(o -> ((JSONObject) o).getString("service_title")));
            }
            for (Object o : educations) {
                JSONObject e = (JSONObject) o;
                JSONObject s = pick(e, "id", "title", "service_title", "type_title", "score");
                s.put("price", money(e.getDoubleValue("price")));
                s.put("url", coursePage(server, e));
                s.put("mechanism", e.getString("service_title"));
                s.put("classification", e.getString("type_title"));
                s.put("enrolment", e.getString("enrol_target"));
                s.put("number", e.getIntValue("order_count"));
                out.add(s);
            }
            return paged(out, req, "education_list", "Count", "PageCount");
        });
        server.route("quality_education", req -> {
            req.user();
            JSONObject e = store.need("quality_educations", req.intParam("quality_education_id", 0), "没有这个课程");
            JSONObject s = pick(e, "title", "price", "order_count", "enrol_target", "place", "class_time", "service_intro");
            s.put("service_name", e.getString("service_title"));
            s.put("avatar_list", new JSONArray());
            s.put("url", coursePage(server, e));
            JSONObject data = new JSONObject();
            data.put("education", s);
            return data;
        });

        // 线上辅导: by created_at or play_count, desc or asc; play_count goes out as text.
        server.route("get_online_course", req -> {
            String by = "play_count".equals(req.param("order_by")) ? "play_count" : "created_at";
            List<JSONObject> courses = new ArrayList<>();
            for (Object o : store.list("online_courses")) {
                courses.add(onlineCourse(server, (JSONObject) o));
            }
            Comparator<JSONObject> order = by.equals("play_count")
                    ? Comparator.comparingInt(c -> c.getIntValue("play_count"))
                    : Comparator.comparing(c -> c.getString("created_at"));
            courses.sort("asc".equals(req.param("sort")) ? order : order.reversed());
            return paged(new JSONArray(new ArrayList<Object>(courses)), req, "online_course_list", "count", "page_count");
        });
        server.route("online_course", req -> {
            JSONObject data = new JSONObject();
            data.put("online_course", onlineCourse(server,
                    store.need("online_courses", req.intParam("online_course_id", 0), "没有这个课程")));
            return data;
        });

        // 资讯 by category (1..6 the sections InformationDetailActivity names), and 致信未来's 7 征文活动, 8 家长学院.
        server.route("news_list", req -> newsList(server, req, "newsList", "Count", "PageCount"));
        server.route("get_my_future", req -> {
            JSONObject data = newsList(server, req, "newses", "count", "page_count");
            data.put("banner", "");
            return data;
        });

        // 十分陪伴: each day gets three questions from the pool; answers are kept per user and day,
        // and only today's can be given.
        server.route("get_daily_question", req -> {
            JSONObject user = req.user();
            LocalDate day = LocalDate.now();
            String q = req.param("query_date");
            if (q != null && !q.trim().isEmpty()) {
                try {
                    String[] ymd = q.trim().split("-");
                    day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                } catch (RuntimeException e) {
                    throw Reply.refused("日期格式不正确");
                }
                if (day.isAfter(LocalDate.now())) {
                    throw Reply.refused("该日期的问题还未发布");
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject item : dailyItems(store, day.toString())) {
                JSONObject question = store.find("daily_questions", item.getIntValue("question_id"));
                JSONObject b = pick(question, "question", "answer_placeholder");
                b.put("id", item.getIntValue("id"));
                JSONObject answer = dailyAnswer(store, user, item.getIntValue("id"));
                b.put("answer", answer == null ? "" : answer.getString("answer"));
                out.add(b);
            }
            LocalDate today = LocalDate.now();
            JSONObject data = new JSONObject(true);
            data.put("daily_questions", out);
            data.put("end", today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth());
            data.put("answerable", day.equals(today));
            return data;
        });
        server.route("daily_question_answers", req -> {
            JSONObject user = req.user();
            JSONArray answers = req.json().getJSONArray("daily_questions");
            if (answers == null || answers.isEmpty()) {
                throw Reply.refused("请回答问题");
            }
            for (Object o : answers) {
                JSONObject a = (JSONObject) o;
                JSONObject item = store.need("daily_items", a.getIntValue("id"), "没有这个问题");
                if (!item.getString("date").equals(LocalDate.now().toString())) {
                    throw Reply.refused("只能回答今天的问题");
                }
                if (a.getString("answer") == null || a.getString("answer").trim().isEmpty()) {
                    throw Reply.refused(store.find("daily_questions", item.getIntValue("question_id")).getString("answer_placeholder"));
                }
            }
            for (Object o : answers) {
                JSONObject a = (JSONObject) o;
                JSONObject kept = dailyAnswer(store, user, a.getIntValue("id"));
                if (kept == null) {
                    kept = new JSONObject(true);
                    kept.put("user_id", user.getIntValue("id"));
                    kept.put("item_id", a.getIntValue("id"));
                    store.add("daily_answers", kept);
                }
                kept.put("answer", a.getString("answer").trim());
            }
            return null;
        });

        // 云点评: the caterers with their menu and qualification pages, and a rating of one.
        server.route("remarkable_caterings", req -> {
            req.user();
            JSONArray out = new JSONArray();
            for (Object o : store.list("caterings")) {
                JSONObject c = (JSONObject) o;
                JSONObject s = pick(c, "id", "title");
                s.put("pic", "");
                // The menu and qualification pages Meals serves for each caterer.
                s.put("set_meal_url", server.url() + c.getString("set_meal_url"));
                s.put("url", server.url() + c.getString("url"));
                out.add(s);
            }
            JSONObject data = new JSONObject(true);
            data.put("caterings", out);
            data.put("banner_head", "");
            return data;
        });
        server.route("catering_online_remark", req -> {
            JSONObject user = req.user();
            JSONObject c = store.need("caterings", req.intParam("catering_id", 0), "没有这个餐饮公司");
            int score = req.intParam("score", 0);
            if (score < 1 || score > 5) {
                throw Reply.refused("请先打个分！");
            }
            JSONObject remark = new JSONObject(true);
            remark.put("user_id", user.getIntValue("id"));
            remark.put("catering_id", c.getIntValue("id"));
            remark.put("score", score);
            remark.put("content", req.need("content", "给点建议或意见吧！"));
            remark.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add("catering_remarks", remark);
            return null;
        });
        // The courses that can be rated, grouped as the course list is (category id and title).
        server.route("remarkable_trust_courses", req -> {
            req.user();
            JSONArray groups = new JSONArray();
            for (Object o : store.list("trust_courses")) {
                JSONObject t = (JSONObject) o;
                JSONObject group = null;
                for (Object g : groups) {
                    if (((JSONObject) g).getIntValue("id") == t.getIntValue("category_id")) {
                        group = (JSONObject) g;
                    }
                }
                if (group == null) {
                    JSONObject category = store.find("trust_categories", t.getIntValue("category_id"));
                    group = new JSONObject(true);
                    group.put("id", t.getIntValue("category_id"));
                    group.put("title", category == null ? "个性课程" : category.getString("title"));
                    group.put("data", new JSONArray());
                    groups.add(group);
                }
                JSONObject s = pick(t, "id", "title", "site", "pic");
                s.put("small", t.getString("pic"));
                s.put("total", t.getDoubleValue("total"));
                group.getJSONArray("data").add(s);
            }
            JSONObject data = new JSONObject();
            data.put("remarkable_trust_list", groups);
            return data;
        });
    }

    private static JSONObject hotItem(JSONObject o, int mode) {
        JSONObject h = new JSONObject(true);
        h.put("title", o.getString("title"));
        h.put("total", o.getDoubleValue("price"));
        h.put("category_title", o.getString("type_title"));
        h.put("score", o.getDoubleValue("score"));
        h.put("small_pic", "");
        h.put("extras", "{\"jump_id\":3,\"MODE\":" + mode + ",\"id\":" + o.getIntValue("id") + "}");
        return h;
    }

    /** The keys of o that are set, copied in that order. */
    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            if (o.containsKey(k)) {
                out.put(k, o.get(k));
            }
        }
        return out;
    }

    private static String money(double v) {
        return new DecimalFormat("0.00").format(v);
    }

    /** One page (the "page" parameter, from 1) of list under listKey, with the total and page count. */
    private static JSONObject paged(JSONArray list, Req req, String listKey, String countKey, String pagesKey) {
        JSONObject data = new JSONObject(true);
        data.put(listKey, new JSONArray(req.page(list, PAGE_SIZE)));
        data.put(countKey, list.size());
        data.put(pagesKey, Math.max(1, Req.pages(list.size(), PAGE_SIZE)));
        data.put("page", Math.max(1, req.intParam("page", 1)));
        return data;
    }

    /** The news of the categories that pass, newest first. */
    private static List<JSONObject> news(Store store, Predicate<Integer> category) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("news")) {
            if (category.test(((JSONObject) o).getIntValue("category_id"))) {
                out.add((JSONObject) o);
            }
        }
        out.sort(Comparator.comparing((JSONObject n) -> n.getString("add_time")).reversed());
        return out;
    }

    private static JSONObject newsList(StubServer server, Req req, String listKey, String countKey, String pagesKey) {
        int category = req.intParam("category_id", 0);
        JSONArray out = new JSONArray();
        for (JSONObject n : news(server.store, c -> c == category)) {
            JSONObject s = pick(n, "title", "add_time");
            s.put("cover", "");
            s.put("pageviews", n.getString("pageviews"));
            s.put("url", newsPage(server, n));
            out.add(s);
        }
        return paged(out, req, listKey, countKey, pagesKey);
    }

    private static String newsPage(StubServer server, JSONObject n) {
        return page(server, n, "page", n.getString("title"), n.getString("site") + " " + n.getString("add_time"), n.getString("content"));
    }

    private static String tripPage(StubServer server, JSONObject r) {
        return page(server, r, "page", r.getString("title"), r.getString("content"),
                "行程：" + r.getString("site") + " → " + r.getString("place") + "，共" + r.getString("day_count") + "天",
                "费用：￥" + money(r.getDoubleValue("price")) + "/人", "须知：适合" + r.getString("enrol_target"));
    }

    private static String coursePage(StubServer server, JSONObject e) {
        return page(server, e, "page", e.getString("title"), e.getString("service_intro"),
                "上课：" + e.getString("place") + "，" + e.getString("class_time"),
                "费用：￥" + money(e.getDoubleValue("price")), "须知：适合" + e.getString("enrol_target"));
    }

    /**
     * The URL of o's page, kept under key: made once, from the title and one section per text,
     * and served from the store's files.
     */
    private static String page(StubServer server, JSONObject o, String key, String title, String... sections) {
        String path = o.getString(key);
        if (path == null) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
            for (int i = 0; i < sections.length; i++) {
                html.append("<div id=\"s").append(i).append("\"><p>").append(sections[i]).append("</p></div>");
            }
            html.append(SCRIPT).append("</body></html>");
            path = server.store.saveFile("pages", "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
            o.put(key, path);
        }
        return server.url() + path;
    }

    private static JSONObject onlineCourse(StubServer server, JSONObject o) {
        JSONObject c = pick(o, "id", "title", "content", "created_at");
        c.put("play_count", o.getString("play_count"));
        c.put("pic", "");
        c.put("background_image", "");
        c.put("video_url", "");
        c.put("url", page(server, o, "page", o.getString("title"), o.getString("content")));
        return c;
    }

    private static boolean isBooking(JSONObject order, int studyId) {
        return order.getIntValue("type") == 9 && order.getIntValue("research_study_id") == studyId
                && order.getIntValue("type_id") != 3;
    }

    /** The user's booking (a type 9 order not refunded) of that trip, or null. */
    private static JSONObject booking(Store store, JSONObject user, int studyId) {
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("user_id") == user.getIntValue("id") && isBooking(order, studyId)) {
                return order;
            }
        }
        return null;
    }

    private static int peopleCount(Store store, JSONObject r) {
        int n = r.getIntValue("people_count");
        for (Object o : store.list("orders")) {
            if (isBooking((JSONObject) o, r.getIntValue("id"))) {
                n++;
            }
        }
        return n;
    }

    /** The day's questions, drawn the first time the day is asked for: three of the pool, turning daily. */
    private static List<JSONObject> dailyItems(Store store, String day) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : store.list("daily_items")) {
            if (day.equals(((JSONObject) o).getString("date"))) {
                items.add((JSONObject) o);
            }
        }
        JSONArray pool = store.list("daily_questions");
        if (items.isEmpty() && !pool.isEmpty()) {
            long start = LocalDate.parse(day).toEpochDay();
            for (int i = 0; i < Math.min(3, pool.size()); i++) {
                JSONObject item = new JSONObject(true);
                item.put("date", day);
                item.put("question_id", pool.getJSONObject((int) ((start + i) % pool.size())).getIntValue("id"));
                items.add(store.add("daily_items", item));
            }
        }
        return items;
    }

    private static JSONObject dailyAnswer(Store store, JSONObject user, int itemId) {
        for (Object o : store.list("daily_answers")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("user_id") == user.getIntValue("id") && a.getIntValue("item_id") == itemId) {
                return a;
            }
        }
        return null;
    }
}
