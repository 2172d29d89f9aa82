/*
 * Holds a postal address split into street text, city, area and province.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class Address extends BaseModel {
    public String address ;
    public String city ;
    public String area ;
    public String province ;
}
