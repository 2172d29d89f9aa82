/*
 * Collects an account and a password, shows a toast and stops if either is empty, and otherwise
 * submits them through GraphQlApi.loginByPassword. On success the account is saved to
 * AppPreferences, which initView reads to pre-fill the field next time, and the response goes to
 * GraphQlApi.saveLoginInfo. The login callback does not close the screen. It closes on the close
 * button or when a LoginSuccessEvent arrives over EventBus. The forgot link opens
 * ResetPasswordActivity.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.callback.ResponseCallback
import app.util.ToastUtils
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.event.BaseEvent
import com.renvenix.buhuoapp.data.event.LoginSuccessEvent
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.ui.activity.base.BaseEventActivity
import app.common.AppPreferences
import app.common.GraphQlApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordLoginActivity : BaseEventActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PasswordLoginActivity::class.java))
        }
    }

    fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_forget).setOnClickListener(this)

        // Pre-fills the account field with the phone number kept in AppPreferences, which login
        // writes after each successful sign-in.
        findViewById<EditText>(R.id.edt_account).setText(AppPreferences.getPhoneNum(mContext))
    }

    fun initData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.btn_login -> {
                login()
            }
            R.id.tv_forget -> {
                ResetPasswordActivity.start(mContext)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_login)

        // Must follow setContentView, because initView looks its views up by id in that layout.
        initView()
        initData()
    }

    /**
     * Sticky, so a LoginSuccessEvent posted before this screen subscribed is still delivered and
     * closes it. MAIN delivery makes finish() run on the UI thread. Other event types fall through
     * the when and are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(baseEvent: BaseEvent?) {
        when (baseEvent) {
            is LoginSuccessEvent -> {
                finish()
            }
        }
    }

    /**
     * Both fields are read at click time. The account is checked first, so with both empty only
     * the phone prompt shows. Values are not trimmed, so text made only of spaces passes both
     * checks.
     */
    fun login() {
        val edtAccount = findViewById<EditText>(R.id.edt_account)
        val edtPwd = findViewById<EditText>(R.id.edt_password)
        val account = edtAccount.text.toString()
        val password = edtPwd.text.toString()

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("请输入您的手机号")
            return
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入您的密码")
            return
        }

        GraphQlApi.loginByPassword(mContext, account, password, object : ResponseCallback {
            override fun onSuccess(o: Any?) {
                // Stored before the response is examined, so the account is remembered even if the
                // cast below yields null.
                AppPreferences.setPhoneNum(mContext, account)
                // The as? cast turns a result of any other type into null instead of throwing, and
                // saveLoginInfo then receives that null.
                val dto = o as? GraphQLResponseDto<*>
                GraphQlApi.saveLoginInfo(mActivity, dto)
            }

            override fun onError(bean: ResponseBean?) {

            }
        })
    }
}
