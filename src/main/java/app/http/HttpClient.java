/*
 * A process-wide singleton builds one OkHttpClient lazily and sends every request through it.
 * execute turns an HttpRequest into an OkHttp call and picks a callback from the RequestHook, or a
 * stream callback. It then runs the call asynchronously or on the calling thread. The get, post,
 * delete, postForm, postImages and downloadFile helpers take raw OkHttp callbacks and always
 * enqueue. Failures built here become a ResponseBean and reach the caller on the main thread
 * through a main-looper Handler.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import app.base.core.http.download.DownloadListener;
import app.cookie.PersistentCookieJar;
import app.http.request.RequestParams;
import app.interceptor.NetworkLogger;
import app.interceptor.RequestHook;
import app.interceptor.RequestRewriteInterceptor;
import app.interceptor.ResponseLogInterceptor;
import app.interceptor.StringCodec;
import app.interceptor.TimeSyncInterceptor;
import app.ssl.SslFactoryHelper;
import app.ssl.SystemTrustManager;
import app.ui.http.Constants;
import appkit.shared.app.AppConstants;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求客户端：一个 OkHttpClient，装好 cookie、拦截器和 TLS；发送 HttpRequest 与各类请求
 */
public class HttpClient {
    /**
     * Content type for all JSON bodies sent by execute, post and delete.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final HttpClient instance = new HttpClient();
    /**
     * fail, StreamCallback and downloadFile post user callbacks through this handler, so those
     * callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String baseUrl;
    /**
     * Creates callbacks for typed requests. While it is null, execute fails typed requests instead
     * of sending them.
     */
    private RequestHook listener;
    /**
     * Built once by getClient and reused. execute may derive a copy from it per request.
     */
    private OkHttpClient client;

