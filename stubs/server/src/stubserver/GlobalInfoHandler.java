// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's global business settings (mapi/global/business_info): the agreement page links, the
 * ad sites and the latest app version, as published here; and the two agreement pages.
 */
public class GlobalInfoHandler implements HttpHandler {

    /** Ad sites as the app reads them: adSiteId, id, pic, openType, h5Url, startTime, endTime. */
    public final List<Map<String, Object>> adSites = new ArrayList<>();
    /** The latest version published, or null: then the app is told there is none. */
    public volatile Map<String, Object> version;
    private final AppServer server;

    GlobalInfoHandler(AppServer server) {
        this.server = server;
    }

    /** Publishes a new app version; the app prompts for it on its next start. */
    public void publishVersion(String desc, String apkUrl, boolean force) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("noVersion", false);
        v.put("needForceUpdate", force);
        v.put("versionDesc", desc);
        v.put("url", apkUrl);
        version = v;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/agreement/")) {
            String title = path.contains("privacy") ? "隐私政策" : "用户协议";
            AppServer.send(ex, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
            return;
        }
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("user_agreement", server.url() + "/agreement/user_agreement.html");
        urls.put("privacy_statement", server.url() + "/agreement/privacy_statement.html");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("h5UrlMap", urls);
        synchronized (adSites) {
            data.put("resourceSiteListVoList", new ArrayList<>(adSites));
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("noVersion", true);
        data.put("versionInfo", version != null ? version : none);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "");
        out.put("data", data);
        AppServer.send(ex, 200, "application/json", new Gson().toJson(out));
    }
}
