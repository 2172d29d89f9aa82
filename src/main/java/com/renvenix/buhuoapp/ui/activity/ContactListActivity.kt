package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.GraphQlApi
import app.util.ToastUtils
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import cn.apps.quicklibrary.custom.widget.MyRecyclerView
import cn.brivirix.nim.main.reminder.ReminderItem
import cn.brivirix.nim.main.reminder.ReminderManager
import cn.brivirix.nim.util.NimInitUtil
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.event.BaseEvent
import com.renvenix.buhuoapp.data.event.LoginSuccessEvent
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.FriendItem
import com.renvenix.buhuoapp.data.model.grapql.FriendResponse
import com.renvenix.buhuoapp.ui.activity.base.UIRecyclerViewActivity
import com.renvenix.buhuoapp.ui.adapter.ContactAdapter
import com.renvenix.buhuoapp.ui.widget.ItemDivider
import com.renvenix.buhuoapp.ui.widget.NavigationbarBottom
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通讯录
 */
class ContactListActivity : UIRecyclerViewActivity(), ReminderManager.UnreadNumChangedCallback {
    private var titleNavigationbar: TitleNavigationbar? = null
    private lateinit var contactAdapter: ContactAdapter
    var searchEditText: EditText? = null
    var searchRunnable: Runnable? = null
    private var unreadTextView: TextView? = null
    /** 所有好友数据 */
    var friendItems: List<FriendItem> = ArrayList()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        initExtras()
        initView()
        initData()
        // Registering after initData means a sticky LoginSuccessEvent already posted is delivered
        // at once and runs initData a second time.
        registerListeners(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        registerListeners(false)
    }

    override fun refreshAdapter() {
        // The adapter is created on the first refresh and reused afterwards, so the click listener
        // is set only once.
        if (!::contactAdapter.isInitialized) {
            contactAdapter = ContactAdapter(dataList)
            adapter = contactAdapter
            recyclerView.adapter = contactAdapter
            contactAdapter.setListener {_,friendItem->
                PersonalActivity.startWithFriendItem(mContext,friendItem)
            }
        }else{
            contactAdapter.refreshData(dataList)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.cl_new_friends -> {
                NewFriendsActivity.start(mContext)
            }
        }
    }

    /**
     * 请求所有好友数据
     * 该数据以本地搜索使用
     */
    fun requestFriends(refresh:Boolean,page:Int) {
        // Pages are chained here. A page that returns pageSize items asks for the next one. A
        // shorter page or a missing list ends the chain. With 120 friends and pageSize 50, the
        // pages return 50, 50 and 20, and only the third ends it. An exact multiple such as 100
        // costs one extra request that returns nothing.
        GraphQlApi.getFriends(mContext,page,pageSize,object : ResponseCallback {
            override fun onError(result: ResponseBean) {
                showError(result)
            }
            override fun onSuccess(response: Any) {
                val result=(response as? GraphQLResponseDto<*>)?.data as FriendResponse? //请求数据的反序列化
                val items=result?.getFriends?.items
                handleData(refresh,items)
                //数据未取完则继续请求下一页
                val count=items?.size
                if(count!=null&&count>=pageSize){
                    requestFriends(false,pageIndex+1)
                }else{
                    // Search reads friendItems, so until the last page arrives it searches the
                    // previous snapshot, which starts out empty.
                    friendItems=dataList as List<FriendItem>
                }
            }
        })
    }

    fun registerListeners(register: Boolean) {
        if (register) {
            EventBus.getDefault().register(this)
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this)
        } else {
            EventBus.getDefault().unregister(this)
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this)
        }
    }

    fun initData() {
        // Must be set before requestFriends, which sends pageSize and compares each page against
        // it.
        pageSize=50
        requestFriends(true,1)
        // 消息未读数量
        NavigationbarBottom.setTextViewUnreadNumber(unreadTextView, NimInitUtil.friendsmMessageCount)
    }

    fun initView() {
        titleNavigationbar=findViewById(R.id.titlebar)
        titleNavigationbar?.titleText="通讯录"
        titleNavigationbar?.setDelegate(object: TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                finish()
            }
            override fun onRightClick() {

            }

        })
        recyclerView=findViewById<MyRecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(ItemDivider(this,R.drawable.rv_item_divider))
        swipeRefreshLayout=findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // Swipe is disabled below, so this only clears the spinner; reloading happens through
        // initData.
        swipeRefreshLayout?.setOnRefreshListener {
            swipeRefreshLayout?.isRefreshing=false
        }
        val layoutManager=LinearLayoutManager(mContext)
        layoutManager.orientation=RecyclerView.VERTICAL
        recyclerView.layoutManager=layoutManager
        val snapHelper=LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        findViewById<View>(R.id.cl_new_friends).setOnClickListener(this)
        unreadTextView = findViewById(R.id.tv_red_contact)// 消息未读数量
        swipeRefreshLayout?.isEnabled=false
        searchEditText=findViewById(R.id.edit_content)
        searchEditText?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int,) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int,) {
                // Clearing the box restores the full list at once, without waiting for the delayed
                // search.
                if(TextUtils.isEmpty(s.toString())){
                    handleData(true,friendItems)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // searchRunnable is assigned after this listener, so earlier edits skip
                // scheduling. Each edit cancels the pending search and reschedules it, so it runs
                // 1000 ms after the last change.
                if(searchRunnable!=null){
                    handler.removeCallbacks(searchRunnable!!)
                    handler.postDelayed(searchRunnable!!,1000)
                }
            }

        })
        searchEditText?.setOnEditorActionListener(EnterKeyListener())
        searchRunnable = Runnable {
            val content=searchEditText?.text?.toString() ?: return@Runnable
            // An empty query does nothing here; onTextChanged has already restored the full list.
            if(TextUtils.isEmpty(content))return@Runnable
            val searchDatas=arrayListOf<FriendItem>()
            friendItems.forEach{
                // Matching is a case-sensitive substring test. The alias is checked first, and the
                // else branch keeps a friend matching both fields from being added twice.
                if(!TextUtils.isEmpty(it.memo_alias)&&it.memo_alias.contains(content)){//好友别名
                    searchDatas.add(it)
                }else if(!TextUtils.isEmpty(it.friend?.fullname)&&it.friend?.fullname?.contains(content)==true){//全名
                    searchDatas.add(it)
                }
            }
            // With no matches the list keeps whatever it showed before, and only a toast appears.
            if(searchDatas.isEmpty()){
                ToastUtils.show("没有搜到相关数据")
            }else{
                handleData(true,searchDatas)
            }
        }
    }

    fun initExtras() {

    }
    class EnterKeyListener: TextView.OnEditorActionListener {
        override fun onEditorAction(v:TextView?,actionId:Int,event:KeyEvent?):Boolean {
            // This consumes only events carrying the Enter key code; IME actions without a key
            // event return false.
            return event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: BaseEvent?) {
        when (event) {
            is LoginSuccessEvent ->{
                initData()//刷新联系人列表
            }
        }
    }

    override fun onUnreadNumChanged(item: ReminderItem) {
        // Only the reminder item with id 4 drives this badge; other ids are ignored.
        if (item.id == 4) {
            NavigationbarBottom.setTextViewUnreadNumber(unreadTextView, item.unread)
        }
    }
}
