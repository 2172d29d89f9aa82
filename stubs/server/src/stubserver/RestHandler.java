// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The REST paths under /graphql/mapi/. Bodies are the app's ParameterDto JSON ({data, pageQueryReq,
 * token}). Answers {code: 0, msg, data}; a refused call gets HTTP 400 with {code, msg, res_msg},
 * and a missing login {code: 1011}, the codes the app's HttpCallback reads.
 */
public class RestHandler implements HttpHandler {

    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    RestHandler(AppServer server) {
        this.store = server.store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/graphql/mapi/".length());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "");
        try {
            String text = new String(AppServer.readBody(ex), StandardCharsets.UTF_8);
            Map<String, Object> body = text.trim().isEmpty() ? null : gson.fromJson(text, Map.class);
            if (body == null) body = Collections.emptyMap();
            Map<String, Object> d = body.get("data") instanceof Map ? (Map<String, Object>) body.get("data") : Collections.emptyMap();
            Map<String, Object> pq = body.get("pageQueryReq") instanceof Map ? (Map<String, Object>) body.get("pageQueryReq") : Collections.emptyMap();
            String token = token(ex, body);
            switch (path) {
                case "valid/get_sms_code":
                    store.sendSmsCode(GraphQlHandler.str(d, "phoneNum"));
                    break;
                case "session/sms_bind_telphone":
                    store.bindPhone(store.auth(token), GraphQlHandler.str(d, "phoneNum"), GraphQlHandler.str(d, "smsCode"));
                    break;
                case "third/oauth": {
                    Store.Account me = store.auth(token);
                    String code = GraphQlHandler.str(d, "code");
                    if (code == null || code.isEmpty()) throw new ApiError("BAD_USER_INPUT", "授权失败");
                    me.oauthId = code;
                    out.put("data", user(me, token));
                    break;
                }
                case "session/register":
                    store.setInviter(store.auth(token), GraphQlHandler.str(d, "inviteCode"));
                    break;
                case "session/login_out":
                    store.auth(token);
                    store.revokeToken(token);
                    break;
                case "session/logout":
                    store.cancel(store.auth(token));
                    break;
                case "data/list": {
                    int page = num(pq, "page", 1), size = num(pq, "pageSize", 10);
                    List<Map<String, Object>> items;
                    synchronized (store) {
                        items = Store.page(store.dataItems, page, size);
                        out.put("countSize", store.dataItems.size());
                    }
                    out.put("data", items);
                    out.put("page", page);
                    out.put("pageSize", size);
                    break;
                }
                case "feedback/type_list": {
                    List<Object> types = new java.util.ArrayList<>();
                    for (Map.Entry<Integer, String> e : store.feedbackTypes.entrySet()) {
                        Map<String, Object> t = new LinkedHashMap<>();
                        t.put("id", e.getKey());
                        t.put("name", e.getValue());
                        types.add(t);
                    }
                    out.put("data", types);
                    break;
                }
                case "feedback/submit":
                    store.addFeedback(store.user(token), GraphQlHandler.str(d, "type"),
                            GraphQlHandler.str(d, "content"), GraphQlHandler.str(d, "qq"));
                    break;
                default:
                    AppServer.send(ex, 404, "text/plain", "not found");
                    return;
            }
        } catch (ApiError e) {
            boolean login = "UNAUTHENTICATED".equals(e.code);
            out.put("code", login ? 1011 : 400);
            out.put("msg", e.getMessage());
            out.put("res_msg", e.getMessage());
            AppServer.send(ex, login ? 200 : 400, "application/json", gson.toJson(out));
            return;
        } catch (JsonParseException e) {
            AppServer.send(ex, 400, "application/json", "{\"code\":400,\"res_msg\":\"Invalid JSON\"}");
            return;
        }
        AppServer.send(ex, 200, "application/json", gson.toJson(out));
    }

    private Map<String, Object> user(Store.Account a, String token) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("accountId", a.id);
        u.put("nickname", a.fullname);
        u.put("headAvatar", a.avatarUrl);
        u.put("telephone", a.phone);
        u.put("token", token);
        u.put("oauthId", a.oauthId);
        u.put("isBindingTelephone", a.phone == null ? 0 : 1);
        u.put("isBindingWechatAccount", a.oauthId == null ? 0 : 1);
        u.put("inviterAccountId", a.inviterId);
        return u;
    }

    private static int num(Map<String, Object> m, String key, int def) {
        Object v = m.get(key);
        return v instanceof Number && ((Number) v).intValue() > 0 ? ((Number) v).intValue() : def;
    }

    /** The login token: JSON body field "token", query "token", a Bearer header or the "token" cookie. */
    static String token(HttpExchange ex, Map<String, Object> body) {
        if (body != null && body.get("token") instanceof String) return (String) body.get("token");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.startsWith("token=")) return URLDecoder.decode(p.substring(6), StandardCharsets.UTF_8);
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) return auth.substring(7);
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith("token=")) return c.substring(6);
            }
        }
        return null;
    }
}
