/*
 * Base for paged list screens. A subclass loads pages and calls handleData with each result or
 * showError on failure, and it implements refreshAdapter to push dataList into adapter. This class
 * tracks pageIndex and picks the content, empty or error state through RecyclerViewHelper.
 */
package com.renvenix.buhuoapp.ui.activity.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.app.core.base.helper.RecyclerViewHelper;

import cn.apps.quicklibrary.custom.base.RecyclerViewAdapter;
import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.apps.quicklibrary.custom.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class UIRecyclerViewActivity extends BaseActivity {
    /**
     * pageIndex is the last page loaded, starting at 1; a returned page shorter than pageSize is
     * taken as the last one.
     */
    public int pageIndex = 1, pageSize = 10;
    public SwipeRefreshLayout swipeRefreshLayout;
    public MyRecyclerView recyclerView;
    public RecyclerViewAdapter adapter;
    public List dataList = new ArrayList<>();
    public StringBuilder textBuffer = new StringBuilder();
    public String emptyText;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }
    }

    public void showError(ResponseBean response) {
        // The adapter is created first so the error view has an adapter to attach to.
        if (adapter == null) {
            refreshAdapter();
        }
        RecyclerViewHelper.showError(recyclerView, swipeRefreshLayout, adapter, response.getErrorDesc());
    }

    /**
     * 数据结果回调
     *
     * @param refresh 是否刷新数据还是累加数据
     * @param list    此次的数据集合
     */
    public void handleData(boolean refresh, List list) {
        if (recyclerView != null) {
            recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        }
        if (list != null && !list.isEmpty()) {
            if (refresh) {//刷新数据
                pageIndex = 1;
                // A refresh replaces the list reference with the incoming list rather than adding
                // its items to the old one.
                dataList = list;
            } else {//累加数据
                dataList.addAll(list);
                pageIndex++;
            }
            refreshAdapter();
            RecyclerViewHelper.showContent(recyclerView, swipeRefreshLayout, adapter);
            // With pageSize 10, a 7-item page appended after page 1 raises pageIndex to 2 and then
            // switches to the end state with emptyText.
            if (list.size() < pageSize) {//已经最后数据，不能再滚动了
                RecyclerViewHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyText);
            }
        } else {//没有数据，展示没数据页面
            if (adapter == null) {
                refreshAdapter();
            }
            RecyclerViewHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyText);
            if (refresh) {//全新的数据就没数据，清空旧数据
                if (dataList != null) {
                    dataList.clear();
                }
                refreshAdapter();
            }
        }
    }

    public abstract void refreshAdapter();
}
