package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Streets, their schools, and each user's children with the current one. */
class Children {

    static void register(StubServer server) {
        Store store = server.store;
        // The keys are crossed as the app reads them: streets under ParentSchool, schools under ParentStreet.
        server.route("get_street", req -> {
            JSONObject data = new JSONObject();
            data.put("ParentSchool", titles(store.list("streets"), 0));
            return data;
        });
        server.route("get_school", req -> {
            JSONObject data = new JSONObject();
            data.put("ParentStreet", titles(store.list("schools"), req.intParam("street_id", -1)));
            return data;
        });
        server.route("get_childlist", req -> {
            JSONObject user = req.user();
            JSONArray list = new JSONArray();
            for (Object o : store.list("students")) {
                if (((JSONObject) o).getIntValue("user_id") == user.getIntValue("id")) {
                    list.add(json(store, user, (JSONObject) o));
                }
            }
            JSONObject data = new JSONObject();
            data.put("students", list);
            return data;
        });
        server.route("get_child", req -> {
            JSONObject user = req.user();
            JSONObject data = new JSONObject();
            data.put("student", json(store, user, own(store, user, req.intParam("student_id", 0))));
            return data;
        });
        server.route("add_child", req -> {
            JSONObject user = req.user();
            JSONObject child = child(store, user, req, "surname");
            user.put("current_student", child.getIntValue("id"));
            JSONObject data = new JSONObject();
            data.put("student", json(store, user, child));
            return data;
        });
        server.route("update_child", req -> {
            JSONObject user = req.user();
            JSONObject child = own(store, user, req.intParam("student_id", 0));
            fill(store, child, req, "surname");
            return null;
        });
        // Taken as a JSON body or as multipart: both end in req's student_id.
        server.route("set_default_child", req -> {
            JSONObject user = req.user();
            user.put("current_student", own(store, user, req.intParam("student_id", 0)).getIntValue("id"));
            return null;
        });
    }

    /** A new child of the user from the request's fields; the name under nameKey. */
    static JSONObject child(Store store, JSONObject user, Req req, String nameKey) throws Reply {
        JSONObject child = new JSONObject(true);
        child.put("user_id", user.getIntValue("id"));
        fill(store, child, req, nameKey);
        return store.add("students", child);
    }

    private static void fill(Store store, JSONObject child, Req req, String nameKey) throws Reply {
        child.put("surname", req.need(nameKey, "请输入孩子姓名"));
        JSONObject school = store.need("schools", req.intParam("school_id", 0), "请选择学校");
        child.put("school_id", school.getIntValue("id"));
        child.put("street_id", school.getIntValue("street_id"));
        child.put("grades", req.need("grades", "请选择年级"));
        child.put("classes", req.need("classes", "请选择班级"));
        child.put("sex", req.param("sex"));
        if (req.param("student_code") != null) {
            child.put("student_code", req.param("student_code"));
        }
        if (req.param("birthday") != null) {
            child.put("born_on", req.param("birthday"));
        }
    }

    /** The user's own child of that id, or a refusal. */
    static JSONObject own(Store store, JSONObject user, int id) throws Reply {
        JSONObject child = store.find("students", id);
        if (child == null || child.getIntValue("user_id") != user.getIntValue("id")) {
            throw Reply.refused("没有这个孩子");
        }
        return child;
    }

    /** The user's current child, or a refusal asking to add one. */
    static JSONObject current(Store store, JSONObject user) throws Reply {
        JSONObject child = store.find("students", user.getIntValue("current_student"));
        if (child == null) {
            throw Reply.refused("请先添加孩子");
        }
        return child;
    }

    /** A Student as the app parses it. */
    static JSONObject json(Store store, JSONObject user, JSONObject child) {
        JSONObject s = new JSONObject(true);
        s.put("id", child.getIntValue("id"));
        for (String key : new String[]{"surname", "grades", "classes", "sex", "student_code", "born_on"}) {
            s.put(key, child.getString(key) == null ? "" : child.getString(key));
        }
        s.put("school_id", child.getIntValue("school_id"));
        JSONObject school = store.find("schools", child.getIntValue("school_id"));
        s.put("school_title", school == null ? "" : school.getString("title"));
        s.put("street_id", child.getIntValue("street_id"));
        s.put("is_current_student", child.getIntValue("id") == user.getIntValue("current_student"));
        return s;
    }

    /** {id, title} of each entry; of one street's schools when streetId > 0. */
    private static JSONArray titles(JSONArray list, int streetId) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject e = (JSONObject) o;
            if (streetId <= 0 || e.getIntValue("street_id") == streetId) {
                JSONObject t = new JSONObject(true);
                t.put("id", e.getIntValue("id"));
                t.put("title", e.getString("title"));
                out.add(t);
            }
        }
        return out;
    }
}
