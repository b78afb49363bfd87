package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the error list the API sends with a 4xx reply, such as code "USRLG001".
 */
public class Error {
    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
