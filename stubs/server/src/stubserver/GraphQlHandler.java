// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The GraphQL endpoint: every operation of the app's GraphQlApi. */
public class GraphQlHandler implements HttpHandler {

    private final AppServer server;
    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    GraphQlHandler(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> errors = new ArrayList<>();
        try {
            Map<String, Object> body = gson.fromJson(new String(AppServer.readBody(ex), StandardCharsets.UTF_8), Map.class);
            Object vars = body == null ? null : body.get("variables");
            if (vars instanceof String) vars = gson.fromJson((String) vars, Map.class);
            String token = RestHandler.token(ex, body);
            List<GraphQl.Field> fields = GraphQl.parse(body == null ? "" : String.valueOf(body.get("query")),
                    vars == null ? Collections.emptyMap() : (Map<String, Object>) vars);
            Map<String, Object> data = new LinkedHashMap<>();
            for (GraphQl.Field f : fields) {
                try {
                    // Other fields are still resolved when one is unknown, giving partial data
                    // with null for that field; under GraphQL an operation that fails validation
                    // is not executed and returns no data.
                    data.put(f.alias, GraphQl.project(resolve(ex, f, token), f.selections));
                } catch (ApiError e) {
                    data.put(f.alias, null);
                    errors.add(error(e));
                }
            }
            out.put("data", data);
        } catch (ApiError e) {
            errors.add(error(e));
        } catch (JsonParseException e) {
            errors.add(error(new ApiError("BAD_REQUEST", "Invalid JSON")));
        }
        if (!errors.isEmpty()) out.put("errors", errors);
        AppServer.send(ex, 200, "application/json", gson.toJson(out));
    }

    private static Map<String, Object> error(ApiError e) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("message", e.getMessage());
        err.put("locations", new ArrayList<>());
        err.put("extensions", Collections.singletonMap("code", e.code));
        return err;
    }

    @SuppressWarnings("unchecked")
    private Object resolve(HttpExchange ex, GraphQl.Field f, String token) {
        Map<String, Object> a = f.args.get("args") instanceof Map ? (Map<String, Object>) f.args.get("args") : f.args;
        Store.Account me;
        switch (f.name) {
            case "login":
                return login(ex, store.login(str(a, "account"), str(a, "password")));
            case "loginBySms":
                return login(ex, store.loginBySms(str(a, "phoneNumber"), str(a, "smsCode")));
            case "loginByPns":
                return login(ex, store.loginByPns(str(a, "access_token")));
            case "sendSmsCode":
                store.sendSmsCode(str(a, "phoneNumber"));
                return result("验证码已发送");
            case "resetPassword":
                return login(ex, store.resetPassword(str(a, "phoneNumber"), str(a, "smsCode"), str(a, "password")));
            case "tokenRefresh": {
                String old = str(a, "token");
                me = store.auth(old);
                store.revokeToken(old);
                return login(ex, me);
            }
            case "logout":
                store.auth(token);
                store.revokeToken(token);
                return result("已退出登录");
            case "getQiniuToken":
                store.auth(token);
                return Collections.singletonMap("token", QiniuHandler.uploadToken(server));
            case "nimCustomNotifyConfig":
                store.auth(token);
                List<Object> configs = new ArrayList<>();
                configs.add(notifyConfig("order_notification", "/notify/order"));
                configs.add(notifyConfig("system_notification", "/notify/system"));
                // the app counts this account's sessions on the 新的朋友 badge by this url
                configs.add(Map.of("accid", Store.FRIEND_NOTIFICATION, "url", "friend_notification"));
                return configs;
            case "findAccounts": {
                me = store.auth(token);
                List<Object> items = new ArrayList<>();
                for (Store.Account acc : store.search(me, str(a, "keyword"))) items.add(account(acc, me, false));
                return Collections.singletonMap("items", items);
            }
            case "findAccount": {
                me = store.auth(token);
                Store.Account acc = store.account(str(a, "id"));
                if (acc == null) throw new ApiError("NOT_FOUND", "用户不存在");
                return account(acc, me, false);
            }
            case "getFriends": {
                me = store.auth(token);
                List<Object> items = new ArrayList<>();
                for (String[] fr : Store.page(store.friendsOf(me.id), num(a, "page", 1), num(a, "take", 20))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", fr[0]);
                    item.put("friend_id", fr[2]);
                    item.put("memo_alias", fr[3]);
                    item.put("friend", account(store.account(fr[2]), me, false));
                    items.add(item);
                }
                return Collections.singletonMap("items", items);
            }
            case "getFriendRequests": {
                me = store.auth(token);
                List<Object> items = new ArrayList<>();
                for (Store.FriendRequest r : Store.page(store.requestsTo(me.id), num(a, "page", 1), num(a, "take", 20))) {
                    items.add(request(r, me));
                }
                return Collections.singletonMap("items", items);
            }
            case "friendRequestAdd":
                me = store.auth(token);
                return request(store.addFriendRequest(me, str(a, "recipient_id"), str(a, "remark")), me);
            case "friendRequestVerify":
                me = store.auth(token);
                return request(store.verify(me, str(a, "id"), str(a, "status")), me);
            default:
                throw new ApiError("GRAPHQL_VALIDATION_FAILED", "Cannot query field \"" + f.name + "\"");
        }
    }

    private Map<String, Object> login(HttpExchange ex, Store.Account acc) {
        String token = store.issueToken(acc);
        ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account(acc, acc, true));
        m.put("token", token);
        return m;
    }

    private static Map<String, Object> result(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", message);
        return m;
    }

    private Map<String, Object> notifyConfig(String accid, String path) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accid", accid);
        m.put("url", server.url() + path);
        return m;
    }

    /** An account as the viewer may see it; the NIM token only to its owner at login. */
    private Map<String, Object> account(Store.Account acc, Store.Account viewer, boolean own) {
        if (acc == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", acc.id);
        m.put("accid", acc.accid);
        m.put("acctoken", own ? acc.acctoken : null);
        m.put("account", acc.phone);
        m.put("phone_number", acc.phone);
        m.put("fullname", acc.fullname);
        m.put("avatar_url", acc.avatarUrl);
        m.put("status", "active");
        m.put("is_friend", store.areFriends(viewer.id, acc.id));
        m.put("company_id", acc.company.id);
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", acc.company.id);
        company.put("brand_name", acc.company.brandName);
        company.put("name", acc.company.brandName);
        company.put("owner_id", acc.id);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("province", acc.company.province);
        address.put("city", acc.company.city);
        address.put("area", acc.company.area);
        address.put("address", acc.company.address);
        company.put("address", address);
        m.put("company", company);
        return m;
    }

    private Map<String, Object> request(Store.FriendRequest r, Store.Account viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("recipient_id", r.recipientId);
        m.put("recipient", account(store.account(r.recipientId), viewer, false));
        m.put("sender", account(store.account(r.senderId), viewer, false));
        m.put("status", r.status);
        m.put("remark", r.remark);
        m.put("date_created", r.dateCreated);
        m.put("accepted_on", r.acceptedOn);
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    private static int num(Map<String, Object> m, String key, int def) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }
}
