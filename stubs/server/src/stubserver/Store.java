// Part of the stand-in for the app's own server (see AppServer).
package stubserver;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The stand-in server's data: accounts, SMS codes, tokens, friends, requests, lists, feedback. */
public class Store {
    /** The IM account that tells a recipient of a new friend request (listed in nimCustomNotifyConfig). */
    public static final String FRIEND_NOTIFICATION = "friend_notification";

    public static class Account {
        public String id, phone, password, fullname, avatarUrl, accid, acctoken, inviterId, oauthId;
        public Company company;
        public boolean cancelled;
    }

    /** The company an account runs: its shop's brand and address. */
    public static class Company {
        public String id, brandName, province, city, area, address;

        public Company(String brandName, String province, String city, String area, String address) {
            this.brandName = brandName;
            this.province = province;
            this.city = city;
            this.area = area;
            this.address = address;
        }
    }

    public static class FriendRequest {
        public String id, senderId, recipientId, remark, status, dateCreated, acceptedOn;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> pnsTokens = new HashMap<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final List<String[]> friends = new ArrayList<>(); // {id, owner, friend, memo}
    public final List<Map<String, Object>> dataItems = new ArrayList<>();
    public final Map<Integer, String> feedbackTypes = new LinkedHashMap<>();
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private int nextId = 1;

