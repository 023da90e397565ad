package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class affairs: class circle, schedule and checks, assignments and homework, class comments, and
 * picture uploads. A child's class is the class group (class_groups) of its school, grade and
 * class; its courses (class_courses) carry the posts' group, the homework and the remarks. Likes,
 * comments, homework and replies are kept on their post, homework or remark.
 */
class ClassAffairs {
    private static final int PAGE_SIZE = 5;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] CHECKS = {"", "正常出勤", "迟到", "请假", "请假", "旷课", "早退", "正常下课"};

    static void register(StubServer server) {
        Store store = server.store;
        for (String list : new String[]{"class_posts", "class_homework", "class_remarks"}) {
            for (Object o : store.list(list)) {
                for (Object path : ((JSONObject) o).getJSONArray("pics")) {
                    store.servePicture((String) path);
                }
            }
        }

        // 班级圈: the filters, then the group's posts, newest first, a page at a time.
        server.route("get_interaction_info", req -> {
            req.user();
            JSONObject data = new JSONObject(true);
            JSONArray categories = menu("全部");
            categories.addAll(store.list("class_post_categories"));
            data.put("categories", categories);
            data.put("time_type", menu("全部", "最近一周", "最近一月", "指定月份"));
            return data;
        });
        server.route("get_interaction", req -> {
            JSONObject user = req.user();
            JSONObject group = serving(store, user);
            int category = req.intParam("category_id", 0);
            List<JSONObject> found = new ArrayList<>();
            for (Object o : store.list("class_posts")) {
                JSONObject post = (JSONObject) o;
                if (post.getIntValue("group_id") == group.getIntValue("id")
                        && (category <= 0 || post.getIntValue("category_id") == category)
                        && inTime(post, req.intParam("time_type", 0), req.param("month"))) {
                    found.add(post);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject post : req.page(found, PAGE_SIZE)) {
                list.add(post(server, user, group, post));
            }
            return paged(found, req, "Count", "PageCount").fluentPut("InteractionList", list);
        });
        server.route("submit_interaction_islike", req -> {
            JSONObject user = req.user();
            JSONObject post = inGroup(store, serving(store, user), "class_posts", req.intParam("interaction_id", 0), "没有这条动态");
            JSONArray likes = post.getJSONArray("likes");
            likes.remove((Object) user.getIntValue("id"));
            if ("1".equals(req.param("is_like"))) {
                likes.add(user.getIntValue("id"));
            }
            return new JSONObject().fluentPut("like_text", likeText(store, post));
        });
        server.route("submit_interaction", req -> {
            JSONObject user = req.user();
            JSONObject post = inGroup(store, serving(store, user), "class_posts", req.intParam("interaction_id", 0), "没有这条动态");
            JSONObject comment = new JSONObject(true);
            comment.put("user_id", user.getIntValue("id"));
            comment.put("name", name(user));
            comment.put("content", req.need("content", "请输入评论内容"));
            post.getJSONArray("comments").add(comment);
            return null;
        });

        // 作业: the filters, then the group's homework with this child's submissions.
        server.route("get_homework_info", req -> filters(store, req.user(), "class_homework"));
        server.route("get_assignments", req -> {
            JSONObject user = req.user();
            JSONObject child = Children.current(store, user);
            List<JSONObject> found = courseItems(store, serving(store, user), "class_homework", req);
            JSONArray list = new JSONArray();
            for (JSONObject work : req.page(found, PAGE_SIZE)) {
                JSONObject course = store.find("class_courses", work.getIntValue("course_id"));
                JSONObject w = item(server, course, work);
                w.put("trust_course_title", course.getString("title"));
                w.put("category_id", course.getIntValue("category_id"));
                JSONArray mine = new JSONArray();
                for (Object o : work.getJSONArray("submissions")) {
                    JSONObject s = (JSONObject) o;
                    if (s.getIntValue("student_id") == child.getIntValue("id")) {
                        mine.add(new JSONObject(true).fluentPut("surname", s.getString("surname"))
                                .fluentPut("content", s.getString("content"))
                                .fluentPut("finish_time", s.getString("finish_time"))
                                .fluentPut("pics", pics(server, s.getJSONArray("pics"))));
                    }
                }
                w.put("homework_comments", mine);
                list.add(w);
            }
            return paged(found, req, "count", "page_count").fluentPut("homework_list", list);
        });
        // A picture kept and served; its path is relative to the server's base.
        server.route("upload_image", req -> {
            req.user();
            Store.Blob image = req.file("image");
            if (image == null) {
                throw Reply.refused("请选择图片");
            }
            String dir = "upload/" + req.intParam("dir_id", 0);
            return new JSONObject().fluentPut("path", store.saveFile(dir, image.type, image.bytes));
        });
        server.route("submit_homework_info", req -> {
            JSONObject user = req.user();
            JSONObject child = Children.current(store, user);
            JSONObject work = inGroup(store, serving(store, user), "class_homework",
                    req.intParam("homework_id", 0), "没有这个作业");
            JSONObject s = new JSONObject(true);
            s.put("student_id", child.getIntValue("id"));
            s.put("surname", name(user));
            s.put("content", req.need("content", "请填写作业内容"));
            JSONArray pics = req.json().getJSONArray("pics");
            s.put("pics", pics == null ? new JSONArray() : pics);
            s.put("finish_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")));
            work.getJSONArray("submissions").add(s);
            return null;
        });

        // 课堂评论: the teachers' remarks on the group's courses; each parent replies once, with stars.
        server.route("get_remark_info", req -> filters(store, req.user(), "class_remarks"));
        server.route("get_clsss_comments", req -> {
            JSONObject user = req.user();
            JSONObject child = Children.current(store, user);
            JSONObject group = serving(store, user);
            JSONArray list = new JSONArray();
            for (JSONObject remark : req.page(courseItems(store, group, "class_remarks", req), PAGE_SIZE)) {
                JSONObject r = item(server, store.find("class_courses", remark.getIntValue("course_id")), remark);
                r.put("trust_classes_title", group.getString("title"));
                r.put("students_title", "@" + child.getString("surname") + " ");
                JSONObject reply = reply(remark, user);
                JSONArray comments = new JSONArray();
                if (reply != null) {
                    comments.add(new JSONObject(true).fluentPut("surname", reply.getString("surname"))
                            .fluentPut("content", reply.getString("content"))
                            .fluentPut("score", reply.getIntValue("score")));
                }
                r.put("comment_list", comments);
                list.add(r);
            }
            return new JSONObject().fluentPut("items", list);
        });
        server.route("submit_class_comments", req -> {
            JSONObject user = req.user();
            JSONObject remark = inGroup(store, serving(store, user), "class_remarks",
                    req.intParam("class_remark_id", 0), "没有这条评论");
            if (reply(remark, user) != null) {
                throw Reply.refused("您已回复过这条评论");
            }
            int score = req.intParam("score", 0);
            if (score < 1 || score > 5) {
                throw Reply.refused("请给老师评分");
            }
            JSONObject reply = new JSONObject(true);
            reply.put("user_id", user.getIntValue("id"));
            reply.put("surname", name(user));
            reply.put("content", req.need("content", "请输入回复内容"));
            reply.put("score", score);
            remark.getJSONArray("replies").add(reply);
            return null;
        });

        // 课表: every day of the month asked (query_time "Y-M" or "Y-M-D", else this month) with the
        // courses held that day; code 205 when the child has none that month.
        server.route("trust_schedule", req -> {
            JSONObject group = group(store, req.user());
            LocalDate first = month(req.param("query_time"));
            JSONArray dates = new JSONArray();
            TreeMap<Integer, JSONObject> times = new TreeMap<>();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                JSONArray held = new JSONArray();
                for (JSONObject course : courses(store, group)) {
                    if (course.getJSONArray("weekdays").contains(d.getDayOfWeek().getValue())
                            && !d.isBefore(LocalDate.parse(course.getString("start")))) {
                        held.add(new JSONObject(true).fluentPut("trust_course_id", course.getIntValue("id"))
                                .fluentPut("category_id", course.getIntValue("category_id"))
                                .fluentPut("time_id", course.getIntValue("time_id"))
                                .fluentPut("title", course.getString("title"))
                                .fluentPut("is_colorful", true));
                        times.put(course.getIntValue("time_id"), new JSONObject().fluentPut("time_id", course.getIntValue("time_id")));
                    }
                }
                dates.add(new JSONObject(true).fluentPut("day", String.valueOf(d.getDayOfMonth()))
                        .fluentPut("week_text", WEEK[d.getDayOfWeek().getValue() - 1])
                        .fluentPut("trust_course_list", held));
            }
            if (times.isEmpty()) {
                throw new Reply(205, "本月暂无课程安排");
            }
            LocalDate today = LocalDate.now();
            JSONObject data = new JSONObject(true);
            data.put("today", today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth());
            data.put("query_time", first.getYear() + "-" + first.getMonthValue());
            data.put("school_time_list", new JSONArray(new ArrayList<>(times.values())));
            data.put("dates", dates);
            return data;
        });
        // 考勤: one course's checks in the month of query_time; all the child's checks.
        server.route("trust_checks", req -> {
            LocalDate first = month(req.param("query_time"));
            return checks(store, req.user(), req.intParam("trust_course_id", 0), first);
        });
        server.route("all_trust_checks", req -> checks(store, req.user(), 0, null));
    }

    /** The class group of the user's current child, or null when its class has none. */
    private static JSONObject group(Store store, JSONObject user) throws Reply {
        JSONObject child = Children.current(store, user);
        for (Object o : store.list("class_groups")) {
            JSONObject g = (JSONObject) o;
            if (g.getIntValue("school_id") == child.getIntValue("school_id")
                    && g.getString("grades").equals(child.getString("grades"))
                    && g.getString("classes").equals(child.getString("classes"))) {
                return g;
            }
        }
        return null;
    }

    /** The child's group, or the no-service answer the lists show. */
    private static JSONObject serving(Store store, JSONObject user) throws Reply {
        JSONObject group = group(store, user);
        if (group == null) {
            throw Reply.noService("孩子所在班级暂未开通班务");
        }
        return group;
    }

    private static List<JSONObject> courses(Store store, JSONObject group) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : store.list("class_courses")) {
            if (group != null && ((JSONObject) o).getIntValue("group_id") == group.getIntValue("id")) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    /** The course and time menus of homework or remarks; start is the day of the oldest. */
    private static JSONObject filters(Store store, JSONObject user, String list) throws Reply {
        JSONObject group = group(store, user);
        JSONArray courses = menu("全部");
        for (JSONObject course : courses(store, group)) {
            courses.add(new JSONObject(true).fluentPut("id", course.getIntValue("id")).fluentPut("title", course.getString("title")));
        }
        List<JSONObject> items = courseItems(store, group, list, null);
        LocalDate day = items.isEmpty() ? LocalDate.now()
                : LocalDate.parse(items.get(items.size() - 1).getString("created_at").substring(0, 10));
        JSONObject data = new JSONObject(true);
        data.put("trust_course_list", courses);
        data.put("time_types", menu("全部", "最近一周", "最近一月", "其他时间"));
        data.put("start", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
        return data;
    }

    /** {id, title} entries numbered from 0 (the first, 全部, filters nothing). */
    private static JSONArray menu(String... titles) {
        JSONArray menu = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            menu.add(new JSONObject(true).fluentPut("id", i).fluentPut("title", titles[i]));
        }
        return menu;
    }

    /** The group's homework or remarks, newest first; with req, of its course and time filters. */
    private static List<JSONObject> courseItems(Store store, JSONObject group, String list, Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : store.list(list)) {
            JSONObject item = (JSONObject) o;
            JSONObject course = store.find("class_courses", item.getIntValue("course_id"));
            if (group != null && course.getIntValue("group_id") == group.getIntValue("id") && (req == null
                    || (req.intParam("trust_course_id", 0) <= 0 || req.intParam("trust_course_id", 0) == course.getIntValue("id"))
                    && inTime(item, req.intParam("time_type", 0), req.param("query_time")))) {
                found.add(item);
            }
        }
        found.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        return found;
    }

    /** Time type 1: the last 7 days, 2: the last 30, 3: the month or day asked ("Y-M" or "Y-M-D"). */
    private static boolean inTime(JSONObject item, int type, String asked) {
        LocalDate day = LocalDate.parse(item.getString("created_at").substring(0, 10));
        if (type == 1 || type == 2) {
            return !day.isBefore(LocalDate.now().minusDays(type == 1 ? 7 : 30));
        }
        if (type == 3 && asked != null && !asked.isEmpty()) {
            String[] p = asked.split("-");
            return day.getYear() == Integer.parseInt(p[0]) && day.getMonthValue() == Integer.parseInt(p[1])
                    && (p.length < 3 || day.getDayOfMonth() == Integer.parseInt(p[2]));
        }
        return true;
    }

    private static JSONObject paged(List<JSONObject> all, Req req, String countKey, String pagesKey) {
        JSONObject data = new JSONObject(true);
        data.put(countKey, all.size());
        data.put(pagesKey, Req.pages(all.size(), PAGE_SIZE));
        data.put("page", Math.max(1, req.intParam("page", 1)));
        return data;
    }

    /** The fields a post, homework or remark shows alike: its teacher, text, time and pictures. */
    private static JSONObject item(StubServer server, JSONObject course, JSONObject item) {
        JSONObject group = server.store.find("class_groups", course.getIntValue("group_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", item.getIntValue("id"));
        o.put("content", item.getString("content"));
        o.put("company_title", group.getString("company_title"));
        o.put("surname", course.getString("teacher"));
        o.put("avatar", "");
        o.put("add_time", item.getString("created_at"));
        o.put("pics", pics(server, item.getJSONArray("pics")));
        return o;
    }

    private static JSONArray pics(StubServer server, JSONArray paths) {
        JSONArray pics = new JSONArray();
        for (Object path : paths) {
            pics.add(new JSONObject(true).fluentPut("pic", server.url() + path).fluentPut("thumb", server.url() + path));
        }
        return pics;
    }

    /** A post as the class circle shows it to user. */
    private static JSONObject post(StubServer server, JSONObject user, JSONObject group, JSONObject post) {
        Store store = server.store;
        JSONObject p = new JSONObject(true);
        p.put("id", post.getIntValue("id"));
        p.put("content", post.getString("content"));
        p.put("company_title", group.getString("company_title"));
        JSONObject category = store.find("class_post_categories", post.getIntValue("category_id"));
        p.put("category_title", category == null ? "" : category.getString("title"));
        p.put("add_time", post.getString("created_at"));
        p.put("surname", post.getString("teacher"));
        p.put("avatar", "");
        p.put("like_count", post.getJSONArray("likes").size());
        p.put("is_user_like", post.getJSONArray("likes").contains(user.getIntValue("id")));
        p.put("like_text", likeText(store, post));
        p.put("comment_count", post.getJSONArray("comments").size());
        JSONArray comments = new JSONArray();
        for (Object o : post.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comments.add(new JSONObject(true)
                    .fluentPut("from_username", c.getString("name")).fluentPut("to_username", "")
                    .fluentPut("content", c.getString("content")));
        }
        p.put("comments", comments);
        p.put("pics", pics(server, post.getJSONArray("pics")));
        return p;
    }

    /** The post, homework or remark of that id in the group, or a refusal with msg. */
    private static JSONObject inGroup(Store store, JSONObject group, String list, int id, String msg) throws Reply {
        JSONObject item = store.need(list, id, msg);
        int groupId = item.containsKey("group_id") ? item.getIntValue("group_id")
                : store.find("class_courses", item.getIntValue("course_id")).getIntValue("group_id");
        if (groupId != group.getIntValue("id")) {
            throw Reply.refused(msg);
        }
        return item;
    }

    /** The user's reply to the remark, or null. */
    private static JSONObject reply(JSONObject remark, JSONObject user) {
        for (Object o : remark.getJSONArray("replies")) {
            if (((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** "王芳、张伟": who likes the post, in the order they liked it. */
    private static String likeText(Store store, JSONObject post) {
        List<String> names = new ArrayList<>();
        for (Object id : post.getJSONArray("likes")) {
            JSONObject user = store.find("users", (Integer) id);
            if (user != null) {
                names.add(name(user));
            }
        }
        return String.join("、", names);
    }

    /** The name a parent shows under: the surname given, else the nickname, else the account's. */
    static String name(JSONObject user) {
        for (String key : new String[]{"sur_name", "nickname", "user_name", "telephone"}) {
            if (user.getString(key) != null && !user.getString(key).isEmpty()) {
                return user.getString(key);
            }
        }
        return "家长";
    }

    /** The first day of the month query_time names ("Y-M" or "Y-M-D"); this month when empty. */
    private static LocalDate month(String queryTime) {
        if (queryTime == null || queryTime.isEmpty()) {
            return LocalDate.now().withDayOfMonth(1);
        }
        String[] p = queryTime.split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1);
    }

    /**
     * The child's checks (of one course when courseId > 0, in first's month when first is given),
     * by day, newest first. A check's day is days_ago days before today.
     */
    private static JSONObject checks(Store store, JSONObject user, int courseId, LocalDate first) throws Reply {
        JSONObject child = Children.current(store, user);
        Map<LocalDate, JSONArray> days = new TreeMap<>(Comparator.reverseOrder());
        for (Object o : store.list("class_checks")) {
            JSONObject check = (JSONObject) o;
            LocalDate day = LocalDate.now().minusDays(check.getIntValue("days_ago"));
            JSONObject course = store.find("class_courses", check.getIntValue("course_id"));
            if (check.getIntValue("student_id") == child.getIntValue("id")
                    && (courseId <= 0 || courseId == course.getIntValue("id"))
                    && (first == null || day.getMonth() == first.getMonth() && day.getYear() == first.getYear())) {
                days.computeIfAbsent(day, d -> new JSONArray()).add(new JSONObject(true)
                        .fluentPut("classes_time", course.getString("classes_time"))
                        .fluentPut("trust_course_title", course.getString("title"))
                        .fluentPut("type_id", check.getIntValue("type_id"))
                        .fluentPut("type_title", CHECKS[check.getIntValue("type_id")]));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDate, JSONArray> e : days.entrySet()) {
            list.add(new JSONObject(true).fluentPut("date_text", e.getKey() + " " + WEEK[e.getKey().getDayOfWeek().getValue() - 1])
                    .fluentPut("check_items", e.getValue()));
        }
        return new JSONObject().fluentPut("trust_check_list", list);
    }
}
