/*
 * Describes an account shown as a friend or search result, with contact fields, a nested Company
 * and an is_friend flag.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class Friend extends BaseModel {

    public String id;
    public String account;
    public String company_id;
    public String fullname;
    public String phone_number;
    public String avatar_url;
    public String accid;
    public Company company;
    public boolean is_friend;
}
