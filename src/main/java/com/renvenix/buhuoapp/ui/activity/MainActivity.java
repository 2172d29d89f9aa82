/*
 * Hosts the app's four main tabs in one container and switches between them by hiding and showing
 * fragments instead of replacing them, with a bottom bar that drives and mirrors the selection.
 * Tab fragments are built lazily by reflection from a class-name array and cached in a parallel
 * array, which onSaveInstanceState and restoreState write and read back under the class names as
 * keys. onCreate must run initTabs, initView and restoreState in that order, because restoring
 * needs the arrays and the bottom bar. A "position" extra, from onCreate or onNewIntent, then
 * selects a tab, and a quick second back press sends the task to the background.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppInitializer;
import app.common.LoginFlowUtil;
import app.common.SessionCache;
import app.common.SiteAdCountdown;
import app.common.crash.CrashHandler;
import app.ui.core.AppContext;
import app.util.Logger;
import app.util.SystemUiUtils;
import app.util.ToastUtils;
import app.ui.statusbar.StatusBarUtils;
import app.update.VersionUpdateHelper;

import cn.brivirix.nim.main.reminder.ReminderItem;
import cn.brivirix.nim.main.reminder.ReminderManager;
import cn.brivirix.nim.util.NimInitUtil;
import cn.brivirix.web.HomeWebFragment;
import cn.brivirix.web.MineWebFragment;
import cn.brivirix.web.ShoppingCartWebFragment;
import cn.brivirix.web.WebViewFragment;
import cn.brivirix.web.model.PagesDto;

import com.renvenix.buhuoapp.AppApplication;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.event.BaseEvent;
import com.renvenix.buhuoapp.data.event.DebrisReloadEvent;
import com.renvenix.buhuoapp.data.event.SignInEvent;
import com.renvenix.buhuoapp.data.event.UserDataEvent;
import com.renvenix.buhuoapp.ui.activity.base.BaseEventActivity;
import com.renvenix.buhuoapp.ui.fragment.SessionListFragment;
import com.renvenix.buhuoapp.ui.widget.NavigationbarBottom;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 主页面
 */

public class MainActivity extends BaseEventActivity implements ReminderManager.UnreadNumChangedCallback {


    /**
     * Fragment cache indexed by tab position; an entry stays null until getFragment creates it or
     * restoreState recovers it.
     */
    private Fragment[] fragments;
    /**
     * Fully qualified fragment class names, one per tab; their order fixes each tab's position and
     * the length bounds every valid position.
     */
    private String[] fragmentClassNames;
    /**
     * Fragment now shown in the container; switchFragment hides it before showing another, and it
     * is null until the first fragment is added.
     */
    private Fragment currentFragment;
    private NavigationbarBottom bottomNavigationBar;
    /**
     * Index of the selected tab, written to the saved state and read back in restoreState.
     */
    private int selectedPosition = 0;
    /**
     * Per-tab page URL looked up from SessionCache through renderKeys at the same index; passed to
     * each fragment as "type_extra" and to checkInitUrl on tab clicks.
     */
    String[] tabTypes;
    /**
     * Time in milliseconds of the back press that last showed the exit hint; zero until the first
     * press.
     */
    private long lastBackPressTime = 0;
    /**
     * Page config keys per tab, parallel to fragmentClassNames; updateStatusBar also uses them to
     * find a tab's status bar colour.
     */
    String [] renderKeys;

    /**
     * Sends no position extra, so handleIntent leaves whichever tab restoreState chose.
     */
    public static void start(Context context){
        Intent it = new Intent(context,MainActivity.class);
        context.startActivity(it);
    }

    public static void startMine(Context context){
        startAtPosition(context, 3);
    }

    public static void startSession(Context context){
        startAtPosition(context, 1);
    }

    public static void startHome(Context context){
        startAtPosition(context, 0);
    }

    public static void startCart(Context context){
        startAtPosition(context, 2);
    }

    public static  void startTab4(Context context){
        startAtPosition(context, 4);
    }

