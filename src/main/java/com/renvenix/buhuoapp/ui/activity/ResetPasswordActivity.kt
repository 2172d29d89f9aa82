/*
 * Screen for resetting a password with an SMS code. The phone field is prefilled from
 * AppPreferences. The send-code button requests a code through GraphQlApi and starts a CodeTimer
 * once that request succeeds. The main button checks phone, code and new password in that order,
 * stops with a toast at the first empty one, and otherwise submits all three through GraphQlApi. A
 * successful reset opens PasswordLoginActivity and closes this screen, and a sticky
 * LoginSuccessEvent also closes it.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import app.common.AppPreferences
import app.common.GraphQlApi

import app.callback.ResponseCallback
import common.quick.core.base.timer.CodeTimer
import app.util.ToastUtils

import cn.apps.quicklibrary.custom.http.ResponseBean

import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.event.BaseEvent
import com.renvenix.buhuoapp.data.event.LoginSuccessEvent
import com.renvenix.buhuoapp.ui.activity.base.BaseEventActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResetPasswordActivity : BaseEventActivity() {

    private var sendCodeView: TextView? = null
    /**
     * Created in initView and started only after sendSmsCode succeeds; it is built with the same
     * view held in sendCodeView.
     */
    private var codeTimer: CodeTimer? = null

    fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_password_login).setOnClickListener(this)
        sendCodeView = findViewById(R.id.tv_send_code)
        sendCodeView?.setOnClickListener(this)

        val accountView = findViewById<EditText>(R.id.edt_account)
        val number = AppPreferences.getPhoneNum(mContext)
        accountView.setText(number)

        // Must run after sendCodeView is looked up, since the timer receives the field's value at
        // construction and would otherwise get null.
        codeTimer = CodeTimer(mContext, handler, sendCodeView)
        codeTimer?.setOnFinishListener(ResetPasswordFinishListener())
    }

    fun initData() {}

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.btn_login -> {
                // phoneNumber already showed a toast when the field is empty, so this branch just
                // returns without a second message.
                val number = phoneNumber
                if (TextUtils.isEmpty(number)) {
                    return
                }
                resetPassword(number)
            }
            R.id.tv_password_login -> {
                SelectLoginActivity.start(mContext)
            }
            R.id.tv_send_code -> {
                val number = phoneNumber
                if (TextUtils.isEmpty(number)) {
                    return
                }
                sendSmsCode(number, "")
            }

            R.id.iv_agreement -> {
                v?.let { it.isSelected = !it.isSelected }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView, because its findViewById lookups would
        // otherwise find no views to attach listeners to.
        setContentView(R.layout.activity_reset_password)
        initView()
        initData()
    }

    /**
     * Sticky delivery means a LoginSuccessEvent posted before this subscriber was registered still
     * reaches it, so the screen closes even if the login completed before it opened.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent?) {
        if (event is LoginSuccessEvent) {
            finish()
        }
    }

    /**
     * Re-reads the field on every access instead of caching it; an empty value shows the toast but
     * is still returned, leaving the caller to stop.
     */
    private val phoneNumber: String
        private get() {
            val accountView = findViewById<EditText>(R.id.edt_account)
            val number = accountView.text.toString()
            if (TextUtils.isEmpty(number)) {
                ToastUtils.show("请输入手机号码")
            }
            return number
        }

    private fun resetPassword(number: String) {
        // The verification code is read from the edt_password view, and the new password from
        // edt_tv_reset_password.
        val codeView = findViewById<EditText>(R.id.edt_password)
        val code = codeView.text.toString()
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码")
            return
        }
        val passwordView = findViewById<EditText>(R.id.edt_tv_reset_password)
        val password = passwordView.text.toString()
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码")
            return
        }
        GraphQlApi.resetPassword(mContext, number, code, password, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                ToastUtils.show("密码已重置成功")
                // Finishing after opening the password login screen keeps back navigation from
                // returning to this form.
                PasswordLoginActivity.start(mContext)
                finish()
            }

            override fun onFailure(errResponse: ResponseBean?) {}
        })
    }

    private fun sendSmsCode(number: String, type: String) {
        GraphQlApi.sendSmsCode(mContext, number, type, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                ToastUtils.show("短信验证码发送成功")
                codeTimer?.startTimer()
            }

            override fun onFailure(errResponse: ResponseBean?) {}
        })
    }

    companion object {

        fun start(context: Context) {
            val i = Intent(context, ResetPasswordActivity::class.java)
            context.startActivity(i)
        }
    }
}
