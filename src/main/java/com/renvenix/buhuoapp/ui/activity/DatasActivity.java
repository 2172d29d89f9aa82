/*
 * Lists data items in a vertical RecyclerView with pull-to-refresh and load-more. Both gestures
 * and the first load go through loadPage, which requests a page from ApiClient and passes the
 * result, with a flag saying whether it replaces the list, to the inherited handleData.
 * refreshAdapter, an override of the base class, creates or updates the adapter from the inherited
 * dataList. The paging fields pageIndex, pageSize and dataList live in UIRecyclerViewActivity.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.ResponseCallback;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.apps.quicklibrary.custom.widget.MyRecyclerView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.ui.activity.base.UIRecyclerViewActivity;
import com.renvenix.buhuoapp.ui.adapter.DataAdapter;
import com.renvenix.buhuoapp.ui.widget.ItemDivider;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

import app.module.main.api.ApiClient;

import java.util.List;

public class DatasActivity extends UIRecyclerViewActivity {

    public TitleNavigationbar titleBar;
    public DataAdapter dataAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, DatasActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        // Views and their listeners are set up before initData issues the first request.
        initParams();
        initView();
        initData();
    }

    public final void initParams() {
    }

    public final void initView() {
        titleBar  = findViewById(R.id.titlebar);
        titleBar.setTitleText("广告列表");
        titleBar.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onLeftClick() {
                DatasActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {

            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new ItemDivider(this, R.drawable.rv_item_divider));
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoading() {
                // Loading more asks for the page after the current pageIndex with refresh false;
                // at pageIndex 3 this requests page 4.
                loadPage(false , pageIndex+1);
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1 with refresh true.
                loadPage(true,1);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // LinearSnapHelper settles a fling with the item nearest the center aligned to the center
        // of the list.
        SnapHelper snapHelper = new LinearSnapHelper();//设置居中
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void refreshAdapter() {
        // The adapter is created only on the first result and stored both in dataAdapter and in the
        // base class adapter field. Later calls reuse it and just hand it the current dataList.
        if(dataAdapter == null){
            dataAdapter = new DataAdapter(dataList);
            adapter = dataAdapter;
            recyclerView.setAdapter(adapter);
        }else{
            dataAdapter.refreshData(dataList);//刷新列表页
        }
    }

    public final void initData() {
        // The first load is a refresh of page 1.
        loadPage(true, 1);//启动加载
    }


    public final void loadPage(final boolean refresh, int needPageIndex){
        ApiClient.getDataList(context,needPageIndex,pageSize, new ResponseCallback() {
            @Override
            public void onError(ResponseBean responseBean) {
                // Errors go to the inherited showError with the response bean.
                showError(responseBean);
            }

            @Override
            public void onSuccess(Object o) {
                AppResponseDto dto = (AppResponseDto) o;
                // The payload in dto.data is cast to a raw List; a null dto passes null to
                // handleData together with the refresh flag.
                List list = dto==null? null : (List) dto.data;
                handleData(refresh, list);
            }
        });
    }


}
