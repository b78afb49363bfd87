/*
 * Stores feed entries in Realm. idActivity has no setter, so the key must be given when Realm
 * creates the object, and loadInfo then copies the rest from an Activity. Rows are found and
 * replaced by that key.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Activity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted copy of an Activity feed entry, keyed by idActivity.
 */
public class ActivityRealm extends RealmObject {

    @PrimaryKey
    private int idActivity;
    private String category;
    private String nameTeam;
    private String description;
    private String date;

    /**
     * Realm needs a public no-argument constructor to build its managed instances.
     */
    public ActivityRealm() {
    }

    /**
     * Copies everything except idActivity, the primary key.
     */
    public void loadInfo(Activity activity) {
        // On a managed object, these writes must run inside a Realm write transaction.
        this.category = activity.getCategory();
        this.nameTeam = activity.getNameTeam();
        this.description = activity.getDescription();
        this.date = activity.getDate();
    }

    public int getIdActivity() {
        return idActivity;
    }

    public String getCategory() {
        return category;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