    public static HttpClient getInstance() {
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setListener(RequestHook listener) {
        this.listener = listener;
    }

    public RequestHook getListener() {
        return listener;
    }

    /** Bodies are sent as they are: no codec is configured. */
    public StringCodec getBodyEncryptor() {
        return null;
    }

    /**
     * synchronized, so concurrent first calls build only one client.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            // Application interceptors run in the order added. Because the server rewrite comes
            // last, the interceptors before it, loggers included, see the request URL before it is
            // pointed at the server. TimeSyncInterceptor is a network interceptor, so it runs on
            // every network attempt, redirects included.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(PersistentCookieJar.getInstance())
                    .addInterceptor(new RequestRewriteInterceptor())
                    .addInterceptor(new ResponseLogInterceptor())
                    .addInterceptor(new HttpLoggingInterceptor(new NetworkLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC))
                    // last: the "app.server" setting points every address at that server
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(AppConstants.serverUrl(chain.request().url().toString())).build()))
                    .addNetworkInterceptor(new TimeSyncInterceptor())
                    .hostnameVerifier(new SslFactoryHelper());
            // When createSocketFactory returns null, OkHttp's default TLS setup stays. Otherwise
            // the factory is paired with SystemTrustManager. Hostname checks go through
            // SslFactoryHelper either way.
            SSLSocketFactory socketFactory = SslFactoryHelper.createSocketFactory();
            if (socketFactory != null) {
                builder.sslSocketFactory(socketFactory, new SystemTrustManager());
            }
            client = builder.build();
        }
        return client;
    }

    /** Sends an HttpRequest: with a response type through the RequestHook's callback, else as a stream. */
    public void execute(final HttpRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl()).tag(request.getTag());
        // A non-null body makes the request a JSON POST. Without one, the builder's default GET is
        // used.
        if (request.getBody() != null) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, request.getBody()));
        }
        // FORCE_NETWORK skips the HTTP cache for this call only.
        if (!request.isUseCache()) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        // With retry off, a client derived through newBuilder is used. It shares the connection
        // pool and dispatcher but does not retry after a connection failure.
        OkHttpClient okHttpClient = request.isRetryEnabled() ? getClient()
                : getClient().newBuilder().retryOnConnectionFailure(false).build();
        Call call = okHttpClient.newCall(builder.build());
        Callback callback;
        // A null type means the caller wants raw bytes, and StreamCallback hands them over as a
        // stream.
        if (request.getType() == null) {
            callback = new StreamCallback(request);
        } else if (listener != null) {
            // The raw type sets the graphql flag: a type of GraphQLResponseDto<X> gives true, and
            // AppResponseDto<X> gives false.
            boolean graphql = TypeToken.get(request.getType()).getRawType() == GraphQLResponseDto.class;
            callback = listener.createCallback(request.getTag(), request.getCallback(), request.getType(),
                    new RequestParams(request.getUrl(), request.getBody()), graphql, request.isRetryEnabled(), request.isUseCache());
        } else {
            // No hook until the app allows requests (HttpConfig.initHttpClient): nothing is sent.
            fail(request, 10003, Constants.NETWORK_ERROR_MESSAGE);
            return;
        }
        // Synchronous mode blocks the calling thread. try-with-resources closes the response after
        // the callback has used it. An IOException, from the call or from onResponse, goes to the
        // same onFailure path that enqueue uses.
        if (request.isAsync()) {
            call.enqueue(callback);
        } else {
            try (Response response = call.execute()) {
                callback.onResponse(call, response);
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        }
    }

    /**
     * Always posts, even on the main thread, so the callback runs later and never inside the call
     * to fail. With a null callback, nothing happens.
     */
    private void fail(HttpRequest request, int code, String desc) {
        final ResponseBean bean = new ResponseBean();
        bean.setErrorCode(code);
        bean.setErrorDesc(desc);
        if (request.getCallback() != null) {
            handler.post(() -> request.getCallback().onFailure(bean));
        }
    }

    /** Hands the body of a request without response type to its callback as an InputStream. */
    private class StreamCallback implements Callback {
        private final HttpRequest request;

        StreamCallback(HttpRequest request) {
            this.request = request;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Any transport error maps to code 10003 with the common network error text, and the
            // exception detail is dropped.
            fail(request, 10003, Constants.NETWORK_ERROR_MESSAGE);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // HTTP errors carry the status code and reason phrase, for example 404 with its
            // message.
            if (!response.isSuccessful()) {
                fail(request, response.code(), response.message());
                return;
            }
            // All bytes are read here, so the main-thread callback can read the stream without
            // touching the network. The whole body is held in memory.
            final InputStream in = new ByteArrayInputStream(response.body().bytes());
            if (request.getCallback() != null) {
                handler.post(() -> request.getCallback().onSuccess(in));
            }
        }
    }

    /**
     * Entries with a null key or value are skipped, and header replaces any earlier value with the
     * same name.
     */
    private Request.Builder newRequest(String url, String tag, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    public void get(String url, Callback callback, String tag, Map<String, String> headers, Map<String, String> params) {
        // HttpUrl.get throws for an invalid URL before any call is made. Parameters are added
        // URL-encoded after any query already in url.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        getClient().newCall(newRequest(urlBuilder.build().toString(), tag, headers).build()).enqueue(callback);
    }

    public void post(String url, String json, Callback callback, String tag, Map<String, String> headers) {
        // The body is sent as given, and no RequestHook callback wraps the response, unlike
        // execute.
        getClient().newCall(newRequest(url, tag, headers).post(RequestBody.create(JSON_MEDIA_TYPE, json)).build()).enqueue(callback);
    }

    public void delete(String url, String json, Callback callback, String tag, Map<String, String> headers) {
        getClient().newCall(newRequest(url, tag, headers).delete(RequestBody.create(JSON_MEDIA_TYPE, json)).build()).enqueue(callback);
    }

    public void postForm(String url, Map<String, String> form, Callback callback, String tag, Map<String, String> headers) {
        // Null-valued entries are skipped.
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        getClient().newCall(newRequest(url, tag, headers).post(body.build()).build()).enqueue(callback);
    }

    /** A multipart POST of the params and the files, each file as part fileField ("file" if null). */
    public void postImages(String url, Callback callback, String tag, Map<String, String> headers,
                           Map<String, String> params, List<String> files, String fileField) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (files != null) {
            // Each path becomes its own part under the same field name. The file is read when the
            // body is written, so a missing file fails then, not here.
            for (String path : files) {
                File file = new File(path);
                body.addFormDataPart(fileField == null ? "file" : fileField, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        getClient().newCall(newRequest(url, tag, headers).post(body.build()).build()).enqueue(callback);
    }

    /** Saves url to filePath, reporting progress (0-100) and the outcome on the main thread. */
    public void downloadFile(String url, final String filePath, final DownloadListener listener) {
        getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(listener::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(filePath);
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it takes the same failure
                        // path as a broken transfer.
                        throw new IOException("HTTP " + r.code());
                    }
                    // contentLength is -1 when unknown, which keeps the reported progress at 0
                    // until the end.
                    long total = r.body().contentLength();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int last = -1;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Multiplying before dividing keeps whole percentages, and long avoids
                            // overflow. For a total of 20000, the chunks end at 8192, 16384 and
                            // 20000, giving 40, 81 and 100.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the percentage changes keeps the main thread from
                            // getting one message per chunk.
                            if (progress != last) {
                                last = progress;
                                handler.post(() -> listener.onProgress(progress));
                            }
                        }
                    }
                    // Posted after both streams are closed, so the file is complete when onSuccess
                    // runs.
                    handler.post(listener::onSuccess);
                } catch (IOException e) {
                    // filePath is deleted on every failure, including an HTTP error before writing
                    // began, so any older file at that path is removed too.
                    file.delete();
                    handler.post(listener::onFailed);
                }
            }
        });
    }
}
