/*
 * Keeps a news item in Realm: title, description, insert time, image, category and author, copied
 * from a New by loadInfo, which leaves idNews, the primary key, unassigned. getUrlImage turns the
 * stored file name into a full address, and haveImage tells whether a file name is stored at all.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.New;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class NewRealm extends RealmObject implements Serializable {

    @PrimaryKey
    private int idNews;
    private String title;
    private String description;
    private String insertDatetime;
    private String urlImage;
    private String category;
    private String author;

    public final static String ID = "idNews";

    public NewRealm() {
    }

    public void loadInfo(New info) {
        this.title = info.getTitle();
        this.description = info.getDescription();
        // New's date is stored under insertDatetime and returned unchanged by getDate.
        this.insertDatetime = info.getDate();
        this.urlImage = info.getUrlImage();
        this.category = info.getCategory();
        this.author = info.getAuthor();
    }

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

    public String getUrlImage() {
        // Concatenation never yields null: a missing file name becomes the text "null" after the
        // base, so callers check haveImage first.
        return "https://supermanager.example/files/" + urlImage;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Checks only for null, so an empty stored name still counts as an image.
     */
    public boolean haveImage() {
        return urlImage != null;
    }

}
