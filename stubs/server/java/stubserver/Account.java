package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The version check and, later, accounts: log in, register, SMS codes, profiles. */
class Account {

    static void register(StubServer server) {
        Store store = server.store;
        // The app's update check: the version the data file names, and the apk to fetch.
        server.route("check_version", req -> {
            JSONObject info = (JSONObject) store.object("version_info").clone();
            info.put("android_url", server.url() + info.getString("android_url"));
            JSONObject data = new JSONObject();
            data.put("version_info", info);
            return data;
        });
    }
}
