// Stand-in for the app's H5 hosting (hybrid manifest, offline package, pages); not served.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * GET /?appid=..: the hybrid manifest (pages, the package "shop", whitelist);
 * GET /h5/packages/shop.tar.gz: that package; GET /h5/pages/{key}.html: a page that can call the bridge.
 */
public class WebPagesHandler implements HttpHandler {
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title><script>"
            + "var dsBridge={n:0,call:function(m,d,cb){var id='dscb'+(this.n++);window[id]=function(v){delete window[id];cb&&cb(v)};"
            + "return JSON.parse(_dsbridge.call(m,JSON.stringify({data:d,_dscbstub:id}))).data}};"
            + "</script></head><body><h1>%s</h1></body></html>";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "text/html; charset=utf-8";
        if (path.equals("/") && exchange.getRequestURI().getQuery() != null) {
            StringBuilder pages = new StringBuilder();
            for (String key : new String[]{"render_home", "render_cart", "render_dashboard", "render_catalogue", "render_shop"}) {
                pages.append(pages.length() == 0 ? "" : ",").append(String.format("{\"key\":\"%s\",\"url\":\"%s/h5/pages/%s.html\"}", key, base, key));
            }
            body = ("{\"pages\":[" + pages + "],\"packages\":[{\"project\":\"shop\",\"updatedAt\":1,\"fileUrl\":\"" + base
                    + "/h5/packages/shop.tar.gz\",\"rootUrl\":\"https://render.example/shop/\",\"cdnUrl\":\"https://cdn.render.example/shop/\"}],"
                    + "\"whitelist\":[\"" + exchange.getRequestHeaders().getFirst("Host").split(":")[0] + "\",\"render.example\"]}").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals("/h5/packages/shop.tar.gz")) {
            body = shopPackage();
            type = "application/gzip";
        } else if (path.startsWith("/h5/pages/") && path.endsWith(".html")) {
            String name = path.substring(10, path.length() - 5);
            body = String.format(PAGE, name, name).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** dist/index.html of the shop, packed as the app unpacks it: tar in gzip, first entry the folder. */
    static byte[] shopPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            tar.putArchiveEntry(new TarArchiveEntry("dist/"));
            tar.closeArchiveEntry();
            byte[] page = String.format(PAGE, "shop", "shop").getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry entry = new TarArchiveEntry("dist/index.html");
            entry.setSize(page.length);
            tar.putArchiveEntry(entry);
            tar.write(page);
            tar.closeArchiveEntry();
        }
        return bytes.toByteArray();
    }
}
