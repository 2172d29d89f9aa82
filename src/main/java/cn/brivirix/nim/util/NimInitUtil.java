package cn.brivirix.nim.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.data.model.grapql.NimCNResponse;

import java.util.List;

import app.callback.ResponseCallback;
import app.chat.share.MessageJsonExporter;
import app.common.AppPreferences;
import app.common.GraphQlApi;
import app.common.SessionCache;
import app.jsbridge.WebViewUtils;
import cn.brivirix.nim.main.reminder.ReminderManager;
import cn.brivirix.nim.session.SessionHelper;
import cn.brivirix.nim.session.extension.CustomAttachParser;

/**
 * 云信初始化、登录与未读数
 */
public class NimInitUtil {
    /** 会话未读总数 */
    public static int totalUnreadCount;
    /** 好友通知会话的未读数 */
    public static int friendsmMessageCount;

    private static final Observer<List<RecentContact>> recentObserver = NimInitUtil::updateUnread;

    /** 收到的消息转给网页 */
    private static final Observer<List<IMMessage>> receiveObserver = messages -> {
        for (IMMessage message : messages) {
            WebViewUtils.postNimMsgEvent(MessageJsonExporter.Companion.exportMessage(message));
        }
    };

    public static void initNim(Context context) {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        SessionHelper.init();
        // 自动登录上次的云信账号
        login(AppPreferences.getNimAccount(context), AppPreferences.getNimToken(context));
    }

    public static void nimLogin(Activity activity, String account, String token) {
        AppPreferences.setNimAccount(activity, account);
        AppPreferences.setNimToken(activity, token);
        login(account, token);
        initMain(activity);
    }

    private static void login(String account, String token) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        }
    }

    public static void register(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
    }

    /** 已登录时取通知账号配置，好友通知的未读数依赖它 */
    public static void initMain(Activity activity) {
        if (!AppPreferences.isLogined(activity)) {
            return;
        }
        GraphQlApi.INSTANCE.getNimCustomNotifyConfig(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                NimCNResponse response = (NimCNResponse) ((GraphQLResponseDto<?>) result).getData();
                SessionCache.getInstance().saveNimNotifyConfigs(activity, response.nimCustomNotifyConfig);
                updateUnread(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
            }
        });
    }

    private static void updateUnread(List<RecentContact> recents) {
        int total = 0;
        int friends = 0;
        for (RecentContact recent : recents) {
            total += recent.getUnreadCount();
            if (SessionCache.getInstance().isFriendNotification(SessionCache.getInstance().getNimNotifyUrl(recent.getContactId()))) {
                friends += recent.getUnreadCount();
            }
        }
        totalUnreadCount = total;
        friendsmMessageCount = friends;
        ReminderManager.getInstance().updateUnreadNum(0, total);
        ReminderManager.getInstance().updateUnreadNum(4, friends);
    }
}
