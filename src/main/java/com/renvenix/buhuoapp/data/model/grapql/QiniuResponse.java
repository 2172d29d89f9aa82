/*
 * Wraps a single QiniuToken value under the field getQiniuToken.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class QiniuResponse extends BaseModel {
    public QiniuToken getQiniuToken;
}
