package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped condition the user accepts when registering. isAccepted is the user's choice on the
 * terms screen.
 */
public class Term {
    @SerializedName("id")
    private int id;

    @SerializedName("text")
    private String text;

    @SerializedName("isRequired")
    private boolean isRequired;

    @SerializedName("isAccepted")
    private boolean isAccepted;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }
}
