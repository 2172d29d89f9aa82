/*
 * A fragment that hosts one DWebView, loads the root URL passed in its arguments, and connects the
 * page to the app. JavaScript calls go through JsApi. Resources are served by an offline
 * interceptor when it has them. Non-web links, file picks and app events are handled natively and
 * sent back into the page. Lifecycle order matters: onCreate reads rootUrl, onCreateView inflates
 * rootView, onActivityCreated builds the WebView and its clients, loads the page and registers
 * with EventHub, and onDestroy undoes all of this. The clients and the fragment share
 * pageFinished, script and the pending file-chooser callback.
 */
package cn.brivirix.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppUtil;
import app.util.FileUtils;
import app.util.Logger;
import app.util.UrlUtils;

import app.jsbridge.WebViewUtils;
import web.offline.intercept.OfflineWebInterceptor;

import app.ui.core.AppContext;
import app.util.StringUtils;

import cn.brivirix.web.util.WebApplication;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.event.BaseEvent;
import com.renvenix.buhuoapp.data.event.WebNimMsgEvent;
import com.renvenix.buhuoapp.ui.fragment.base.BaseEventFragment;

import app.callback.EventHub;
import app.common.LoginFlowUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import wendu.dsbridge.DWebView;

/**
 * EventHub calls onNotify and refresh only while the fragment is registered, between
 * onActivityCreated and onDestroy.
 */
public class WebViewFragment extends BaseEventFragment implements EventHub.Notifiable, EventHub.Refreshable {

    /**
     * Created in setupWebView and set to null in onDestroy, so every method that touches it
     * assumes it runs between those two calls.
     */
    public DWebView webView;
    public JsApi jsApi;
    public FrameLayout parentLayout;
    /**
     * Read from the "type_extra" argument; also the key under which WebApplication records this
     * page.
     */
    public String rootUrl;
    /**
     * The last URL given to checkInitUrl; the debug label reloads it.
     */
    public String currentUrl;
    public TextView debugText;

    //web 的拦截器
    public WebViewClient webViewClient = null;
    public WebChromeClient chromeClient = null;
    public ValueCallback<Uri> uploadMessage;
    /**
     * The pending multi-file callback from onShowFileChooser, answered on request code 2; at most
     * one is kept at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set on the first finished load and never reset here, so checkInitUrl only reloads a finished
     * page when the URL differs.
     */
    public boolean pageFinished;
    /**
     * Run after every finished page load when non-empty, including pages reached later by
     * navigation.
     */
    public String script;

    public PageTitleListener listener;

    public interface PageTitleListener {
        void onTitleReceived(WebView webView, String title);
    }

    public void setListener(PageTitleListener listener) {
        this.listener = listener;
    }

    public void setScript(String script,boolean hideNavigation){
        this.script=script;
    }

    @Override
    public void onNotify() {
        if (jsApi != null)
            jsApi.onWechatPaySuccess();
    }

