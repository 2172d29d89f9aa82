/*
 * Hosts one NormalWebFragment under a title bar and routes navigation through it. A caller starts
 * it with start or startWithOptions, which put the URL and optionally a script and a navigation
 * flag into the Intent. onCreate reads these, wires the title bar, then adds the fragment with the
 * URL as an argument. Page titles flow from the fragment into the title bar. Back presses go to
 * the fragment before the activity closes, and activity results are forwarded to the fragment.
 */
package cn.brivirix.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

public class WebViewActivity extends BaseActivity {
    public NormalWebFragment webFragment;

    public TitleNavigationbar titleNavigationbar;

    /**
     * Static, so it is shared by every instance of this activity; any instance's onDestroy clears
     * it.
     */
    public static RightClickListener rightClickListener;

    public String rightText;

    public String url;

    public interface RightClickListener {
        void onRightClick();
    }

    public static RightClickListener getRightClickListener() {
        return rightClickListener;
    }


    /**
     * javascript and hideNav reach the fragment through setScript in setupFragment. A true hideNav
     * hides the title bar whatever the URL says.
     */
    public static void startWithOptions(Context context, String javascript, boolean hideNav, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("hideNavigation", hideNav);
        intent.putExtra("javascript", javascript);
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // parseIntent has to run first, because initView reads rightText and setupFragment reads
        // url.
        parseIntent();
        initView();
        initData();
    }

    public final void initData() {

    }

    public final void initView() {
        titleNavigationbar = findViewById(R.id.titlebar);
        titleNavigationbar.setTitleText("");
        // rightText is null unless the Intent carried a rightText extra, which neither start
        // method adds.
        titleNavigationbar.setRightText(rightText);
        titleNavigationbar.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onBackClick() {
                WebViewActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                if (getRightClickListener() != null) {
                    getRightClickListener().onRightClick();
                }
            }
        });
        setupFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onDestroy() {
        if (rightClickListener != null) {
            rightClickListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down, so the default handling is skipped and handleBack decides
        // instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("weburl");
        rightText = intent.getStringExtra("rightText");
        Logger.logWebView("url: " + url);
    }

    public final void handleBack() {
        if (webFragment == null)
            return;
        // When the fragment reports that it did not go back, the activity closes; with no
        // fragment, back does nothing.
        if (!webFragment.goBackIfPossible()) {
            finish();
        }
    }

    public final void setupFragment() {
        webFragment = new NormalWebFragment();

        Bundle arguments = new Bundle();
        // The URL travels to the fragment as an argument under type_extra.
        arguments.putString("type_extra", url);
        webFragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, webFragment);
        fragmentTransaction.commit();
        // Each title the page reports replaces the title bar text, which initView starts empty.
        webFragment.setListener(new WebViewFragment.PageTitleListener() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                titleNavigationbar.setTitleText(title);
            }
        });
        Intent intent = getIntent();
        String javaScript = intent.getStringExtra("javascript");
        boolean hideNavigation = intent.getBooleanExtra("hideNavigation", false);
        webFragment.setScript(javaScript, hideNavigation);
        Logger.logWebView("intent hideNavigation: " + hideNavigation);

        //优先使用传过来的值
        if (!hideNavigation && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            hideNavigation = uri.getBooleanQueryParameter("hideNavigation", false);
            Logger.logWebView("Uri hideNavigation: " + hideNavigation);
        }
        if (hideNavigation) {
            titleNavigationbar.setVisibility(View.GONE);
        }

    }

}
