/*
 * Process-wide registry of open pages keyed by URL, reached through one eagerly built instance.
 * Callers add a page when it opens and remove it when it closes, and popOthers uses the map to
 * close the rest. Every method synchronizes on the instance.
 */
package cn.brivirix.web.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Open web pages by URL, with the activity that shows each.
 */
public class WebApplication {
    private static final WebApplication instance = new WebApplication();
    private final Map<String, Activity> pages = new LinkedHashMap<>();

    public static WebApplication getInstance() {
        return instance;
    }

    public synchronized void addPage(String url, Activity activity) {
        if (url != null && activity != null) {
            // A null URL or activity is ignored, and a repeated URL replaces the earlier activity.
            pages.put(url, activity);
        }
    }

    public synchronized void removePage(String url) {
        pages.remove(url);
    }

    /**
     * Finishes every page's activity except the one showing url and the task root (the tabs).
     */
    public synchronized void popOthers(String url) {
        // This is null when url is not registered, and then every activity that is not the task
        // root is finished.
        Activity keep = pages.get(url);
        // The loop iterates a snapshot so it does not depend on the map staying unchanged while
        // activities finish.
        for (Activity activity : new ArrayList<>(pages.values())) {
            if (activity != keep && !activity.isTaskRoot()) {
                activity.finish();
            }
        }
    }
}
