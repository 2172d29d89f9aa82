/*
 * Wrapper whose only field, loginResponse, holds the Login object.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class LoginResponse extends BaseModel {
    public Login loginResponse;
}
