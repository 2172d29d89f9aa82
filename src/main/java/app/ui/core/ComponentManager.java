/*
 * Keeps a list of live activities through application lifecycle callbacks, adding each page when
 * it is created and removing it when it is destroyed. Other code uses the list to check request
 * tags, to close every page, or to close all pages but the current one. init must be called with
 * the Application before the list can fill.
 */
package app.ui.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪存活的页面：请求标签是否仍属存活页面、退出应用、注销时关闭其余页面
 */
public class ComponentManager implements Application.ActivityLifecycleCallbacks {
    private static final ComponentManager instance = new ComponentManager();
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static ComponentManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        // Unregistering from the old application first keeps a repeated init from registering this
        // callback twice.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** A request tag is a page's toString(): allowed while that page is alive. */
    public boolean isAllowedTag(String tag) {
        for (Activity activity : activities) {
            // Matching is on the page's toString(); a null tag never matches.
            if (tag != null && tag.equals(activity.toString())) {
                return true;
            }
        }
        return false;
    }

    public void exitApp() {
        // Iterates over a copy so that destruction callbacks removing pages cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Closes every page but the given one, which goes on with the logout itself. */
    public void logout(Activity current) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compared by identity, so only that exact instance stays open.
            if (activity != current) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
