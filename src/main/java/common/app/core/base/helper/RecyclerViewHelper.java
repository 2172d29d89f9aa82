/*
 * Static helpers that end a paging load. Each one stops the pull-to-refresh spinner, tells the
 * list whether more pages may load, and sets the adapter's footer text; any null argument is
 * skipped.
 */
package common.app.core.base.helper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.apps.quicklibrary.custom.base.RecyclerViewAdapter;
import cn.apps.quicklibrary.custom.widget.MyRecyclerView;

/**
 * 分页列表加载结束后的三种状态：有内容（还可加载更多，底部显示加载中）、没有更多、出错。
 */
public class RecyclerViewHelper {
    public static void showContent(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, RecyclerViewAdapter adapter) {
        // Passes true so the list keeps loading more on scroll; the null footer text clears any
        // earlier end or error message.
        finish(recyclerView, swipeRefreshLayout, true);
        if (adapter != null) {
            adapter.hasMore = true;
            adapter.setFooterText(null);
        }
    }

    public static void showEmpty(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, RecyclerViewAdapter adapter, String emptyText) {
        finish(recyclerView, swipeRefreshLayout, false);
        if (adapter != null) {
            adapter.hasMore = false;
            adapter.setFooterText(emptyText);
        }
    }

    public static void showError(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, RecyclerViewAdapter adapter, String error) {
        finish(recyclerView, swipeRefreshLayout, false);
        // Leaves adapter.hasMore as it was, unlike showContent and showEmpty, while
        // setLoadFinished still receives false.
        if (adapter != null) {
            adapter.setFooterText(error);
        }
    }

    private static void finish(MyRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, boolean hasMore) {
        if (recyclerView != null) {
            recyclerView.setLoadFinished(hasMore);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
