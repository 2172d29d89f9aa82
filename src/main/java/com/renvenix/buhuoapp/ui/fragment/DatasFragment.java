/*
 * Paged data list built on UIRecyclerFragment. initView sets up a linear RecyclerView with a
 * divider, a load-more listener and pull-to-refresh, and loadData fetches page 1. Every fetch goes
 * through requestPage, which calls ApiClient.requestDataList with the page index and pageSize,
 * then passes the list to handleDataResult or the failure to showLoadError. initAdapter creates
 * the DataAdapter once and afterwards only refreshes it.
 */
package com.renvenix.buhuoapp.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.ResponseCallback;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.apps.quicklibrary.custom.widget.MyRecyclerView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.ui.adapter.DataAdapter;
import com.renvenix.buhuoapp.ui.fragment.base.UIRecyclerFragment;
import com.renvenix.buhuoapp.ui.widget.ItemDivider;

import app.module.main.api.ApiClient;

import java.util.List;

/**
 * 数据列表 Fragment
 */
public class DatasFragment extends UIRecyclerFragment {
    public DataAdapter dataAdapter;



    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(hostContext);
        recyclerView.setLayoutManager(mLayoutManager);
        ItemDivider itemDecoration = new ItemDivider(hostContext, R.drawable.rv_item_divider1px);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoading() {
                // Loading more asks for the page after pageIndex; with page 1 shown it requests
                // page 2 as an append.
                requestPage(false, pageIndex + 1);
            }
        });

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1 with refresh set, so the list is
                // replaced rather than extended.
                requestPage(true, 1);
            }
        });
    }

    @Override
    public void loadData() {
        loadFirstPage();
    }

    @Override
    public void initAdapter() {
        // 首次创建 adapter，之后只刷新数据
        if (dataAdapter == null) {
            dataAdapter = new DataAdapter(dataList);
            // The same instance is stored in the inherited adapter field so the shared base-class
            // code works on it.
            adapter = dataAdapter;
            recyclerView.setAdapter(adapter);
        } else {
            dataAdapter.refreshData(this.dataList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("type_extra");
        }

    }


    public final void loadFirstPage() {
        requestPage(true, 1);
    }

    public final void requestPage(final boolean refresh, final int index) {
        // refresh and index are final so the anonymous callback can still use them when the
        // response arrives.
        ApiClient.requestDataList(hostContext, index, pageSize, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean response) {
                showLoadError(response);
            }

            @Override
            public void onSuccess(Object data) {
                AppResponseDto bean = (AppResponseDto) data;
                // A null response body becomes a null list, which is passed to handleDataResult
                // like any other result.
                List list = bean == null ? null : (List) bean.data;
                handleDataResult(refresh, list);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyleview_notitlebar_white;
    }





}
