package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: its query, its body (form, JSON or multipart) and its Access-Token. */
public class Req {
    public final String method;
    private final String token;
    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Store.Blob> files = new HashMap<>();
    private JSONObject json;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod();
        token = ex.getRequestHeaders().getFirst("Access-Token");
        parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/json")) {
            Object parsed = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (parsed instanceof JSONObject) {
                json = (JSONObject) parsed;
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    if (e.getValue() != null && !(e.getValue() instanceof java.util.Collection)
                            && !(e.getValue() instanceof Map)) {
                        params.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** A query, form, multipart or top-level JSON value; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be there; a missing or empty one refuses the request with msg. */
    public String need(String name, String msg) throws Reply {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw Reply.refused(msg);
        }
        return v.trim();
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The request's page of all ("page", from 1), size entries a page; past the end, empty. */
    public <T> List<T> page(List<T> all, int size) {
        int from = Math.min(all.size(), (Math.max(1, intParam("page", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** How many pages of size entries count entries make. */
    public static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    /** The JSON body, or an empty object. */
    public JSONObject json() {
        return json != null ? json : new JSONObject();
    }

    public Store.Blob file(String name) {
        return files.get(name);
    }

    public String token() {
        return token;
    }

    /** The logged-in user the Access-Token names; code 401 when it names none. */
    public JSONObject user() throws Reply {
        JSONObject user = token == null ? null : store.userByToken(token);
        if (user == null) {
            throw new Reply(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private void parseQuery(String raw) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                files.put(name, new Store.Blob(type, bytes));
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
