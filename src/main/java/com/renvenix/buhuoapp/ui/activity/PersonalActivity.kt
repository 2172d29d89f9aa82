/*
 * Shows a contact's profile (avatar, name, brand, phone and a joined company address) with buttons
 * to start a chat or open the contact's store page. The screen opens either with a serialized
 * FriendItem or with a bare user id. onCreate calls parseIntent, then initView, then initData, and
 * that order matters because initData writes into the view fields that initView assigns. initData
 * first fills the views from any FriendItem. If a user id was given, it then queries
 * searchAccountById, overwrites the views and stores the returned account in friendItem. onClick
 * reads friendItem, so the chat and store targets are whatever has loaded by the time of the tap.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callback.ResponseCallback
import app.util.StringUtils
import cn.apps.quicklibrary.custom.http.ResponseBean
import cn.brivirix.nim.session.SessionHelper
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.FriendItem
import com.renvenix.buhuoapp.data.model.grapql.SearchFriendByIdResponse
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar
import app.common.GraphQlApi
import app.common.ImageLoadUtils
import app.common.SessionCache
import app.jsbridge.WebViewUtils

class PersonalActivity : BaseActivity() {

    /**
     * View fields stay null until initView assigns them, and every write goes through ?., so an
     * unbound view is skipped.
     */
    var avatarView: ImageView? = null
    var nameView: TextView? = null
    var contentView: TextView? = null
    var phoneView: TextView? = null
    var addressDetailView: TextView? = null
    /**
     * Kept as a field so initData can hide it after initView binds it.
     */
    var addView: TextView? = null

    /**
     * Set from the intent extra, or created or updated by the server lookup. The chat and store
     * clicks read it.
     */
    private var friendItem: FriendItem? = null
    /**
     * Non-empty only when the screen was started with a user id, and only then does initData query
     * the server.
     */
    var userId: String? = null

    companion object {

        /**
         * The item travels as a Serializable extra under the key friendItem, which parseIntent
         * reads back. With no userId extra, no server lookup follows.
         */
        fun startWithFriendItem(context: Context, friendItem: FriendItem?) {
            val intent = Intent(context, PersonalActivity::class.java)
            intent.putExtra("friendItem", friendItem)
            context.startActivity(intent)
        }

        /**
         * 用id去服务器查一次
         */
        fun startWithUserId(context: Context, userId: String?) {
            // No friendItem is sent, so the first pass of initData sets null text and the server
            // result fills the views.
            val intent = Intent(context, PersonalActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    fun initData() {
        // Runs even when friendItem is null. Each access is null-guarded, so the views just
        // receive null text.
        friendItem.let {
            ImageLoadUtils.loadWithPlaceholder(mContext, it?.friend?.avatar_url, avatarView)
            nameView?.text = it?.friend?.fullname
            contentView?.text = it?.friend?.company?.brand_name
            phoneView?.text = it?.friend?.phone_number
            // Joins province, city, area and street with no separator, and nulls become empty. For
            // example, province A, a null city, area B and street C gives ABC.
            addressDetailView?.text = StringBuilder()
                    .append(StringUtils.nullToEmpty(it?.friend?.company?.address?.province))
                    .append(StringUtils.nullToEmpty(it?.friend?.company?.address?.city))
                    .append(StringUtils.nullToEmpty(it?.friend?.company?.address?.area))
                    .append(StringUtils.nullToEmpty(it?.friend?.company?.address?.address))
                    .toString()
        }
        addView?.visibility = View.GONE
        // 再次去服务器查询
        if (!TextUtils.isEmpty(userId)) {
            // The server result replaces the views, and its account becomes friendItem's friend, so
            // tv_send and view_store use its accid and company_id.
            GraphQlApi.searchAccountById(mContext, userId, object : ResponseCallback {
                override fun onSuccess(o: Any?) {
                    val dto = o as? GraphQLResponseDto<*>
                    // The nullable target type lets a null dto or null data through as null.
                    val accountResponse = dto?.data as SearchFriendByIdResponse?
                    val response = accountResponse?.findAccount
                    // Only a non-null account replaces the friend. A fresh FriendItem is created
                    // when the screen was opened by id alone, so later clicks can use its accid
                    // and company_id.
                    response?.let { friendItem = (friendItem ?: FriendItem()).apply { friend = it } }
                    // The views are rewritten even when response is null, so a reply without
                    // findAccount blanks what the intent item had shown.
                    ImageLoadUtils.loadWithPlaceholder(mContext, response?.avatar_url, avatarView)
                    nameView?.text = response?.fullname
                    contentView?.text = response?.company?.brand_name
                    phoneView?.text = response?.phone_number
                    addressDetailView?.text = StringBuilder()
                            .append(StringUtils.nullToEmpty(response?.company?.address?.province))
                            .append(StringUtils.nullToEmpty(response?.company?.address?.city))
                            .append(StringUtils.nullToEmpty(response?.company?.address?.area))
                            .append(StringUtils.nullToEmpty(response?.company?.address?.address))
                            .toString()
                }

                override fun onError(bean: ResponseBean?) {

                }
            })
        }
    }

    fun initView() {
        // Left button acts as back. The right button does nothing.
        findViewById<TitleNavigationbar>(R.id.view_title).setDelegate(object : TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                onBackPressed()
            }

            override fun onRightClick() {
            }
        })
        addView = findViewById<TextView>(R.id.tv_add)
        addView?.setOnClickListener(this)
        findViewById<View>(R.id.tv_send).setOnClickListener(this)
        findViewById<View>(R.id.view_store).setOnClickListener(this)
        findViewById<View>(R.id.view_contact).setOnClickListener(this)
        findViewById<View>(R.id.view_address).setOnClickListener(this)

        avatarView = findViewById<ImageView>(R.id.iv_head)
        nameView = findViewById<TextView>(R.id.tv_name)
        contentView = findViewById<TextView>(R.id.tv_content)
        phoneView = findViewById<TextView>(R.id.tv_phone)
        addressDetailView = findViewById<TextView>(R.id.tv_address_detail)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_send -> {
                // accid is null while a screen opened with only a userId awaits the server.
                SessionHelper.startP2PSession(mContext, friendItem?.friend?.accid)
            }
            R.id.view_store -> {
                // The URL is the cached render_shop page URL plus ?id= and the company id. A page
                // URL P with company id 42 gives P?id=42, and a null company id is appended as the
                // text null.
                val pageCache = SessionCache.getInstance().getPageByKey("render_shop")
                val url = StringBuilder()
                        .append(pageCache.url)
                        .append("?id=")
                        .append(friendItem?.friend?.company_id)
                        .toString()
                WebViewUtils.openWebView(mContext, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)

        parseIntent()
        initView()
        initData()
    }

    fun parseIntent() {
        // Both extras are optional, so either or both fields may end up null.
        intent.apply {
            friendItem = getSerializableExtra("friendItem") as FriendItem?
            userId = getStringExtra("userId")
        }
    }
}
