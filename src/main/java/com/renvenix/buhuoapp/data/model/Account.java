/*
 * Plain account record made of public fields, holding a nested Company and a separate company_id
 * string, with no logic.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import com.renvenix.buhuoapp.data.model.grapql.Company;

public class Account extends BaseModel {
    public String accid;
    public String acctoken;
    public String avatar_url;
    public Company company;
    public String company_id;
    public String fullname;
    public String id;
    public String status;
}
