/*
 * Keeps OkHttp cookies in a map keyed by domain and rewrites the whole map to shared preferences
 * as JSON after every save, so cookies outlive the process. OkHttp passes response cookies to
 * saveFromResponse, which merges them by name into that domain's list, and asks loadForRequest for
 * the list to attach. The same map supplies the token cookie for the client's base URL, with a
 * saved preference as fallback. Callers share one lazily created instance, and its constructor
 * also reads a separate web cookie map.
 */
package app.cookie;

import android.content.Context;
import android.text.TextUtils;

import app.ui.core.AppContext;
import app.http.HttpClient;
import app.util.JsonUtils;
import app.util.PrefsUtil;
import app.util.UrlUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 按域名持久化保存cookie的CookieJar
 *
 */
public class PersistentCookieJar implements CookieJar {

    /**
     * Keyed by UrlUtils.getDomain of the host, or by the bare host when that is empty. The map is
     * persisted as JSON under "cookieStoreKey". Read, changed and replaced only under this jar's
     * lock, since OkHttp's worker threads save and load cookies at the same time.
     */
    public HashMap<String, List<Cookie>> cookies;
    /**
     * Name-to-value map read from the "webCookies" preference by loadWebCookies; no method here
     * changes it or writes it back.
     */
    public Map<String, String> webCookies;

    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed jar published
     * by another thread.
     */
    public static volatile PersistentCookieJar instance;

    public PersistentCookieJar() {
        loadCookies();
        loadWebCookies();
    }

    /**
     * Double-checked locking: the class lock is taken only while instance is still null, and the
     * inner check stops two racing threads from each building a jar.
     */
    public static PersistentCookieJar getInstance() {
        if (instance == null) {
            synchronized (PersistentCookieJar.class) {
                if (instance == null) {
                    instance = new PersistentCookieJar();
                }
            }
        }
        return instance;
    }

    /**
     * Blanks the stored JSON and the saved token preference, then reloads; with the preference now
     * empty, loadCookies installs a fresh empty map.
     */
    public synchronized void clearCookies() {
        if (cookies != null) {
            cookies.clear();
        }
        PrefsUtil.putString(AppContext.getContext(), "cookieStoreKey", "");
        saveToken(AppContext.getContext(), "");
        loadCookies();
    }

    /**
     * Looks up cookies under the base URL's key (the same key rule as addCookies) and returns null
     * when that key has no list. The saved preference is read only when the list exists but holds
     * no "token" cookie.
     */
    public synchronized String getToken() {
        String baseUrl = UrlUtils.getDomain(HttpClient.getInstance().getBaseUrl());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = UrlUtils.getHost(HttpClient.getInstance().getBaseUrl());
        }
        List<Cookie> list = cookies.get(baseUrl);
        if (list == null) {
            return null;
        }
        String token = null;
        for (Cookie cookie : list) {
            if ("token".equals(cookie.name())) {
                return cookie.value();
            }
        }
        if (TextUtils.isEmpty(token)) {
            token = PrefsUtil.getValue("fanmugua.net.token");
        }
        return token;
    }

    /**
     * Reloads from preferences before the lookup, then keys by UrlUtils.getDomain of the whole
     * URL, with no host fallback; returns null when that key has no list.
     */
    public synchronized List<Cookie> getCookies(String url) {
        loadCookies();
        String cookieKey = UrlUtils.getDomain(url);
        return cookies.get(cookieKey);
    }

    /**
     * Replaces cookies with a freshly parsed map on each call, discarding in-memory entries not
     * yet saved; an empty preference, or a parse that returns null, yields an empty map.
     */
    @SuppressWarnings("unchecked")
    public final synchronized HashMap<String, List<Cookie>> loadCookies() {
        String cookieStoreKey = "cookieStoreKey";
        String json = PrefsUtil.getString(AppContext.getContext(), cookieStoreKey);
        if (TextUtils.isEmpty(json)) {
            cookies = new HashMap<>();
        } else {
            TypeToken<HashMap<String, List<Cookie>>> token = new TypeToken<HashMap<String, List<Cookie>>>() {
            };
            Type type = token.getType();

            cookies = (HashMap<String, List<Cookie>>) JsonUtils.fromJsonLogged(json, type,
                    PersistentCookieJar.class.getName());
            if (cookies == null) {
                cookies = new HashMap<>();
            }
        }
        return cookies;
    }

    /**
     * Loads only while webCookies is null, so repeated calls keep the in-memory map; an empty
     * preference gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public final void loadWebCookies() {
        if (webCookies == null) {
            String cookieStoreKey = "webCookies";
            String json = PrefsUtil.getString(AppContext.getContext(), cookieStoreKey);
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            if (TextUtils.isEmpty(json)) {
                webCookies = new HashMap<>();
            } else {
                webCookies = (Map<String, String>) JsonUtils.fromJsonLogged(json, type,
                        PersistentCookieJar.class.getName());
            }
        }
    }

    /**
     * Serializes the entire map with the same generic type loadCookies parses, so each save
     * rewrites every domain's cookies.
     */
    public final synchronized void saveCookies() {
        Type type = new TypeToken<HashMap<String, List<Cookie>>>() {
        }.getType();
        String json = JsonUtils.toJson(cookies, type);

        PrefsUtil.putString(AppContext.getContext(), "cookieStoreKey", json);
    }

    public final synchronized void addCookies(HttpUrl httpUrl, List<Cookie> list) {
        String baseUrl = UrlUtils.getDomain(httpUrl.host());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = httpUrl.host();
        }
        if (cookies.containsKey(baseUrl)) {
            List<Cookie> cookieList = cookies.get(baseUrl);
            if (cookieList != null && list != null) {
                // Merges by cookie name, stored first and incoming second, so an incoming cookie
                // replaces a stored one of the same name: stored [a=1, b=2] plus incoming [b=3,
                // c=4] gives a=1, b=3, c=4, in HashMap order.
                Map<String, Cookie> map = new HashMap<>();
                for (Cookie cookie : cookieList) {
                    map.put(cookie.name(), cookie);
                }
                for (Cookie cookie : list) {
                    map.put(cookie.name(), cookie);
                }
                List<Cookie> newList = new ArrayList<>();
                newList.addAll(map.values());
                cookies.put(baseUrl, newList);
            } else {
                // When either list is null the incoming list replaces the entry as is, so a null
                // incoming list leaves the key mapped to null.
                cookies.put(baseUrl, list);
            }
        } else {
            cookies.put(baseUrl, list);
        }
        saveCookies();
    }

    /**
     * Writes the token preference directly, without the jar lock; clearCookies calls it with an
     * empty string.
     */
    public void saveToken(Context context, String token) {
        PrefsUtil.putString(context, "fanmugua.net.token", token);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        String baseUrl = UrlUtils.getDomain(url.host());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = url.host();
        }
        // A domain with no entry gets a new empty list rather than null.
        List<Cookie> cook = cookies.get(baseUrl);
        if (cook == null) {
            cook = new ArrayList<>();
        }
        return cook;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        addCookies(url, cookies);
    }
}
