package appkit.shared.app;

/**
 * App-wide constants. The server addresses named in the code are the defaults; the system
 * property "app.server" (e.g. http://127.0.0.1:8080) sends all of them to that server instead.
 */
public class AppConstants {
    public static final String BASE_URL = "https://api.shop.example/graphql";
    public static final String SERVER_PROPERTY = "app.server";

    /** The url with its scheme, host and port replaced by the "app.server" setting, if set. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
