/*
 * Shows the signed-in user's QR code above their avatar, name and brand. onCreate binds the views
 * in initView before calling loadQrCode, which writes into them. The QR payload is a user-page
 * address built from the user id in AppPreferences, while the avatar, name and brand come from the
 * account held by SessionCache.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar
import app.common.AppPreferences
import app.common.ImageLoadUtils
import app.common.QrCodeUtils
import app.common.SessionCache

class QrcodeActivity : BaseActivity() {

    var avatarView: ImageView? = null
    var nameView: TextView? = null
    var descView: TextView? = null
    private var qrCodeView: ImageView? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, QrcodeActivity::class.java))
        }
    }

    fun initView() {
        findViewById<TitleNavigationbar>(R.id.view_title).setDelegate(object : TitleNavigationbar.TitleBarDelegate {
            override fun onLeftClick() {
                onBackPressed()
            }

            override fun onRightClick() {

            }
        })
        avatarView = findViewById<ImageView>(R.id.iv_head)
        nameView = findViewById<TextView>(R.id.tv_name)
        descView = findViewById<TextView>(R.id.tv_desc)
        qrCodeView = findViewById<ImageView>(R.id.iv_qr_code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)

        initView()
        loadQrCode()
    }

    fun loadQrCode() {
        // For user id 7 the content is the fixed host followed by /user/7. A null id is formatted
        // as the text null.
        val content = String.format("%s/user/%s", "https://app.example", AppPreferences.getUserId(mContext))
        val bitmap = QrCodeUtils.createQrCode(content, 200)
        // Needs initView to have run first, because the !! throws if the view is still null.
        qrCodeView!!.setImageBitmap(bitmap)

        // The account may be null. Name and brand then receive null text, and a null avatar URL
        // goes to the image loader.
        val account = SessionCache.getInstance().getAccount()
        ImageLoadUtils.loadWithPlaceholderFallback(mContext, account?.avatar_url, avatarView)
        nameView?.text = account?.fullname
        descView?.text = account?.company?.brand_name
    }
}
