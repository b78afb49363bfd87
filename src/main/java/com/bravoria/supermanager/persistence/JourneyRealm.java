package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Journey;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted journey of the current competition, keyed by idJourney, for the ranking filters.
 */
public class JourneyRealm extends RealmObject {

    @PrimaryKey
    private int idJourney;
    private String name;
    private int number;

    public JourneyRealm() {
    }

    /**
     * Copies everything except idJourney, the primary key.
     */
    public void loadInfo(Journey journey) {
        this.name = journey.getName();
        this.number = journey.getNumber();
    }

    public int getIdJourney() {
        return idJourney;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
