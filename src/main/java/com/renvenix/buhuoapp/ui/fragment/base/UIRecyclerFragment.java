/*
 * Drives a paged list. Subclasses supply the layout, the view setup, the loading and the adapter,
 * then report each page through handleDataResult or failures through showLoadError. recyclerView
 * and swipeRefreshLayout are assigned by the subclass. The adapter is built by initAdapter, which
 * is called again whenever the data changes.
 */
package com.renvenix.buhuoapp.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.apps.quicklibrary.custom.base.RecyclerViewAdapter;
import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.apps.quicklibrary.custom.widget.MyRecyclerView;
import common.app.core.base.helper.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表 Fragment：onCreateView 加载 getLayoutId() 并调 initView()，onActivityCreated 调 loadData()；
 * 结果经 handleDataResult 合并到 dataList（pageIndex 为已加载页数），再由 initAdapter() 建立或刷新 adapter。
 */
public abstract class UIRecyclerFragment extends BaseFragment {
    /**
     * pageIndex is the number of the last loaded page; a result shorter than pageSize marks the
     * final page.
     */
    public int pageIndex = 1, pageSize = 10;
    public SwipeRefreshLayout swipeRefreshLayout;
    public MyRecyclerView recyclerView;
    public RecyclerViewAdapter adapter;
    /**
     * A raw list holding whatever type the subclass loads. A refresh replaces the reference, so
     * initAdapter has to rebuild against the current dataList.
     */
    public List dataList = new ArrayList<>();
    public String emptyText;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void loadData();

    public abstract void initAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host activity exists, after the view has been created.
        loadData();
    }

    public void showLoadError(ResponseBean response) {
        // The adapter may not exist yet when the very first load fails.
        if (adapter == null) {
            initAdapter();
        }
        // response must not be null; its error description is what gets shown.
        RecyclerViewHelper.showError(recyclerView, swipeRefreshLayout, adapter, response.getErrorDesc());
    }

    /**
     * @param refresh true 时替换数据并回到第 1 页，false 时追加并页数加 1
     * @param list    此次的数据；不足 pageSize 条视为最后一页
     */
    public void handleDataResult(boolean refresh, List list) {
        if (recyclerView != null) {
            // Links pull-to-refresh to the list again on every result.
            recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        }
        if (list != null && !list.isEmpty()) {
            if (refresh) {
                pageIndex = 1;
                // Keeps the caller's list object itself, so later load-more appends modify that
                // object.
                dataList = list;
            } else {
                dataList.addAll(list);
                pageIndex++;
            }
            // Runs on every non-empty result, so initAdapter has to handle both first creation and
            // refresh.
            initAdapter();
            RecyclerViewHelper.showContent(recyclerView, swipeRefreshLayout, adapter);
            // For example, with pageSize 10 a page of 7 items shows the content and then
            // showEmpty, which marks the last page.
            if (list.size() < pageSize) {
                RecyclerViewHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyText);
            }
        } else {
            if (adapter == null) {
                initAdapter();
            }
            // An empty or null result shows the empty state. On load-more the loaded items and
            // pageIndex stay as they were; on refresh the items are cleared.
            RecyclerViewHelper.showEmpty(recyclerView, swipeRefreshLayout, adapter, emptyText);
            if (refresh) {
                // Clears after showEmpty and rebuilds the adapter over the now-empty list.
                dataList.clear();
                initAdapter();
            }
        }
    }
}
