/*
 * Read-only holder that Gson fills from the news reply. With no setters or constructor, each field
 * holds its JSON value, or 0 or null when the key is missing.
 */
package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped news item. description is HTML and urlImage the raw file name, or null when the
 * item has no image.
 */
public class New {
    @SerializedName("idNews")
    private int idNews;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Read through getDate, so the JSON key and the getter name differ.
     */
    @SerializedName("insertDatetime")
    private String insertDatetime;

    @SerializedName("urlImage")
    private String urlImage;

    @SerializedName("category")
    private String category;

    @SerializedName("author")
    private String author;

    public int getIdNews() {
        return idNews;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return insertDatetime;
    }

    /**
     * Returns the raw file name as sent; any base URL and the null case are left to the caller.
     */
    public String getUrlImage() {
        return urlImage;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }
}