    @Override
    public void refresh() {
        if (webView != null) {
            boolean connected = UrlUtils.isNetworkConnected();
            JSONObject networkStatus = new JSONObject();
            try {
                networkStatus.put("isConnected", connected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = WebViewUtils.getNetworkStatusScript(networkStatus.toString());
            Logger.logWebView(script);
            webView.evaluateJavascript(script);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        loadContent();

        registerEventBus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 delivers one URI; it is null when the pick was cancelled or returned no
        // intent, and the callback is cleared so it is answered only once.
        if (requestCode == 1) {
            if (null == uploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;

        } else if (requestCode == 2) {
            if (null == filePathCallback) {
                return;
            }
            // ClipData wins over the data string so that multiple selections arrive whole: three
            // picked images give an array of length 3, one plain pick gives a one-element array,
            // and nothing gives null.
            Uri[] results = null;
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Debug aid: reloads the last checked URL and logs the fragment's load state.
        if (v.getId() == R.id.tv_debug) {
            loadUrl(currentUrl);
            LoginFlowUtil.logDebug(String.format("url: %s\nrootUrl:%s\n%s\nisPageFinished:%s", currentUrl, rootUrl, instanceTag, pageFinished));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments rootUrl stays null, and loadContent then skips the initial load.
            rootUrl = bundle.getString("type_extra");
        }

        Logger.logWebView("url: " + rootUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews later looks up the WebView container in rootView.
        rootView = inflater.inflate(R.layout.fragment_webview, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: release the bridge, detach the view, clear both clients, then
        // destroy the WebView, before the page is removed from WebApplication and EventHub.
        if (jsApi != null) {
            jsApi.destroy();
            jsApi = null;
        }
        if (parentLayout != null) {
            parentLayout.removeView(webView);
            parentLayout.removeAllViews();
        }
        if (webViewClient != null) {
            webView.setWebViewClient(null);
            webViewClient = null;
        }
        if (chromeClient != null) {
            webView.setWebChromeClient(null);
            chromeClient = null;
        }

        WebViewUtils.destroyWebView(webView);
        webView = null;

        WebApplication.getInstance().removePage(rootUrl);
        registerEventBus(false);
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof WebNimMsgEvent) {
            String script = WebViewUtils.getNimCustomNotifyScript(((WebNimMsgEvent) baseEvent).messgae);
            Logger.logWebView(script);
            webView.evaluateJavascript(script);
        }
    }

    /**
     * Returns true when the page history consumed the back press, so the caller should only handle
     * it when this returns false.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Example: with rootUrl "a" and pageFinished true, checkInitUrl("a") does nothing while
     * checkInitUrl("b") loads "b"; before the first finish even "a" is reloaded. An empty url or
     * rootUrl only updates currentUrl. Exceptions are logged and not rethrown.
     */
    public void checkInitUrl(String url) {
        try {
            currentUrl = url;

            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(rootUrl))
                return;

            boolean isError = !url.equals(rootUrl);
            Logger.logTest(String.format("isError: %s,isPageFinished:%s\nurl: %s\nrootUrl:%s\n%s", isError, pageFinished, url, rootUrl, instanceTag));

            if (isError || !pageFinished) {
                loadUrl(url);
            }
        } catch (Exception e) {
            LoginFlowUtil.logDebug("checkInitUrl Exception: " + e);

            Logger.logException(e);
        }
    }

    public final WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onTitleReceived(view, title);
                }
                Logger.logWebView("UserAgent: " + view.getSettings().getUserAgentString());
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // WebView expects every chooser callback to be answered, so an older pending one
                // is completed with null before being replaced.
                if (WebViewFragment.this.filePathCallback != null) {
                    WebViewFragment.this.filePathCallback.onReceiveValue(null);
                    WebViewFragment.this.filePathCallback = null;
                }
                WebViewFragment.this.filePathCallback = filePathCallback;
                // Opens the image picker only; request code 2 matches onActivityResult, and
                // returning true tells WebView the callback will be answered later.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(i, 2);
                return true;
            }
        };
    }

    public final WebViewClient createWebViewClient() {
        // Holds start times per URL for load-time logging; entries are overwritten but never
        // removed, and a finish for a URL that never started logs no time.
        final Map<String, Long> pageStartTimes = new HashMap<>();
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTimes.put(url, System.currentTimeMillis());
                if (jsApi != null)
                    jsApi.setCurrentUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageStartTimes.containsKey(url)) {
                    long start = pageStartTimes.get(url);
                    Logger.logWebView(url + " ,onPageFinished Times: " + (System.currentTimeMillis() - start));
                }
                // Set before the script runs so that code triggered by the script already sees the
                // page as loaded.
                pageFinished = true;
                // 页面加载完成后再执行传入的脚本，否则会被新页面替换掉
                if (!TextUtils.isEmpty(script)) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Logger.logWebView("evaluateJavascript onReceiveValue: " + s);
                        }
                    });
                    Logger.logWebView("evaluateJavascript: "+script);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The offline interceptor is asked first; a null response falls through to the
                // normal network load.
                WebResourceResponse response = OfflineWebInterceptor.getInstance().shouldInterceptRequest(hostContext.getApplicationContext(), view, request);
                if (response != null)
                    return response;
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The older string-based overload follows the same rule as the request-based one
                // above.
                WebResourceResponse response = OfflineWebInterceptor.getInstance().shouldInterceptUrl(hostContext.getApplicationContext(), view, url);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebViewUtils.handleThirdPartyScheme(hostContext, url))
                    return true;
                if (url.endsWith(".apk")) {
                    FileUtils.downloadApk(hostContext, url);
                } else if (url.startsWith("https://") || url.startsWith("http://")) {
                    view.loadUrl(url);
                } else {
                    AppUtil.openScheme(hostContext,url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        };
    }

    public final void loadContent() {
        // The page is registered with WebApplication even when rootUrl is empty.
        if (!TextUtils.isEmpty(rootUrl))
            webView.loadUrl(rootUrl);
        if (AppContext.isDebugMode()) {
            // The debug label is shown only in debug mode, and clicking it goes to onClick.
            debugText.setVisibility(View.VISIBLE);
            debugText.setText("SystemWbview");
            debugText.setOnClickListener(this);
        } else {
            debugText.setVisibility(View.GONE);
        }
        WebApplication.getInstance().addPage(rootUrl, getActivity());
    }

    public final void registerEventBus(boolean register) {
        if (register) {
            EventHub.getInstance().addNotifiable(this);
            EventHub.getInstance().addRefreshable(this);
        } else {
            EventHub.getInstance().removeNotifiable(this);
            EventHub.getInstance().removeRefreshable(this);
        }
    }

    public final void initViews() {
        // rootView must already be inflated, which ties this method to being called after
        // onCreateView.
        parentLayout = rootView.findViewById(R.id.webViewParent);
        debugText = rootView.findViewById(R.id.tv_debug);

        setupWebView();
    }

    public final void setupWebView() {
        // Built with the application context and added to fill the container; onDestroy removes it
        // again.
        webView = new DWebView(hostContext.getApplicationContext(), null);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // JsApi gets an empty delegate and is registered with a null namespace, making its methods
        // callable from page JavaScript.
        jsApi = new JsApi(hostActivity, new JsApi.JsApiDelegate() {
        });
        webView.addJavascriptObject(jsApi, null);

        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);

        chromeClient = createChromeClient();
        webView.setWebChromeClient(chromeClient);

        WebSettings settings = webView.getSettings();
        // Appends an app tag and a language tag, such as "<default agent> buhuoapp/1.0.0
        // language/<StringUtils.getLanguage()>", to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " buhuoapp/" + "1.0.0" + " language/" + StringUtils.getLanguage());
        Logger.logWebView("UserAgent: " + settings.getUserAgentString());

        // Remote debugging of web contents is turned on in every mode except release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            if (AppContext.isReleaseMode()) {
                DWebView.setWebContentsDebuggingEnabled(false);
            } else {
                DWebView.setWebContentsDebuggingEnabled(true);
            }

        // File and content URL access are turned off before JavaScript is enabled.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // 禁用webView对密码的缓存
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        // 启用了JavaScript交互
        settings.setJavaScriptEnabled(true);
    }

    public void loadUrl(String url) {
        // Needs webView to exist, which means a call between setupWebView and onDestroy.
        webView.loadUrl(url);

    }

}
