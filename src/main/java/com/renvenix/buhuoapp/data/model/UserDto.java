/*
 * Carries a user's account, profile, binding and fragment-count data, mostly through plain getters
 * and setters. Several int fields act as flags, and the helper methods turn them into booleans by
 * checking for exactly 1. isAccountCancellation combines the once-logged-out flag with the WeChat
 * binding flag, so its result changes when either field changes.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

/**用户信息实体类*/
public class UserDto extends BaseModel {

    private int availableBluePosyFragmentsCount;
    private int availableGreenPosyFragmentsCount;
    private int availableRedPosyFragmentsCount;
    private String nickname;
    /**
     * hasBindPhone reads this flag: only 1 means bound, and 0 or any other value means not bound.
     */
    private int isBindingTelephone;
    private String inviterAccountId;
    private String exclusiveInviteCode;
    /**
     * The token is stored as given, and nothing in this class checks or refreshes it.
     */
    private String token;
    /**
     * ticketNum and activityNum are long counts, unlike the int fragment counts above.
     */
    private long ticketNum;
    private String headAvatar;
    private int isRegister;
    private String oauthId;
    private String telephone;
    /**
     * hasBindWeChat reads this flag, and isAccountCancellation reads it through that method.
     */
    private int isBindingWechatAccount;
    /**
     * isLogout and isOnceLogout have no getters or setters here and are read only through
     * isLogout() and isAccountCancellation().
     */
    private int isLogout;
    private int isOnceLogout;
    private long activityNum;
    private String accountId;
    /**
     * registerTime and randomId are public fields with no accessors, so callers read and write
     * them directly.
     */
    public String registerTime;
    public String randomId;
    private String accountCode;
    private String accessChannelCode;

    public String getAccessChannelCode() {
        return accessChannelCode;
    }

    public void setAccessChannelCode(String accessChannelCode) {
        this.accessChannelCode = accessChannelCode;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public int getAvailableBluePosyFragmentsCount() {
        return availableBluePosyFragmentsCount;
    }

    public void setAvailableBluePosyFragmentsCount(int availableBluePosyFragmentsCount) {
        this.availableBluePosyFragmentsCount = availableBluePosyFragmentsCount;
    }

    public int getAvailableGreenPosyFragmentsCount() {
        return availableGreenPosyFragmentsCount;
    }

    public void setAvailableGreenPosyFragmentsCount(int availableGreenPosyFragmentsCount) {
        this.availableGreenPosyFragmentsCount = availableGreenPosyFragmentsCount;
    }

    public int getAvailableRedPosyFragmentsCount() {
        return availableRedPosyFragmentsCount;
    }

    public void setAvailableRedPosyFragmentsCount(int availableRedPosyFragmentsCount) {
        this.availableRedPosyFragmentsCount = availableRedPosyFragmentsCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsBindingTelephone() {
        return isBindingTelephone;
    }

    public void setIsBindingTelephone(int isBindingTelephone) {
        this.isBindingTelephone = isBindingTelephone;
    }

    public String getInviterAccountId() {
        return inviterAccountId;
    }

    public void setInviterAccountId(String inviterAccountId) {
        this.inviterAccountId = inviterAccountId;
    }

    public String getExclusiveInviteCode() {
        return exclusiveInviteCode;
    }

    public void setExclusiveInviteCode(String exclusiveInviteCode) {
        this.exclusiveInviteCode = exclusiveInviteCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(long ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getHeadAvatar() {
        return headAvatar;
    }

    public void setHeadAvatar(String headAvatar) {
        this.headAvatar = headAvatar;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public String getOauthId() {
        return oauthId;
    }

    public void setOauthId(String oauthId) {
        this.oauthId = oauthId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getIsBindingWechatAccount() {
        return isBindingWechatAccount;
    }

    public void setIsBindingWechatAccount(int isBindingWechatAccount) {
        this.isBindingWechatAccount = isBindingWechatAccount;
    }

    public long getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(long activityNum) {
        this.activityNum = activityNum;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**是否绑定手机号*/
    public boolean hasBindPhone() {
        // The check is strict equality with 1, so a value such as 2 counts as not bound.
        return isBindingTelephone == 1;
    }

    /**是否绑定微信号*/
    public boolean hasBindWeChat() {
        return isBindingWechatAccount == 1;
    }

    /**是否是正常注销账号的用户*/
    public boolean isAccountCancellation() {
        // Returns true only when isOnceLogout is 1 and WeChat is not bound. isOnceLogout=1 with
        // isBindingWechatAccount=0 gives true, isBindingWechatAccount=1 gives false, and
        // isOnceLogout=0 gives false either way.
        return (isOnceLogout == 1 && !hasBindWeChat());
    }

    /**账号是否是注销状态*/
    public boolean isLogout() {
        // Checks only the current logout flag and ignores isOnceLogout, so this method and
        // isAccountCancellation can give different answers.
        return isLogout == 1;
    }
}
