package cn.apps.quicklibrary.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 支持上拉加载更多的 RecyclerView：滑到最后一项时回调 OnLoadingListener.onLoading()，
 * 直到 setLoadFinished 结束本次加载；hasMore 为 false 或正在下拉刷新时不再触发。
 */
public class MyRecyclerView extends RecyclerView {
    public interface OnLoadingListener {
        void onLoading();
    }

    public OnLoadingListener onLoadingListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean loading;
    public boolean hasMore = true;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * 本次加载（刷新或加载更多）结束，hasMore 表示是否还有下一页。
     */
    public void setLoadFinished(boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || loading || !hasMore || onLoadingListener == null || getAdapter() == null) {
            return;
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            loading = true;
            onLoadingListener.onLoading();
        }
    }
}
