/*
 * Builds JSON request bodies from an object with an optional pageQueryReq and an untyped data
 * payload, serialized through JsonUtils. The static helpers cover the common shapes: an empty
 * object literal, a page request, a whole ParameterDto, a bare ParamDataDto, or a Map. toString
 * falls back to the empty literal when serialization fails.
 */
package com.renvenix.buhuoapp.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import app.util.JsonUtils;

import java.util.Map;

public class ParameterDto extends BaseModel {

    public PageBean pageQueryReq;
    public Object data;

    public ParameterDto() {
    }

    public ParameterDto(PageBean pageQueryReq) {
        this.pageQueryReq = pageQueryReq;
    }

    public ParameterDto(ParamDataDto data) {
        this.data = data;
    }

    public ParameterDto(ParamDataDto data, PageBean pageQueryReq) {
        this.data = data;
        this.pageQueryReq = pageQueryReq;
    }

    public static String getParamEmptyString() {
        return "{}";
    }


    public static ParameterDto getParamDto() {
        return new ParameterDto();
    }

    /**
     * Page size is fixed at 10 and data is left null, so getPageParam(2) sends page 2 with
     * pageSize 10.
     */
    public static String getPageParam(int pageIndex) {
        ParameterDto mParamDto = new ParameterDto();
        PageBean pageBean = new PageBean();
        pageBean.page = pageIndex;
        pageBean.pageSize = 10;
        mParamDto.pageQueryReq = pageBean;

        return JsonUtils.toJson(mParamDto, ParameterDto.class);
    }

    public static String getParamString() {
        return ParameterDto.getParamString(ParameterDto.getParamDto());
    }

    public static String getParamString(ParameterDto mParameterDto) {
        return JsonUtils.toJson(mParameterDto, ParameterDto.class);
    }

    public static String getDataString(ParamDataDto mParamDto){
        return JsonUtils.toJson(mParamDto,ParamDataDto.class);
    }

    public static String getMapString(Map mMap){
        return JsonUtils.toJson(mMap,Map.class);
    }

    @NonNull
    @Override
    public String toString() {
        String result = "{}";
        // Returns the JSON only when it is non-empty, otherwise "{}". This includes the case where
        // JsonUtils throws, which keeps the @NonNull contract.
        try {
            String json = JsonUtils.toJson(this, ParameterDto.class);
            if (!TextUtils.isEmpty(json)) return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
