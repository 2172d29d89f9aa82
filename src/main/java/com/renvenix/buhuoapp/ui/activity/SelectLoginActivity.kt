/*
 * Login screen that uses a phone number and an SMS code. It prefills the phone field, shows a
 * tappable agreement text, and allows sending a code or logging in only while the agreement toggle
 * is selected. Sending a code starts a CodeTimer once the request succeeds. Logging in stores the
 * phone number and passes the response to GraphQlApi.saveLoginInfo. The screen closes when a
 * sticky LoginSuccessEvent arrives, and it also links to the password login and password reset
 * screens.
 */
package com.renvenix.buhuoapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.common.AppPreferences
import app.common.GraphQlApi
import app.chat.share.PnsLoginHelper
import app.util.LinkClickMethod
import app.util.ToastUtils

import app.callback.ResponseCallback
import common.quick.core.base.timer.CodeTimer

import cn.apps.quicklibrary.custom.http.ResponseBean

import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.event.BaseEvent
import com.renvenix.buhuoapp.data.event.LoginSuccessEvent
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.ui.activity.base.BaseEventActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectLoginActivity : BaseEventActivity() {

    private var codeView: TextView? = null
    private var codeTimer: CodeTimer? = null

    fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        findViewById<View>(R.id.btn_register).setOnClickListener(this)
        findViewById<View>(R.id.tv_question).setOnClickListener(this)
        findViewById<View>(R.id.tv_password_login).setOnClickListener(this)
        codeView = findViewById(R.id.tv_send_code)
        codeView?.setOnClickListener(this)
        // iv_agreement acts as a checkbox: each tap flips its selected state in onClick, and
        // isAgreementChecked reads that state.
        findViewById<View>(R.id.iv_agreement).setOnClickListener(this)
        findViewById<View>(R.id.iv_wechat).setOnClickListener(this)
        findViewById<View>(R.id.iv_qq).setOnClickListener(this)
        findViewById<View>(R.id.iv_weibo).setOnClickListener(this)

        val agreementView = findViewById<TextView>(R.id.tv_agreement)
        val serviceUrl = "https://render.example/page/?slug=service-agreement&hideNavigation=true"
        val privacyUrl = "https://render.example/page/?slug=privacy-policy&hideNavigation=true"
        // Html.fromHtml turns the two anchors into link spans, and LinkClickMethod, set as the
        // movement method, receives the touches on that text.
        val text = String.format("阅读并同意<a href=\"%s\">《用户协议》</a>和<a href=\"%s\">《隐私政策》</a>",
                serviceUrl, privacyUrl)
        agreementView.text = Html.fromHtml(text)
        agreementView.movementMethod = LinkClickMethod(mContext)

        val accountView = findViewById<EditText>(R.id.edt_account)
        val number = AppPreferences.getPhoneNum(mContext)
        accountView.setText(number)

        // Created after codeView is looked up, so the timer gets the actual send-code view rather
        // than null.
        codeTimer = CodeTimer(mContext, handler, codeView)
        codeTimer?.setOnFinishListener(SelectLoginFinishListener())
    }

    fun initData() {}

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.btn_login -> {
                // The agreement is checked before the phone number, so when both are missing only
                // the agreement toast appears.
                if (!isAgreementChecked) {
                    return
                }

                val number = phoneNumber
                if (TextUtils.isEmpty(number)) {
                    return
                }
                login(number)
            }

            // The question link leads to the SMS-based password reset screen.
            R.id.tv_question -> {
                ResetPasswordActivity.start(mContext)
            }
            R.id.tv_password_login -> {

                PasswordLoginActivity.start(mContext)
            }
            R.id.tv_send_code -> {
                if (!isAgreementChecked) {
                    return
                }

                val number = phoneNumber
                if (TextUtils.isEmpty(number)) {
                    return
                }
                sendSmsCode(number, "")
            }

            R.id.iv_agreement -> {
                v?.let { it.isSelected = !it.isSelected }
            }

            R.id.iv_wechat -> {

            }

            R.id.iv_qq -> {
                PnsLoginHelper.login(mActivity, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_select)
        initView()
        initData()
    }

    /**
     * With sticky, main-thread delivery, a LoginSuccessEvent posted before registration still
     * closes this screen, and finish runs on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent?) {
        if (event is LoginSuccessEvent) {
            finish()
        }
    }

    /**
     * Shows the agreement toast on every failed check; both callers stop when this returns false.
     */
    private val isAgreementChecked: Boolean
        private get() {
            val agreementView = findViewById<ImageView>(R.id.iv_agreement)
            val checked = agreementView.isSelected
            if (!checked) {
                ToastUtils.show("请先阅读并同意《用户协议》和《隐私政策》")
            }
            return checked
        }

    /**
     * Re-read on each access; an empty value shows a toast but is still returned for the caller to
     * test.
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

    private fun login(number: String) {
        // The code is read from the view with id edt_password; this local shadows the codeView
        // field, which holds the send-code button.
        val codeView = findViewById<EditText>(R.id.edt_password)
        val code = codeView.text.toString()
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码")
            return
        }

        GraphQlApi.loginBySms(mContext, number, code, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                // The number is saved only after a successful login, and initView on this screen
                // and on the reset screen prefills the phone field from it.
                AppPreferences.setPhoneNum(mContext, number)

                // A result that is not a GraphQLResponseDto reaches saveLoginInfo as null.
                val response = result as? GraphQLResponseDto<*>
                GraphQlApi.saveLoginInfo(mActivity, response)
            }

            override fun onFailure(errResponse: ResponseBean?) {}
        })
    }

    private fun sendSmsCode(number: String, type: String) {
        GraphQlApi.sendSmsCode(mContext, number, type, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                ToastUtils.show("短信验证码发送成功")
                // The countdown starts only after the request succeeds; onFailure leaves it
                // unstarted.
                codeTimer?.startTimer()
            }

            override fun onFailure(errResponse: ResponseBean?) {}
        })
    }

    companion object {

        fun start(context: Context) {
            val i = Intent(context, SelectLoginActivity::class.java)
            context.startActivity(i)
        }

        /** Opens this screen when the login has expired; without a screen to start from it does nothing. */
        fun startLogin(context: Context?) {
            context?.let { start(it) }
        }
    }
}
