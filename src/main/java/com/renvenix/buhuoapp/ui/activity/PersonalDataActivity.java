/*
 * Shows the signed-in user's profile from the cached UserDto and lets the user act on each row:
 * edit the nickname, copy the ID or bound phone number, start WeChat binding, log out or open
 * account cancellation. showUserData fills the rows and sets the bound flags that the click
 * handlers read, and each UserUIEvent fills the rows again. WeChat binding takes two steps: a row
 * click sets awaitingWeChatAuth and sends the auth request, and the SendAuth reply later arrives
 * through EventHub's onMessage, which passes it to bindWeChat.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.callback.EventHub;
import app.common.AppPreferences;
import app.common.ImageLoadUtils;
import app.common.LoginFlowUtil;
import app.common.SessionCache;
import app.common.WeChatApi;
import app.account.AccountApi;
import app.callback.ResponseCallback;
import app.ui.dialog.ConfirmDialog;
import app.ui.core.AppContext;
import app.util.ToastUtils;
import app.util.StringUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.apps.quicklibrary.custom.widget.CircleImageView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.event.BaseEvent;
import com.renvenix.buhuoapp.data.event.UserUIEvent;
import com.renvenix.buhuoapp.data.model.UserDto;
import com.renvenix.buhuoapp.ui.activity.base.BaseEventActivity;
import com.renvenix.buhuoapp.ui.widget.ItemTabDataView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseEventActivity implements EventHub.MessageListener {


    private CircleImageView avatarView;
    private ItemTabDataView nameItem;
    private ItemTabDataView uidItem;
    private ItemTabDataView phoneItem;
    private ItemTabDataView wechatItem;

    /**
     * Set from the UserDto in showUserData; the phone row copies the number only while this is
     * true.
     */
    private boolean hasPhoneBound;
    /**
     * Set in showUserData; the WeChat row starts authorization only while this is false.
     */
    private boolean hasWeChatBound;
    /**
     * 等待微信授权
     */
    private boolean awaitingWeChatAuth;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initView();
        // Subscribes so the WeChat auth reply reaches onMessage; onDestroy removes the listener
        // before calling super.
        EventHub.getInstance().addMessageListener(this);
    }

    @Override
    public void onDestroy() {
        EventHub.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void flush() {

    }


    private void initView() {
        avatarView = findViewById(R.id.iv_head);
        nameItem = findViewById(R.id.itdv_name);
        nameItem.setTitleText(AppContext.getString(R.string.personal_data_nickname));
        nameItem.setMoreVisibility(true);
        nameItem.setDelegate(new ItemTabDataView.ItemClickDelegate() {
            @Override
            public void onItemClick() {
                // Uses the nickname shown on the row as the starting text; an empty row does
                // nothing, so the edit screen opens only after user data has been shown.
                String nickName = nameItem.getContentText();
                if (TextUtils.isEmpty(nickName)) {
                    return;
                }
                ModifyNameActivity.start(activity, nickName);
            }
        });
        uidItem = findViewById(R.id.itdv_uid);
        uidItem.setTitleText(AppContext.getString(R.string.personal_data_id));
        uidItem.setMoreVisibility(false);
        uidItem.setDelegate(new ItemTabDataView.ItemClickDelegate() {
            @Override
            public void onItemClick() {
                // The ID row copies its tag, which showUserData sets to the account code, not the
                // text it displays; a missing or empty tag makes the click do nothing.
                String uid = uidItem.getTag() == null ? null : uidItem.getTag().toString();
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                StringUtils.copyToClipboard(activity, uid, AppContext.getString(R.string.personal_data_id_copy_success));
            }
        });
        phoneItem = findViewById(R.id.itdv_phone);
        phoneItem.setTitleText(AppContext.getString(R.string.personal_data_phone));
        phoneItem.setDelegate(new ItemTabDataView.ItemClickDelegate() {
            @Override
            public void onItemClick() {
                // Clicks do nothing until showUserData has recorded a bound phone.
                if (!hasPhoneBound) {
                    return;
                }
                // The row shows the bound label; the tag holds the phone number, which is copied.
                String phone = (String) phoneItem.getTag();
                StringUtils.copyToClipboard(activity, phone, AppContext.getString(R.string.personal_data_phone_copy_success));
            }
        });
        wechatItem = findViewById(R.id.itdv_wechat);
        wechatItem.setTitleText(AppContext.getString(R.string.personal_data_wechat));
        wechatItem.setDelegate(new ItemTabDataView.ItemClickDelegate() {
            @Override
            public void onItemClick() {
                if (!hasWeChatBound) {
                    // The flag is raised before sending, so onMessage treats the next message as
                    // this request's reply.
                    awaitingWeChatAuth = true;
                    WeChatApi.getInstance().sendAuthRequest();
                }
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_cancellation).setOnClickListener(this);
        refreshUserData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                confirmLogout();
                break;
            case R.id.tv_cancellation:
                CancellationConfirmActivity.start(activity);
                break;
        }
    }

    @Override
    public void onMessage(Object message) {
        // A message is cast to a SendAuth response only while a request is pending. The flag is
        // cleared after bindWeChat starts, so later messages are ignored until the next request.
        if (this.awaitingWeChatAuth) {
            SendAuth.Resp resp = (SendAuth.Resp) message;
            bindWeChat(resp);
            awaitingWeChatAuth = false;
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof UserUIEvent) {
            refreshUserData();
        }
    }


    private void refreshUserData() {
        // The rows stay unchanged when the user is not logged in or no user is cached.
        if (!AppPreferences.isLogined(context)) {
            return;
        }
        UserDto userDto = SessionCache.getInstance().getUserDto();
        if (userDto == null) {
            return;
        }
        showUserData(userDto);
    }

    private void bindWeChat(SendAuth.Resp resp) {
        // Sends the authorization code from the WeChat reply to AccountApi.loginThirdParty;
        // success shows a toast, and failure shows nothing here.
        AccountApi.loginThirdParty(activity, resp.code, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ToastUtils.showToast(AppContext.getString(R.string.bind_phone_wechat_bind_success));
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        });
    }

    private void confirmLogout() {
        // Logout runs only after the user confirms in this dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText("退出确认");
        confirmDialog.setContentText("您确认退出登陆吗");
        confirmDialog.setConfirmAction(new ConfirmDialog.ConfirmAction() {
            @Override
            public void onAction() {
                // Confirming logout hands off to LoginFlowUtil.logout.
                LoginFlowUtil.logout(activity);
            }
        });
        confirmDialog.show();

    }

    private void showUserData(UserDto userDto) {

        // The avatar is loaded only for a non-empty URL; otherwise the current image stays.
        if (!TextUtils.isEmpty(userDto.getHeadAvatar())) {
            ImageLoadUtils.loadWithPlaceholderFallback(activity, userDto.getHeadAvatar(), avatarView);
        }
        // 刷新界面
        nameItem.setContentText(userDto.getNickname());

        uidItem.setContentText(userDto.getAccountCode());
        // These overwrite the two lines above: the name row ends up with SessionCache's display
        // nickname and the ID row with randomId. The tag keeps the account code, so the shown ID
        // and the copied ID come from different fields.
        nameItem.setContentText(SessionCache.getInstance().getDisplayNickname());
        uidItem.setContentText(userDto.randomId);
        uidItem.setTag(userDto.getAccountCode());

        // The tag is filled even when no phone is bound; the click handler checks hasPhoneBound
        // before reading it.
        phoneItem.setTag(userDto.getTelephone());
        // A bound row gets the bound label and colour and hides its more indicator; an unbound row
        // gets the unbound label and colour.
        if (userDto.hasBindPhone()) {
            phoneItem.setContentText(AppContext.getString(R.string.personal_data_has_bind));
            phoneItem.setMoreVisibility(false);
            phoneItem.setContentTextColor(getResources().getColor(R.color.personal_bind_text_color));
        } else {
            phoneItem.setContentTextColor(getResources().getColor(R.color.personal_unbind_text_color));
            phoneItem.setContentText(AppContext.getString(R.string.personal_data_unbound));
        }
        if (userDto.hasBindWeChat()) {
            wechatItem.setContentText(AppContext.getString(R.string.personal_data_has_bind));
            wechatItem.setMoreVisibility(false);
            wechatItem.setContentTextColor(getResources().getColor(R.color.personal_bind_text_color));
        } else {
            wechatItem.setContentTextColor(getResources().getColor(R.color.personal_unbind_text_color));
            wechatItem.setContentText(AppContext.getString(R.string.personal_data_unbound));
        }
        // The flags are updated after the rows, and the phone and WeChat click handlers test them.
        this.hasPhoneBound = userDto.hasBindPhone();
        this.hasWeChatBound = userDto.hasBindWeChat();
    }
}
