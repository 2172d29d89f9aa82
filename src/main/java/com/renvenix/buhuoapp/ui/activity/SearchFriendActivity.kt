/*
 * Screen for searching accounts by keyword. Tapping the title bar's right button sends the field's
 * text to GraphQlApi.searchAccounts, and the findAccounts items in the response are shown in a
 * RecyclerView. The SearchContactAdapter is created on the first result and reused afterwards
 * through setData. Tapping a result opens SendRequestActivity for that Friend.
 */
package com.renvenix.buhuoapp.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.GraphQlApi

import app.callback.ResponseCallback

import cn.apps.quicklibrary.custom.http.ResponseBean

import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.Friend
import com.renvenix.buhuoapp.data.model.grapql.SearchFriendResponse
import com.renvenix.buhuoapp.data.model.grapql.SearchFriends
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.adapter.SearchContactAdapter
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar

class SearchFriendActivity : BaseActivity() {

    var searchInput: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SearchContactAdapter? = null

    fun initView() {
        val titleBar = findViewById<TitleNavigationbar>(R.id.view_title)
        titleBar.setRightText("确定")
        titleBar.setDelegate(object : TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                onBackPressed()
            }

            override fun onRightClick() {
                // The only guard is against null text; the keyword is sent exactly as typed,
                // without trimming or a length check.
                val text = searchInput?.text?.toString()
                if (text != null) {
                    search(text)
                }
            }
        })

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)

        // searchInput is assigned after the delegate is set up, which works because the delegate
        // reads the field only when the button is clicked.
        searchInput = findViewById(R.id.edit_content)
        searchInput?.addTextChangedListener(SearchFriendTextWatcher())
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_friend)
        initView()
    }

    /**
     * The first call builds the adapter and attaches its click listener; later calls only swap the
     * data, so the listener is set once. A null list is passed straight to the adapter on both
     * paths.
     */
    private fun showResults(list: List<Friend?>?) {
        if (adapter == null) {
            adapter = SearchContactAdapter(list)
            recyclerView?.setAdapter(adapter)
            adapter?.setListener(object : SearchContactAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, item: Friend?) {
                    SendRequestActivity.start(mContext, item)
                }

            })
        } else {
            adapter?.setData(list)
        }
    }

    private fun search(keyword: String) {
        GraphQlApi.searchAccounts(mContext, keyword, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                // A result that is not a GraphQLResponseDto, or one with no data, leaves friends
                // null, so showResults receives a null list.
                var friends: SearchFriends?
                val response = result as? GraphQLResponseDto<SearchFriendResponse>?
                if (response?.data == null) {
                    friends = null
                } else {
                    friends = response.data?.findAccounts
                }

                showResults(friends?.items)
            }

            override fun onFailure(errResponse: ResponseBean?) {}
        })
    }
}
