/*
 * Shows the profile of one Friend passed in through the Intent, and sends that person a friend
 * request. start puts the Friend in the Intent under the "friend" key. onCreate reads it back with
 * parseIntent, then finds the views with initView and fills them with initData, in that order. A
 * tap on the send view posts the typed text, or a fixed default message when the input is empty,
 * through GraphQlApi.addFriendRequest. The screen closes only when that call reports success.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.GraphQlApi
import app.common.ImageLoadUtils
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.grapql.Friend
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar

class SendRequestActivity : BaseActivity() {

    /**
     * These stay null until initView looks them up, and initData writes to them through safe
     * calls.
     */
    var avatarView: ImageView? = null
    var nameView: TextView? = null
    var contentView: TextView? = null
    var inputView: EditText? = null

    var friend: Friend? = null

    fun initData() {
        ImageLoadUtils.loadWithPlaceholder(mContext, friend?.avatar_url, avatarView)
        nameView?.text = friend?.fullname
        contentView?.text = friend?.company?.brand_name
    }

    fun initView() {
        val navigationbar = findViewById<TitleNavigationbar>(R.id.view_title)
        navigationbar.setDelegate(object : TitleNavigationbar.TitleBarDelegate {
            override fun onRightClick() {

            }

            override fun onBackClick() {
                onBackPressed()
            }

        })

        // Passing the activity itself as the listener sends taps on the send view to the onClick
        // override below.
        findViewById<View>(R.id.tv_send).setOnClickListener(this)

        avatarView = findViewById(R.id.iv_head)
        nameView = findViewById(R.id.tv_name)
        contentView = findViewById(R.id.tv_content)
        inputView = findViewById(R.id.edit_content)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_send) {
            var content = inputView?.text.toString()
            // Only zero-length input is replaced by the default message; text made only of spaces
            // is sent as typed.
            if (TextUtils.isEmpty(content)) {
                content = "您好，我想添加您为好友"
            }

            // If no Friend came in the Intent, friend?.id is null and that null is passed on to
            // addFriendRequest.
            GraphQlApi.addFriendRequest(mContext, friend?.id, content, object : ResponseCallback {
                override fun onSuccess(data: Any?) {
                    finish()
                }

                override fun onError(responseBean: ResponseBean?) {

                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_request)

        // parseIntent must run before initData, which reads friend, and initView must run before
        // initData, which writes into the views that initView looks up.
        parseIntent()
        initView()
        initData()
    }

    fun parseIntent() {
        // A missing extra yields null here, and the safe calls in initData and onClick carry that
        // null through.
        friend = intent.getSerializableExtra("friend") as Friend?
    }

    companion object {

        fun start(context: Context, friend: Friend?) {
            val intent = Intent(context, SendRequestActivity::class.java)
            // The key must match the one parseIntent reads back with getSerializableExtra.
            intent.putExtra("friend", friend)
            context.startActivity(intent)
        }
    }
}
