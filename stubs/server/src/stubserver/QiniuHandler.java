// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for Qiniu's storage: form uploads (POST multipart with token, key and file) checked
 * against the upload tokens this server signs, and the stored files served back under /files/.
 */
public class QiniuHandler implements HttpHandler {

    private static final String ACCESS_KEY = "stand-in-ak";
    private static final byte[] SECRET_KEY = "stand-in-sk".getBytes(StandardCharsets.UTF_8);

    private final AppServer server;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> files;

    QiniuHandler(AppServer server) {
        this.server = server;
        this.files = server.uploads;
    }

    /** A Qiniu-form upload token (accessKey:sign:policy) valid for one hour. */
    static String uploadToken(AppServer server) {
        String policy = "{\"scope\":\"app\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean validToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the access key, the signature and the deadline are checked; Qiniu also enforces the
        // policy's scope and its other limits, such as file size.
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) return false;
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1"));
        return deadline > System.currentTimeMillis() / 1000;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] data = files.get(path.substring(7));
            if (data == null) {
                AppServer.send(ex, 404, "text/plain", "not found");
            } else {
                String type = URLConnection.guessContentTypeFromName(path);
                AppServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
            }
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            AppServer.send(ex, 400, "application/json", "{\"error\":\"multipart form expected\"}");
            return;
        }
        Map<String, byte[]> form = multipart(AppServer.readBody(ex), contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        byte[] file = form.get("file");
        if (!validToken(text(form.get("token")))) {
            AppServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}");
            return;
        }
        if (file == null) {
            AppServer.send(ex, 400, "application/json", "{\"error\":\"file is empty\"}");
            return;
        }
        // This is a hex SHA-1 of the file, whereas Qiniu's own hash is its URL-safe Base64 etag.
        String hash = hash(file);
        String key = form.containsKey("key") ? text(form.get("key")) : hash;
        files.put(key, file);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", key);
        out.put("hash", hash);
        // The url field is extra: Qiniu's default upload response holds only hash and key.
        out.put("url", server.url() + "/files/" + key);
        AppServer.send(ex, 200, "application/json", gson.toJson(out));
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String hash(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parts of a multipart body by their form name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;
            int next = indexOf(body, delim, headStart);
            if (next < 0) break;
            byte[] sep = {'\r', '\n', '\r', '\n'};
            int headEnd = indexOf(body, sep, headStart);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