    Store() {
        feedbackTypes.put(1, "功能建议");
        feedbackTypes.put(2, "问题反馈");
        feedbackTypes.put(3, "其他");
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String secret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** Creates an account with a password, as a registration would; returns its id. */
    public synchronized String addAccount(String phone, String password, String fullname) {
        return addAccount(phone, password, fullname, new Company(fullname + "的店", null, null, null, null));
    }

    /** The same, with the account's company. */
    public synchronized String addAccount(String phone, String password, String fullname, Company company) {
        if (findByPhone(phone) != null) throw new ApiError("BAD_USER_INPUT", "手机号已注册");
        Account a = new Account();
        a.id = newId();
        a.phone = phone;
        a.password = password;
        a.fullname = fullname;
        a.accid = "acc" + a.id;
        a.acctoken = secret();
        a.company = company;
        company.id = newId();
        accounts.put(a.id, a);
        return a.id;
    }

    public synchronized Account account(String id) {
        Account a = id == null ? null : accounts.get(id);
        return a == null || a.cancelled ? null : a;
    }

    private Account findByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.cancelled && a.phone != null && a.phone.equals(phone)) return a;
        }
        return null;
    }

    /** The account a login token belongs to; refuses a missing or unknown token. */
    public synchronized Account auth(String token) {
        Account a = user(token);
        if (a == null) throw new ApiError("UNAUTHENTICATED", "请登录");
        return a;
    }

    /** The account of a valid login token, else null. */
    public synchronized Account user(String token) {
        return token == null ? null : account(tokens.get(token));
    }

    public synchronized String issueToken(Account a) {
        String token = secret();
        tokens.put(token, a.id);
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    public synchronized String sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError("BAD_USER_INPUT", "手机号格式不正确");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Uses up the phone's code if it matches; a wrong code fails and the code stays valid. */
    private void checkSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) throw new ApiError("BAD_USER_INPUT", "验证码错误");
        smsCodes.remove(phone);
    }

    public synchronized Account login(String phone, String password) {
        Account a = findByPhone(phone);
        if (a == null || a.password == null || !a.password.equals(password)) {
            throw new ApiError("BAD_USER_INPUT", "账号或密码错误");
        }
        return a;
    }

    /** Logs in by SMS code; a phone seen for the first time gets a new account. */
    public synchronized Account loginBySms(String phone, String code) {
        checkSmsCode(phone, code);
        Account a = findByPhone(phone);
        return a != null ? a : account(addAccount(phone, null, "用户" + phone.substring(phone.length() - 4)));
    }

    /** A carrier one-key login token for the phone, as the carrier's gateway would issue it. */
    public synchronized String issuePnsToken(String phone) {
        String token = secret();
        pnsTokens.put(token, phone);
        return token;
    }

    public synchronized Account loginByPns(String accessToken) {
        String phone = accessToken == null ? null : pnsTokens.remove(accessToken);
        if (phone == null) throw new ApiError("BAD_USER_INPUT", "一键登录失败");
        Account a = findByPhone(phone);
        return a != null ? a : account(addAccount(phone, null, "用户" + phone.substring(phone.length() - 4)));
    }

    public synchronized Account resetPassword(String phone, String code, String password) {
        if (password == null || password.length() < 6) throw new ApiError("BAD_USER_INPUT", "密码至少6位");
        Account a = findByPhone(phone);
        if (a == null) throw new ApiError("NOT_FOUND", "账号不存在");
        checkSmsCode(phone, code);
        a.password = password;
        tokens.values().removeIf(a.id::equals);
        return a;
    }

    public synchronized void bindPhone(Account a, String phone, String code) {
        Account other = findByPhone(phone);
        if (other != null && other != a) throw new ApiError("BAD_USER_INPUT", "手机号已被绑定");
        checkSmsCode(phone, code);
        a.phone = phone;
    }

    public synchronized void cancel(Account a) {
        a.cancelled = true;
        tokens.values().removeIf(a.id::equals);
    }

    public synchronized void setInviter(Account a, String inviterId) {
        if (account(inviterId) == null || inviterId.equals(a.id)) throw new ApiError("BAD_USER_INPUT", "邀请人不存在");
        if (a.inviterId == null) a.inviterId = inviterId;
    }

    public synchronized boolean areFriends(String a, String b) {
        for (String[] f : friends) {
            if (f[1].equals(a) && f[2].equals(b)) return true;
        }
        return false;
    }

    public synchronized List<String[]> friendsOf(String owner) {
        List<String[]> out = new ArrayList<>();
        for (String[] f : friends) {
            if (f[1].equals(owner) && account(f[2]) != null) out.add(f);
        }
        return out;
    }

    public synchronized FriendRequest addFriendRequest(Account me, String recipientId, String remark) {
        if (account(recipientId) == null) throw new ApiError("NOT_FOUND", "用户不存在");
        if (recipientId.equals(me.id)) throw new ApiError("BAD_USER_INPUT", "不能添加自己为好友");
        if (areFriends(me.id, recipientId)) throw new ApiError("BAD_USER_INPUT", "已经是好友");
        for (FriendRequest r : requests) {
            if (r.senderId.equals(me.id) && r.recipientId.equals(recipientId) && "pending".equals(r.status)) {
                throw new ApiError("BAD_USER_INPUT", "已发送过好友申请");
            }
        }
        FriendRequest r = new FriendRequest();
        r.id = newId();
        r.senderId = me.id;
        r.recipientId = recipientId;
        r.remark = remark;
        r.status = "pending";
        r.dateCreated = now();
        requests.add(r);
        NIMClient.getService(MsgService.class).sendFromServer(FRIEND_NOTIFICATION, account(recipientId).accid,
                "{\"type\":\"friend_request\",\"data\":{\"id\":\"" + r.id + "\"}}", me.fullname + "请求添加你为好友");
        return r;
    }

    /** Requests sent to the account, newest first. */
    public synchronized List<FriendRequest> requestsTo(String recipientId) {
        List<FriendRequest> out = new ArrayList<>();
        for (FriendRequest r : requests) {
            if (r.recipientId.equals(recipientId)) out.add(0, r);
        }
        return out;
    }

    /** The recipient accepts or rejects a pending request; accepting makes both friends. */
    public synchronized FriendRequest verify(Account me, String id, String status) {
        FriendRequest r = null;
        for (FriendRequest x : requests) {
            if (x.id.equals(id)) r = x;
        }
        if (r == null || !r.recipientId.equals(me.id)) throw new ApiError("NOT_FOUND", "好友申请不存在");
        if (!"pending".equals(r.status)) throw new ApiError("BAD_USER_INPUT", "好友申请已处理");
        if ("accepted".equalsIgnoreCase(status)) {
            r.status = "accepted";
            r.acceptedOn = now();
            friends.add(new String[]{newId(), r.recipientId, r.senderId, null});
            friends.add(new String[]{newId(), r.senderId, r.recipientId, r.remark});
        } else if ("rejected".equalsIgnoreCase(status)) {
            r.status = "rejected";
        } else {
            throw new ApiError("BAD_USER_INPUT", "无效的状态: " + status);
        }
        return r;
    }

    /** Accounts other than me whose phone is the keyword or whose name contains it. */
    public synchronized List<Account> search(Account me, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) throw new ApiError("BAD_USER_INPUT", "请输入搜索内容");
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.cancelled || a == me) continue;
            if (keyword.equals(a.phone) || (a.fullname != null && a.fullname.contains(keyword))) out.add(a);
        }
        return out;
    }

    public synchronized void addDataItem(String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", newId());
        item.put("name", name);
        dataItems.add(item);
    }

    public synchronized void addFeedback(Account a, String type, String content, String qq) {
        Integer t = null;
        try {
            t = Integer.valueOf(type);
        } catch (NumberFormatException ignored) {
        }
        if (t == null || !feedbackTypes.containsKey(t)) throw new ApiError("BAD_USER_INPUT", "请选择反馈类型");
        if (content == null || content.trim().isEmpty()) throw new ApiError("BAD_USER_INPUT", "请输入反馈内容");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("accountId", a == null ? null : a.id);
        f.put("type", t);
        f.put("content", content);
        f.put("qq", qq);
        feedbacks.add(f);
    }

    /** Pages (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
