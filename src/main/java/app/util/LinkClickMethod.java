/*
 * Intercepts taps on links in a TextView and opens the tapped URL in an in-app web page activity
 * instead of the default handler. Touches other than a finger lift fall back to
 * LinkMovementMethod. So do taps when no class name is set and taps with no link under the finger.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本中的链接点击后用应用内网页打开（systemWebViewClassName 优先，其次 webViewClassName），地址放在 "weburl"。
 */
public class LinkClickMethod extends LinkMovementMethod {
    public static String webViewClassName;
    public static String systemWebViewClassName;

    public final Context context;

    public LinkClickMethod(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        String className = systemWebViewClassName != null ? systemWebViewClassName : webViewClassName;
        if (event.getAction() != MotionEvent.ACTION_UP || className == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch point to text coordinates by removing padding and adding scroll, then
        // maps the line and horizontal position to a character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Only the first span at that offset is used.
        Intent intent = new Intent().setClassName(context, className);
        intent.putExtra("weburl", links[0].getURL());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Returning true consumes the tap, so the default link action does not also run.
        return true;
    }
}
