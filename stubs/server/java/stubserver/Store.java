package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's whole state, in memory: the data file's collections (schools, courses, meals,
 * news...) and what users add to them (accounts, orders, answers...), plus tokens and files.
 */
public class Store {

    /** A stored file and its content type. */
    public static class Blob {
        public final String type;
        public final byte[] bytes;

        public Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // The picture served for the data file's own pictures (a plain 16 px square).
    private static final byte[] PICTURE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQ"
            + "CAYAAAAf8/9hAAAAGklEQVR42mOo33z1PyWYYdSAUQNGDRguBgAAvx0GLpLy5ZsAAAAASUVORK5CYII=");

    /** Collections by name; each is a JSON array of objects with an "id". */
    public final JSONObject data;
    final Map<String, Blob> files = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();

    public Store(JSONObject data) {
        this.data = data;
    }

    /** The data file: the "stub.data" system property, else stubs/server/data.json. */
    public static Store load() throws IOException {
        String path = System.getProperty("stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text, Feature.OrderedField));
    }

    /** A collection, made empty the first time it is asked for. */
    public JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** A settings object of the data file ("version_info" and the like). */
    public JSONObject object(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            data.put(name, o);
        }
        return o;
    }

    public JSONObject find(String list, int id) {
        for (Object o : list(list)) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The object of that id, or a refusal with msg. */
    public JSONObject need(String list, int id, String msg) throws Reply {
        JSONObject o = find(list, id);
        if (o == null) {
            throw Reply.refused(msg);
        }
        return o;
    }

    /** Adds o to the collection under the next free id, and returns it. */
    public JSONObject add(String list, JSONObject o) {
        int max = 0;
        for (Object e : list(list)) {
            max = Math.max(max, ((JSONObject) e).getIntValue("id"));
        }
        o.put("id", max + 1);
        list(list).add(o);
        return o;
    }

    public String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public JSONObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : find("users", id);
    }

    /** Serves the plain picture at a path that the data file names. */
    public void servePicture(String path) {
        files.putIfAbsent(path, new Blob("image/png", PICTURE));
    }

    /** Keeps a file and returns the path it is served at, relative to the server's base. */
    public String saveFile(String dir, String type, byte[] bytes) {
        String ext = type.contains("png") ? ".png" : type.contains("html") ? ".html" : ".jpg";
        String path = "/files/" + dir + "/" + (files.size() + 1) + ext;
        files.put(path, new Blob(type, bytes));
        return path;
    }
}
