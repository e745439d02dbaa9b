package com.galrodex.ecodos.api;

import com.galrodex.ecodos.prefs.PreferenceUtil;
import com.galrodex.ecodos.prefs.SharedPrefsKeys;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls the sign-in server. Its base URL is the KEY_API_BASE_URL setting, or the built-in one
 * while that is unset.
 */
public class ApiService {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final PreferenceUtil prefs;
    private final String defaultBaseUrl;

    public ApiService(PreferenceUtil prefs, String defaultBaseUrl) {
        this.prefs = prefs;
        this.defaultBaseUrl = defaultBaseUrl;
    }

    /**
     * Posts the credentials to "login" under the base URL; the callback gets the answer on
     * OkHttp's thread. Throws when the base URL setting is not a valid URL.
     */
    public void login(String email, String password, Callback callback) throws IOException {
        String baseUrl = prefs.getStringPreference(SharedPrefsKeys.KEY_API_BASE_URL, defaultBaseUrl);
        HttpUrl base = HttpUrl.parse(baseUrl);
        if (base == null) {
            throw new IOException("Invalid API base URL: " + baseUrl);
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        Request request = new Request.Builder()
                .url(base.resolve("login"))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.newCall(request).enqueue(callback);
    }
}
