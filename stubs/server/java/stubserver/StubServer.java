package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had (README). It binds to 127.0.0.1, keeps its
 * state in memory (Store, seeded from stubs/server/data.json) and answers every call with the
 * JSON envelope the app parses: {"code", "msg", "error_code", "data"}, always HTTP 200.
 * Each area of the app registers its endpoints from its own class (see register()).
 */
public class StubServer {

    /** One endpoint: computes an answer from the request and the store. */
    public interface Handler {
        Object handle(Req req) throws Reply;
    }

    private final HttpServer http;
    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    public StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        register();
    }

    private void register() {
        Account.register(this);
        Children.register(this);
        Orders.register(this);
        Content.register(this);
        Meals.register(this);
        Trust.register(this);
        ClassAffairs.register(this);
        Questions.register(this);
        Supplies.register(this);
        Mine.register(this);
    }

    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's App.URL is set to. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject(true);
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            Handler handler = routes.get(name);
            if (handler == null) {
                throw new Reply(404, "没有这个接口: " + name);
            }
            Req req = new Req(ex, store);
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            answer.put("code", 200);
            answer.put("msg", "成功");
            answer.put("error_code", 0);
            answer.put("data", data);
        } catch (Reply r) {
            answer.put("code", r.code);
            answer.put("msg", r.getMessage());
            answer.put("error_code", r.errorCode);
            answer.put("data", r.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("code", 500);
            answer.put("msg", "服务器错误: " + e);
            answer.put("error_code", 0);
        }
        send(ex, "application/json; charset=utf-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves what the store holds under /files/ (uploaded pictures, article pages). */
    private void file(HttpExchange ex) throws IOException {
        Store.Blob blob;
        synchronized (store) {
            blob = store.files.get(ex.getRequestURI().getPath());
        }
        if (blob == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, blob.type, blob.bytes);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in on the port given (default 8099) with the data file's state. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer server = new StubServer(port, Store.load()).start();
        System.out.println("server stand-in at " + server.url() + "/api/ (Ctrl-C stops it)");
    }
}
