/*
 * Login result that pairs the Account with a token string.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class Login extends BaseModel {
    public Account account;
    public String token;
}
