// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory IM server shared by every account of this process: a P2P message is stored for the
 * sender and for the receiver, who counts it unread and gets it through the receive observers of
 * MsgServiceObserve now or at its next login, decoded then through the parser registered at that
 * moment.
 */
public class MsgService {
    private static final Map<String, Map<String, List<IMMessage>>> SESSIONS = new HashMap<>();
    private static final Map<String, Map<String, Integer>> UNREAD = new HashMap<>();
    private static final Map<String, List<IMMessage>> PENDING = new HashMap<>();
    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /**
     * Ignores resend, and does nothing when no account is logged in.
     */
    public void sendMessage(IMMessage message, boolean resend) {
        String from = AuthService.getAccount();
        if (from == null) {
            return;
        }
        message.setTime(System.currentTimeMillis());
        session(from, message.getSessionId()).add(message);
        // A Team message is only stored for its sender and reaches no member, unlike NIM, which
        // delivers it to the whole team.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            deliver(from, message.getSessionId(), message.getUuid(), message.getTime(), message.getAttachStr(), message.getPushContent());
        }
        sync();
    }

    /**
     * Sends as the IM server's own API does, from any account to another (an app server's notices);
     * the receiver gets it on the main thread, where the SDK calls its observers. With no main looper
     * (the stand-in server run alone, no app in the process) it is only stored.
     */
    public void sendFromServer(String from, String to, String attachStr, String pushContent) {
        Runnable send = () -> {
            deliver(from, to, UUID.randomUUID().toString(), System.currentTimeMillis(), attachStr, pushContent);
            sync();
        };
        if (Looper.getMainLooper() == null) send.run(); else new Handler(Looper.getMainLooper()).post(send);
    }

    private void deliver(String from, String to, String uuid, long time, String attachStr, String pushContent) {
        IMMessage in = new IMMessage(uuid, from, SessionTypeEnum.P2P, from, MsgDirectionEnum.In, null, attachStr);
        in.setTime(time);
        in.setPushContent(pushContent);
        session(to, from).add(in);
        unread(to).merge(from, 1, Integer::sum);
        pending(to).add(in);
    }

    /** Hands the logged-in account its waiting messages and recent sessions (AuthService calls it at login). */
    public void sync() {
        String account = AuthService.getAccount();
        List<IMMessage> received = new ArrayList<>(pending(account));
        pending(account).clear();
        for (IMMessage message : received) {
            message.setAttachment(parser == null ? null : parser.parse(message.getAttachStr()));
        }
        if (!received.isEmpty()) {
            for (Observer<List<IMMessage>> o : new ArrayList<>(observe().receiveObservers)) o.onEvent(received);
        }
        notifyRecent();
    }

    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>();
        String account = AuthService.getAccount();
        if (account == null) {
            return list;
        }
        for (Map.Entry<String, List<IMMessage>> e : SESSIONS.getOrDefault(account, Collections.emptyMap()).entrySet()) {
            Integer unread = unread(account).get(e.getKey());
            list.add(new RecentContact(e.getKey(), e.getValue().get(e.getValue().size() - 1), unread == null ? 0 : unread));
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public List<IMMessage> queryMessageListBlock(String sessionId) {
        String account = AuthService.getAccount();
        return account == null ? new ArrayList<>() : new ArrayList<>(session(account, sessionId));
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact r : queryRecentContactsBlock()) total += r.getUnreadCount();
        return total;
    }

    /**
     * Ignores sessionType and clears by account alone.
     */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (AuthService.getAccount() != null && unread(AuthService.getAccount()).remove(account) != null) {
            notifyRecent();
        }
    }

    private void notifyRecent() {
        List<RecentContact> recents = queryRecentContactsBlock();
        for (Observer<List<RecentContact>> o : new ArrayList<>(observe().recentObservers)) o.onEvent(recents);
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    private static List<IMMessage> session(String account, String sessionId) {
        return SESSIONS.computeIfAbsent(account, k -> new LinkedHashMap<>()).computeIfAbsent(sessionId, k -> new ArrayList<>());
    }

    private static Map<String, Integer> unread(String account) {
        return UNREAD.computeIfAbsent(account, k -> new HashMap<>());
    }

    private static List<IMMessage> pending(String account) {
        return PENDING.computeIfAbsent(account, k -> new ArrayList<>());
    }
}
