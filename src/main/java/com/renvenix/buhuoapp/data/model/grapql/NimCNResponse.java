/*
 * Wraps a list of NimCustomNotifyConfigDto entries under the field nimCustomNotifyConfig.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import java.util.List;

public class NimCNResponse extends BaseModel {
    public List<NimCustomNotifyConfigDto> nimCustomNotifyConfig;
}
