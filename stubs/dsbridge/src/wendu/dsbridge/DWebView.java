// Stand-in for DSBridge's DWebView (DSBridge is not served).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages call native methods by name: the page calls
 * _dsbridge.call(name, JSON {data, _dscbstub}); an async method gets a CompletionHandler whose
 * answer runs the page function named by _dscbstub; a sync method's result is returned.
 */
public class DWebView extends WebView {

    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike DSBridge's DWebView, this stub offers no callHandler, so native code reaches the page
     * only through evaluateJavascript. It also registers no built-in _dsb object beside the
     * _dsbridge entry.
     */
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String name, String args) {
                return DWebView.this.call(name, args);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /** Removes the object added under namespace. */
    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    /** Runs a script in the page, from any thread. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    String call(String name, String args) {
        int dot = name.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        try {
            JSONObject json = new JSONObject(args == null ? "{}" : args);
            Object data = json.isNull("data") ? null : json.get("data");
            String stub = json.optString("_dscbstub", null);
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(methodName) || m.getAnnotation(JavascriptInterface.class) == null) {
                        continue;
                    }
                    Class<?>[] types = m.getParameterTypes();
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        m.invoke(target, data, (CompletionHandler<Object>) value -> answer(stub, value));
                        return result(0, null);
                    } else if (types.length == 1) {
                        return result(0, m.invoke(target, data));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result(-1, "");
    }

    private void answer(String stub, Object value) {
        if (stub != null) {
            evaluateJavascript("try{" + stub + "(" + toJson(value) + ")}catch(e){}");
        }
    }

    private static String result(int code, Object data) {
        return "{\"code\":" + code + ",\"data\":" + toJson(data) + "}";
    }

    private static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        return value instanceof CharSequence ? JSONObject.quote(value.toString()) : value.toString();
    }
}
