/*
 * Invitation record for one invited person: avatar link, nickname, reward amount as a BigDecimal,
 * and invite time kept as a string. Besides the plain getters and setters, createTestInstance
 * builds a sample entry.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import java.math.BigDecimal;
import java.util.UUID;

public class InviterFriendVo extends BaseModel {

    private String invitedHeadAvatar; //被邀请者头像
    private String invitedNickname; //被邀请者昵称
    private BigDecimal amount;
    private String inviteTime;//邀请时间

    /**
     * Each call makes a fresh sample with a fixed avatar link and date. Its nickname is a random
     * UUID with the hyphens stripped, which leaves 32 hex characters. Its amount stays null.
     */
    public static InviterFriendVo createTestInstance(){
        InviterFriendVo instance = new InviterFriendVo();
        instance.invitedHeadAvatar = "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=36979338,493040458&fm=15&gp=0.jpg";
        instance.invitedNickname = UUID.randomUUID().toString().replace("-", "");
        instance.inviteTime = "2020-12-22";
        return instance;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public String getInvitedHeadAvatar() {
        return invitedHeadAvatar;
    }

    public String getInvitedNickname() {
        return invitedNickname;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setInvitedHeadAvatar(String invitedHeadAvatar) {
        this.invitedHeadAvatar = invitedHeadAvatar;
    }

    public void setInvitedNickname(String invitedNickname) {
        this.invitedNickname = invitedNickname;
    }
}
