/*
 * Pairs one accid with a url in a custom notify config entry.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class NimCustomNotifyConfigDto extends BaseModel {
    public String accid;
    public String url;
}
