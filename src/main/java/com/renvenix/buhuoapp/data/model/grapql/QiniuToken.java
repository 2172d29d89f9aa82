/*
 * Holds the single token string carried inside QiniuResponse.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class QiniuToken extends BaseModel {

    public String token;
}
