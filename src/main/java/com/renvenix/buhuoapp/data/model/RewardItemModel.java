/*
 * Holds one reward entry: the amount, prize name and prize image as strings, plus a public resId
 * that stays null unless a caller assigns it.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class RewardItemModel extends BaseModel {

    private String amount;
    private String prizeName;
    private String prizeImg;
    public Integer resId;
    public RewardItemModel() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    /**
     * Sets the three string fields only, so resId is left null and must be assigned directly.
     */
    public RewardItemModel(String amount, String prizeName, String prizeImg) {
        this.amount = amount;
        this.prizeName = prizeName;
        this.prizeImg = prizeImg;
    }
}
