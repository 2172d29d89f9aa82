/*
 * Wraps a single Login value under the field tokenRefresh and holds nothing else.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import com.renvenix.buhuoapp.data.model.Login;

/**
 * token刷新
 */
public class TokenRefreshResponse extends BaseModel {

   public Login tokenRefresh;
}
