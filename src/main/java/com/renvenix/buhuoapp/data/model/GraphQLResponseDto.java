/*
 * Generic GraphQL-style response made of a typed data payload and a list of errors. Each error
 * holds a message, a raw list of locations, and an extensions object with a string code. Every
 * class is a bean of private fields with getters and setters and no checks, so data and errors may
 * each be null.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import java.util.List;

public class GraphQLResponseDto<T> extends BaseModel {

    private T data;
    private List<ErrorsBean> errors;

    public static class ErrorsBean extends BaseModel{
        private ExtensionsBean extensions;
        /**
         * Locations are kept as untyped objects, so their inner shape is not modelled here.
         */
        private List<Object> locations;
        private String message;

        public static class ExtensionsBean extends BaseModel{

            private String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        public ExtensionsBean getExtensions() {
            return extensions;
        }

        public List<Object> getLocations() {
            return locations;
        }

        public String getMessage() {
            return message;
        }

        public void setExtensions(ExtensionsBean extensions) {
            this.extensions = extensions;
        }

        public void setLocations(List<Object> locations) {
            this.locations = locations;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public T getData() {
        return data;
    }

    public List<ErrorsBean> getErrors() {
        return errors;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrors(List<ErrorsBean> errors) {
        this.errors = errors;
    }
}
