/*
 * Wraps OkHttp for the app. The getRequest and postRequest overloads enqueue GET or POST calls on
 * one shared static client. The Synchronization overloads build the same calls but return them
 * unstarted. getIconBitmap fetches and decodes an image on the calling thread. Both abstract
 * callbacks read the response body once, unwrap a JSON envelope with code, msg and data keys, and
 * call Application.tokenPass(false) instead of onSuccess when the code is 401; UICallback also
 * posts onSuccess and onFail to Application.UIHandler.
 */
package com.lanvevia.app.zhiHuiTuoGuan.DAO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lanvevia.app.zhiHuiTuoGuan.Application;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.util.TextUtils;

public class OkHttp {
    /**
     * All enqueue and Synchronization methods share this client, so they reuse one connection pool
     * and dispatcher; getIconBitmap builds its own client instead.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Holds the header name, not a token value; each token overload sends the caller's token under
     * this name.
     */
    private static String access_token = "Access-Token";

    /**
     * enqueue returns at once and the callback runs later on an OkHttp worker thread, so only a
     * UICallback gets its results on the handler thread.
     */
    public static void getRequest(String url, Callback callback) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * A null token only skips the header, giving the same request as the overload without a token;
     * the post and Synchronization token overloads follow the same rule.
     */
    public static void getRequest(String url, String token, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        if (token != null) {
            builder.addHeader(access_token, token);
        }
        client.newCall(builder.build()).enqueue(callback);

    }


    public static void postRequest(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public static void postRequest(String url, String token, RequestBody requestBody, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (token != null) {
            builder.addHeader(access_token, token);
        }

        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Returns the Call unstarted; the caller must execute() or enqueue() it, and execute() blocks
     * the calling thread until the response arrives.
     */
    public static Call getRequestSynchronization(String url) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        return client.newCall(request);
    }

    public static Call getRequestSynchronization(String url, String token) {
        Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        if (token != null) {
            builder.addHeader(access_token, token);
        }

        return client.newCall(builder.build());
    }

    public static Call postRequestSynchronization(String url, RequestBody requestBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        return client.newCall(request);
    }

    public static Call postRequestSynchronization(String url, String token, RequestBody requestBody) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (token != null) {
            builder.addHeader(access_token, token);
        }

        return client.newCall(builder.build());
    }

    /**
     * onSuccess and onFail both run on the OkHttp callback thread; subclasses read the result
     * through the getters below once onSuccess fires.
     */
    public abstract static class MyCallback implements Callback {
        /**
         * client_code and message hold the HTTP status and reason phrase; body is filled only for
         * status 200, so for any other status the getters fall back to these two.
         */
        private int client_code;
        private String message, body;
        private JSONObject bodyObject;

        @Override
        public void onFailure(Call call, final IOException e) {
            onFail();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            client_code = response.code();
            message = response.message();

            // string() consumes the stream, so the body is read once here and cached; every later
            // getter re-parses this copy.
            if (client_code == 200 && response.body() != null) {
                body = response.body().string();
            }

            // getCode prefers the JSON code over the HTTP status. An HTTP 200 with body
            // {"code":401} and an HTTP 401 with no body read both take this branch, and onSuccess
            // is then not called.
            if (getCode() == 401) {
                Application.tokenPass(false);
            } else {
                onSuccess();
            }

        }

        public abstract void onSuccess();

        public abstract void onFail();

        /**
         * Re-parses on each call: for HTTP 200 with a non-empty body it returns the envelope's
         * code, otherwise the raw status, e.g. 404.
         */
        public int getCode() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getInteger("code");
            } else
                return client_code;
        }

        public String getMsg() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getString("msg");
            } else
                return message;
        }

        /**
         * Returns data as a string, and null whenever no 200 body was read.
         */
        public String getData() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getString("data");
            } else
                return null;
        }

        public JSONObject getDataJSONObject() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getJSONObject("data");
            } else
                return null;
        }

        /**
         * Skips the status check, but because body is only set for HTTP 200 it still returns null
         * for any other status.
         */
        public JSONObject getBodyObject() {
            if (body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject;
            } else {
                return null;
            }
        }
    }

    /**
     * onFailure and onResponse are final and post onFail and onSuccess to Application.UIHandler;
     * onFail defaults to a short toast.
     */
    public abstract static class UICallback implements Callback {
        private int client_code;
        private String message, body;
        private JSONObject bodyObject;

        @Override
        public final void onFailure(Call call, final IOException e) {
            Application.UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFail();
                }
            });
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            client_code = response.code();
            message = response.message();

            if (client_code == 200 && response.body() != null) {
                body = response.body().string();
            }
            // tokenPass runs directly on the OkHttp thread; only onSuccess is posted.
            if (getCode() == 401) {
                Application.tokenPass(false);
            } else {
                // getCode above has already read and parsed the body, so onSuccess can use the
                // getters on the handler thread without the response.
                Application.UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess();
                    }
                });
            }
        }

        public abstract void onSuccess();

        public void onFail() {
            Toast.makeText(Application.AppContext, "连接失败，请检查你的网络", Toast.LENGTH_SHORT).show();
        }

        public int getCode() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getInteger("code");
            } else
                return client_code;
        }

        public String getMsg() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getString("msg");
            } else
                return message;
        }

        /**
         * Checks the envelope code rather than the HTTP status and falls back to message rather
         * than null: HTTP 200 with code 500 returns the reason phrase, such as OK.
         */
        public String getData() {
            if (getCode() == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getString("data");
            } else
                return message;
        }

        public JSONObject getDataJSONObject() {
            if (client_code == 200 && body != null && !body.isEmpty()) {
                bodyObject = JSONObject.parseObject(body);
                return bodyObject.getJSONObject("data");
            } else
                return null;
        }

        /**
         * Does not parse; it returns whatever the last parsing getter cached. getCode in
         * onResponse fills it for any HTTP 200 with a non-empty body, so otherwise it stays null.
         */
        public JSONObject getBodyObject() {
            return bodyObject;
        }
    }

    /**
     * 获取同步网络图片
     */
    public static Bitmap getIconBitmap(String strUrl) {
        // Blocks the calling thread. Returns null for an invalid URL, a non-200 status, an
        // IOException, or bytes BitmapFactory cannot decode.
        try {
            if (!checkURL(strUrl)) {
                return null;
            }

            Request request = new Request.Builder()
                    .get()
                    .url(strUrl)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (response.code() == 200 && response.body() != null) {
                InputStream is = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getIconBitmap(String strUrl, String token) {
        try {
            if (!checkURL(strUrl)) {
                return null;
            }

            Request request = new Request.Builder()
                    .get()
                    .url(strUrl)
                    .addHeader(access_token, token)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (response.code() == 200 && response.body() != null) {
                InputStream is = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断url是否合法
     */
    private static boolean checkURL(String url) {
        // Null or empty input is rejected before the whole string is matched against WEB_URL, so
        // getIconBitmap returns null without any network call.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return Patterns.WEB_URL.matcher(url).matches();
        }
    }
}
