/*
 * Holds company details: brand name, owner id, logo URL, name and a nested Address.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class Company extends BaseModel {
    public String brand_name ;
    public String owner_id ;
    public String logo_url ;
    public String name ;
    public Address address ;
}
