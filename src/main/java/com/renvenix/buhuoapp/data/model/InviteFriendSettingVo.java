/*
 * Invite-friend settings that also track progress toward an activation threshold.
 * doWatchVideoAdReport raises activatedCount, and needReport tells whether more reports are
 * wanted. The counter and the threshold are plain ints with setters, so a caller can overwrite
 * either one directly.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class InviteFriendSettingVo extends BaseModel {

    private int isNeedActivation;// 是否需要激活条件，为1时需要上报
    private int reward;
    private String shareImg; //分享的图片链接
    private String shareUrl;//分享链接
    private String rule;//规则
    private int activatedCount;// 已达到激活条件的数量
    private int activationConditionCount;//激活条件所需的数量

    /**
     * Marks progress as finished by copying the threshold into activatedCount, so a threshold of 3
     * makes the count 3.
     */
    public void reportComplete() {
        setActivatedCount(getActivationConditionCount());
    }

    /**
     * Each call adds one, and once the count reaches the threshold it is pinned to it. A count of
     * 2 with a threshold of 3 becomes 3. A count already above the threshold is pulled back down
     * to it, so 5 with a threshold of 3 becomes 3.
     */
    public void doWatchVideoAdReport() {
        this.activatedCount++;
        if (activatedCount >= activationConditionCount) {
            reportComplete();
        }
    }

    public int getActivatedCount() {
        return activatedCount;
    }

    public int getActivationConditionCount() {
        return activationConditionCount;
    }

    public int getIsNeedActivation() {
        return isNeedActivation;
    }

    public int getReward() {
        return reward;
    }

    public String getRule() {
        return rule;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * True only when isNeedActivation is 1 and the count is still below the threshold, so a
     * threshold of 0 gives false for any non-negative count.
     */
    public boolean needReport() {
        return (isNeedActivation == 1 && activatedCount < activationConditionCount);
    }

    public void setActivatedCount(int activatedCount) {
        this.activatedCount = activatedCount;
    }

    public void setActivationConditionCount(int activationConditionCount) {
        this.activationConditionCount = activationConditionCount;
    }

    public void setIsNeedActivation(int isNeedActivation) {
        this.isNeedActivation = isNeedActivation;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


}
