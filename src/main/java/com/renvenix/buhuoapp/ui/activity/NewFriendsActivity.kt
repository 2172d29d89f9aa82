package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.GraphQlApi
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import cn.apps.quicklibrary.custom.widget.MyRecyclerView
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.RequestListResponse
import com.renvenix.buhuoapp.ui.activity.base.UIRecyclerViewActivity
import com.renvenix.buhuoapp.ui.adapter.NewFriendsAdapter
import com.renvenix.buhuoapp.ui.widget.ItemDivider
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar

class NewFriendsActivity : UIRecyclerViewActivity() {
    private lateinit var newFriendsAdapter: NewFriendsAdapter
    private var titleNavigationbar: TitleNavigationbar? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewFriendsActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared layout must provide the titlebar, recycler_view and swipe_refresh ids looked
        // up in initView.
        setContentView(R.layout.activity_recyleview)
        initExtras()
        initView()
        initData()
    }

    override fun refreshAdapter() {
        // The adapter is built on the first refresh and reused later, so the item listener is
        // attached only once.
        if (!::newFriendsAdapter.isInitialized) {
            newFriendsAdapter = NewFriendsAdapter(dataList)
            adapter = newFriendsAdapter
            recyclerView.adapter = newFriendsAdapter
            newFriendsAdapter.setListener {_,requestItem->
                VerficationRequestActivity.start(mContext,requestItem)
            }
        }else{
            newFriendsAdapter.refreshData(dataList)
        }
    }

    fun requestFriendRequests(refresh:Boolean,page:Int) {
        GraphQlApi.getFriendRequests(mContext,page,pageSize,object : ResponseCallback {
            override fun onSuccess(response: Any) {
                // The response must be a GraphQLResponseDto; any other type throws here instead of
                // yielding null.
                val result=(response as GraphQLResponseDto<*>).data as RequestListResponse? //请求数据的反序列化
                val items=result?.getFriendRequests?.items
                handleData(refresh,items)
            }
            override fun onError(result: ResponseBean) {
                showError(result)
            }
        })
    }

    fun initData() {
        // Only the first page loads up front; later pages come from the load-more listener.
        requestFriendRequests(true,1)
    }

    fun initView() {
        titleNavigationbar=findViewById(R.id.titlebar)
        titleNavigationbar?.titleText="新的朋友"
        titleNavigationbar?.setDelegate(object: TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }

        })
        recyclerView=findViewById<MyRecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(ItemDivider(this,R.drawable.rv_item_divider))
        // Load-more appends the next page with refresh=false, relying on pageIndex for the page
        // number.
        recyclerView.setOnLoadingListener {
            requestFriendRequests(false,pageIndex+1)
        }
        swipeRefreshLayout=findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // Pull-to-refresh restarts from page 1 with refresh=true, replacing the list.
        swipeRefreshLayout?.setOnRefreshListener {
            requestFriendRequests(true,1)
        }
        val layoutManager=LinearLayoutManager(mContext)
        layoutManager.orientation=RecyclerView.VERTICAL
        recyclerView.layoutManager=layoutManager
        val snapHelper=LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

    }

    fun initExtras() {

    }

}
