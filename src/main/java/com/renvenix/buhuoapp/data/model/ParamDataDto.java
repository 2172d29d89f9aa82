/*
 * Flat set of optional request parameters, each a public String or Integer field, with no logic.
 * ParameterDto accepts it as its data payload, and its getDataString helper turns it into JSON.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class ParamDataDto extends BaseModel {

    public String qq;
    public String code;
    public String msg;
    public String accessWay;
    public String flashToken;
    /**
     * Numeric fields are boxed Integer rather than int, so an unset value stays null and can be
     * told apart from zero.
     */
    public Integer type;
    public String macAddress;
    public String smsCode;
    public String shareSource;
    public String phoneType;
    public Integer mark;
    public String key;
    public String inviteCode;
    public String remark;
    public String categoryId;
    public String name;
    public String posyInfoId;
    public String content;
    public String detail;
    public String debrisCollectionId;
    public String exchangeId;
    public String goodsId;
    public String phoneNum;
    public Integer status;
    public String balanceJson;
    public Integer posyType;
    public Integer optType;
    public Integer prizeLogId;
    public Integer thirdPlatId;
    public String taskCompleteId;
    public String nickname;
    public Integer signType;
    public Integer signDay;
    public Integer isDirectBind;
    public String clientIp;
    public String telephone;

    public String availableBalance;     //可用余额

    public String language;

    public String searchKeyword;
    public String searchKeywordId;


    public String taskId;
    public String joinCollectionId;
    public String debrisJoinId;
    public Integer taskType;

    public String rewardId;
}