    /**
     * handleIntent acts only on positions from 0 to fragmentClassNames.length - 1 (0 to 3 with
     * four tabs) and ignores any other value. FLAG_ACTIVITY_CLEAR_TOP closes activities above an
     * existing MainActivity, so the extra arrives either through onNewIntent or through a fresh
     * onCreate, and both paths call handleIntent.
     */
    public static void startAtPosition(Context context, int position){
        Intent it = new Intent(context, MainActivity.class);
        it.putExtra("position", position);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    /**
     * 处理Intent
     */
    private void handleIntent(Intent intent) {
        // Creates the tab arrays if they are still null, so fragmentClassNames exists for the
        // bounds check below on either call path.
        initTabs();
        if (intent != null) {
            String clickLinkUrl =  intent.getStringExtra("clickLinkUrl");
            if(!TextUtils.isEmpty(clickLinkUrl)){
                // A non-empty "clickLinkUrl" extra is handed to AppInitializer.onNotify before any
                // tab switch.
                AppInitializer.onNotify(context, clickLinkUrl);
            }
            if (intent.hasExtra("position")) {
                int position = intent.getIntExtra("position", 0);
                if (position >= 0 && position < fragmentClassNames.length) {
                    // isClick false makes showTab also call setCurrentPosition, so the bottom bar
                    // matches the tab chosen by the intent.
                    showTab(position,false);
                }
            }
        }
    }

    /**
     * Points to this activity from onResume until onDestroy, so it can still point to a paused
     * activity in between.
     */
    public static Activity instance;

    /**
     * 是否黑暗模式
     */
    private boolean isDark = false;


    /**
     * 注册未读消息红点监听
     * @param isRegister
     */
    private void setReminderRegistered(boolean isRegister) {
        // Called with true in onCreate and false in onDestroy, so the unread callback and the
        // NimInitUtil registration last as long as the activity.
        if (isRegister) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
            NimInitUtil.register(true);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
            NimInitUtil.register(false);
        }
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Reminder id 0 sets a numeric badge and id 1 sets a plain dot, both on the Messages tab
        // (bottom bar index 1).
        if (item.getId() == 0) {
            bottomNavigationBar.setRedNumberData(1, item.getUnread());
        } else if (item.getId() == 1) {
            bottomNavigationBar.setRedData(1, item.getUnread());
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Logs the milliseconds elapsed since AppApplication.startTime.
        Logger.logTest("Total CostTimes: " + (System.currentTimeMillis() - AppApplication.startTime));
        initTabs();
        // 注册消息监听
        setReminderRegistered(true);
        //初始化视图
        initView();
        // 初始化各个Tab页面
        restoreState(savedInstanceState);
        // 初始化Intent, once the bottom bar is set and the first tabs are added, so that a position
        // extra shows its tab
        getSupportFragmentManager().executePendingTransactions();
        handleIntent(getIntent());
        //初始化服务和监听
        initServices();
    }

    protected void initView() {
        SystemUiUtils.applyStatusBarMode(activity, false);
        bottomNavigationBar = findViewById(R.id.tab_bottom);
        // Three parallel arrays of four entries each (view ids, selector drawables and titles), in
        // the tab order used by fragmentClassNames.
        bottomNavigationBar.setTabs(new int[]{R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4},
                new int[]{R.drawable.tab_bottom_001_selector,
                        R.drawable.tab_bottom_003_selector,
                        R.drawable.tab_bottom_004_selector,
                        R.drawable.tab_bottom_005_selector},
                new int[]{R.string.tab1_title, R.string.tab3_title, R.string.tab4_title, R.string.tab5_title});

        bottomNavigationBar.setDelegate(new NavigationbarBottom.TabDelegate() {

            @Override
            public void onTabSelected(int index) {
                // isClick true skips setCurrentPosition and leaves the bar's own selection as it
                // is. A web tab's fragment then gets checkInitUrl with this tab's page URL from
                // tabTypes.
                showTab(index, true);
                if (currentFragment instanceof WebViewFragment) {
                    ((WebViewFragment) currentFragment).checkInitUrl(tabTypes[index]);
                }
            }


            @Override
            public void onTabReselected(int position) {

            }

        });
    }

    @Override
    public void onBackPressed() {
        // Not passed on: the double-press rule below moves the task back instead of finishing.
        handleBackPress();
    }

    public void onResume() {
        super.onResume();
        // Marks the app as initialized while this activity is live; onDestroy resets the flag.
        AppInitializer.initialized = true;
        instance = this;
    }

    public void onDestroy() {
        super.onDestroy();
        AppInitializer.initialized = false;
        instance = null;
        // Drops the logout listener installed in initServices, so a destroyed activity no longer
        // handles logouts.
        AppContext.setLogoutListener(null);
        setReminderRegistered(false);
    }

    /**
     * 处理返回键逻辑
     */


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN and sent to handleBackPress, so super.onKeyDown never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof UserDataEvent) {
        } else if (event instanceof SignInEvent) {
        } else if (event instanceof DebrisReloadEvent) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理返回键逻辑
     */
    private void handleBackPress() {
        // A second press within 2000 ms calls moveTaskToBack, which backgrounds the app without
        // finishing the activity. Example: a press at 10000 shows the toast, and a press at 11500
        // (1500 ms later) moves the task back; a press at 12500 instead shows the toast again,
        // since 2500 > 2000.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序");
            lastBackPressTime = currentTime;
        } else {
            moveTaskToBack(false);
        }
    }

    /**
     * Returns the cached fragment, or creates it through the class's public no-argument
     * constructor, caches it and attaches the tab's page URL as "type_extra". If creation fails,
     * the exception is logged and null is returned with nothing cached, so a later call tries
     * again. position must lie within the array bounds.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = fragments[position];
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(fragmentClassNames[position]).newInstance();
                fragments[position] = fragment;
                Bundle bundle = new Bundle();
                bundle.putString("type_extra", tabTypes[position]);
                fragment.setArguments(bundle);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                Logger.logException(e);
            }
        }
        return fragment;
    }



    synchronized public void switchFragment(Fragment fr) {
        // Does nothing when fr is already current. A fragment not yet added is added to
        // fl_content_main, hiding the current one first if there is one; an added fragment is
        // shown while the current one is hidden, so off-screen tabs keep their views. Commits
        // allow state loss, and currentFragment changes at once even though the commit runs later.
        if (currentFragment != fr) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fr.isAdded() && !fr.isVisible() && !fr.isRemoving()) {
                if (currentFragment == null) {
                    fragmentTransaction.add(R.id.fl_content_main, fr).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.hide(currentFragment).add(R.id.fl_content_main, fr).commitAllowingStateLoss();
                }
            } else {
                fragmentTransaction.hide(currentFragment).show(fr).commitAllowingStateLoss();
            }
            currentFragment = fr;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the position under "LAST_SELECTED_POSITION" and each created fragment under its
        // class name, the same keys restoreState reads back.
        outState.putInt("LAST_SELECTED_POSITION", selectedPosition);
        super.onSaveInstanceState(outState);
        // 保存各个Fragment
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0, size = fragmentClassNames.length; i < size; i++) {
            if (fragments[i] != null) {
                fm.putFragment(outState, this.fragmentClassNames[i], fragments[i]);
            }
        }
    }

    private void handleLoginExpired() {
        ToastUtils.showToast("您未登录或登录过期，请重新登录");
        // Shows the expired-login toast, then has LoginFlowUtil clear the stored user session.
        LoginFlowUtil.clearUserSession(context);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 恢复各个Fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Recovers each saved fragment by its class-name key and hides it, all in one
            // transaction, then shows only the one at the saved position, so the same tab is
            // visible after recreation. A tab that was never created stays null until getFragment
            // builds it.
            for (int i = 0, size = fragmentClassNames.length; i < size; i++) {
                fragments[i] = fm.getFragment(savedInstanceState, fragmentClassNames[i]);
                if (fragments[i] != null) {
                    fragmentTransaction.hide(fragments[i]);
                }
            }
            selectedPosition = savedInstanceState.getInt("LAST_SELECTED_POSITION");
            // If the saved tab had no fragment, currentFragment stays null and the next
            // switchFragment adds a fragment without hiding anything.
            currentFragment = fragments[selectedPosition];
            if (currentFragment != null) {
                fragmentTransaction.show(currentFragment);
            }
            fragmentTransaction.commit();
            bottomNavigationBar.setCurrentPosition(selectedPosition);
            updateStatusBar(selectedPosition);
        } else {
            // On first creation the cart fragment is added before Home, so it already sits hidden
            // in the container when Home becomes current. showTab(0, false) then sets the status
            // bar, bar position and countdown; its switchFragment call does nothing because Home
            // is already current.
            fragments[2] = getFragment(2);
            switchFragment(fragments[2]);

            selectedPosition = 0;
            fragments[0] = getFragment(0);
            switchFragment(fragments[selectedPosition]);
            bottomNavigationBar.setCurrentPosition(selectedPosition);
            showTab(0, false);
        }
    }

    private void initServices() {
        // A login expiry reported through AppContext ends in handleLoginExpired; onDestroy removes
        // this listener.
        AppContext.setLogoutListener(new AppContext.LogoutListener() {
                                         @Override
                                         public void onLogout() {
                                             handleLoginExpired();
                                         }
                                     }
        );
        // 第三方SDK初始化
        app.common.init.SdkInitializer.initLibraries(context);
        VersionUpdateHelper.showUpdateIfNeeded(activity);
        AppInitializer.scheduleInit(activity, handler);
        try {
            // The first badge value is NIM's total unread count, also stored in
            // NimInitUtil.totalUnreadCount; later changes arrive through onUnreadNumChanged. An
            // exception here is caught, so CrashHandler.getInstance below still runs.
            int totalUnreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            bottomNavigationBar.setRedNumberData(1, totalUnreadCount);
            NimInitUtil.totalUnreadCount = totalUnreadCount;
            NimInitUtil.initMain(this);
        } catch (Exception e) {
        }
        CrashHandler.getInstance(this);
    }

    private void initTabs() {
        // onCreate and every handleIntent call this, but the null check keeps the arrays, and the
        // fragments cached in them, from being rebuilt.
        if (this.fragmentClassNames == null) {
            this.fragmentClassNames = new String[]{HomeWebFragment.class.getName(), SessionListFragment.class.getName(), ShoppingCartWebFragment.class.getName(), MineWebFragment.class.getName(),};
            renderKeys = new String[]{"render_home", "", "render_cart", "render_dashboard"};
            this.fragments = new Fragment[fragmentClassNames.length];
            tabTypes = new String[fragmentClassNames.length];
            int i = 0;
            // Fills tabTypes in renderKeys order, so each tab's page URL sits at its own position.
            for (String key : renderKeys) {
                tabTypes[i++] = SessionCache.getInstance().getPageUrlByKey(key);
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    private void updateStatusBar(int position) {

        Logger.logTest(String.format("posotion:%s isDark%s", position, isDark));
        // Takes the colour from the tab's page config and falls back to "#ffffff" when there is no
        // page or the value is empty. The value must be a string Color.parseColor accepts, such as
        // "#rrggbb".
        PagesDto pageDto = SessionCache.getInstance().getPageByKey(renderKeys[position]);
        String color = null;
        if(pageDto!=null){
            color = pageDto.statusBarColor;
        }
        if(TextUtils.isEmpty(color)){
            color = "#ffffff";
        }
        StatusBarUtils.setStatusBarColor(activity, Color.parseColor(color));
    }

    /**
     * 显示Tab
     *
     * @param isClick 是否点击底部切换的tab
     */
    private void showTab(int position, boolean isClick) {
        // Records the position, sets the status bar colour and swaps in the tab's fragment, which
        // is created on first use.
        selectedPosition = position;
        updateStatusBar(position);
        switchFragment(getFragment(position));
        if (!isClick) {
            bottomNavigationBar.setCurrentPosition(selectedPosition);
        }
        // 各Tab对应的页面类型
        int tabType = 2;
        // Each tab position maps to a fixed page type for SiteAdCountdown: 0 gives 2, 1 gives 5, 2
        // gives 8 and 3 gives 11; any other position keeps the default 2.
        switch (position) {
            case 0:
                tabType = 2;
                break;
            case 1:
                tabType = 5;
                break;
            case 2:
                tabType = 8;
                break;
            case 3:
                tabType = 11;
                break;
        }
        SiteAdCountdown.getInstance().startCountdown(activity, tabType);
    }
}
