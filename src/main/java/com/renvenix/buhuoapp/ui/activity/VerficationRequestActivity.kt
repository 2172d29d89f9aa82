/*
 * Shows an incoming friend request passed in through the Intent and lets the user accept or reject
 * it. start stores the RequestItem under the "requestItem" key. onCreate reads it with
 * parseIntent, then initView finds the views and wires the two buttons, and initData fills the
 * views from the request's sender and remark. Both buttons go through respond, which sends the
 * request id and a status string to GraphQlApi.verifyFriendRequest and closes the screen only on
 * success.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.GraphQlApi
import app.common.ImageLoadUtils
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.grapql.RequestItem
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar

class VerficationRequestActivity : BaseActivity() {

    var avatarView: ImageView? = null
    var nameView: TextView? = null
    var companyView: TextView? = null
    var remarkView: TextView? = null

    var requestItem: RequestItem? = null

    fun initData() {
        ImageLoadUtils.loadWithPlaceholder(mContext, requestItem?.sender?.avatar_url, avatarView)
        nameView?.text = requestItem?.sender?.fullname
        companyView?.text = requestItem?.sender?.company?.brand_name
        remarkView?.text = requestItem?.remark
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

        // Both buttons share the activity's onClick, which tells them apart by view id.
        findViewById<View>(R.id.tv_reject).setOnClickListener(this)
        findViewById<View>(R.id.tv_agree).setOnClickListener(this)

        avatarView = findViewById(R.id.iv_head)
        nameView = findViewById(R.id.tv_name)
        // The remark is shown in the tv_content view and the company name in tv_company_name.
        remarkView = findViewById(R.id.tv_content)
        companyView = findViewById(R.id.tv_company_name)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_agree -> {
                // The status string is passed to the API exactly as written here, capital first
                // letter included.
                respond("Accepted")
            }
            R.id.tv_reject -> {
                respond("Rejected")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_request)

        // parseIntent must run before initData, which reads requestItem, and initView must run
        // before initData, which fills the views that initView finds.
        parseIntent()
        initView()
        initData()
    }

    fun parseIntent() {
        requestItem = intent.getSerializableExtra("requestItem") as RequestItem?
    }

    /**
     * If no item came in the Intent, requestItem?.id is null and that null is sent. The error
     * callback does nothing, so after a failure the screen stays open and either button can be
     * tapped again.
     */
    fun respond(status: String) {
        GraphQlApi.verifyFriendRequest(
            mContext,
            requestItem?.id,
            status,
            object : ResponseCallback {
                override fun onSuccess(data: Any?) {
                    finish()
                }

                override fun onError(responseBean: ResponseBean?) {
                }
            })
    }

    companion object {

        fun start(context: Context, item: RequestItem?) {
            val intent = Intent(context, VerficationRequestActivity::class.java)
            intent.putExtra("requestItem", item)
            context.startActivity(intent)
        }
    }
}
