/*
 * Stores one match in Realm: start time, result, status, journey, and each side's id, short name
 * and image. loadInfo copies all of these from a Match but not idMatch, the primary key, which has
 * to be set when the object is created. The JOURNEY, DATE and ID constants give the field names
 * that queries use to filter by journey, order by start time or look up a match.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Match;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MatchRealm extends RealmObject {
    /**
     * These strings have to equal the field names exactly; renaming a field without updating its
     * constant breaks the queries only at runtime.
     */
    public final static String JOURNEY = "idJourney";
    public final static String DATE = "datetimeStart";
    public final static String ID = "idMatch";

    @PrimaryKey
    private int idMatch;
    /**
     * Kept as text, so ordering by DATE is by string comparison and matches chronological order
     * only if the stored format sorts that way.
     */
    private String datetimeStart;
    private String result;
    private int idLocalTeam;
    private int idVisitorTeam;
    private String status;
    private int idJourney;
    private String shortNameLocal;
    private String imageLocal;
    private String shortNameVisitor;
    private String imageVisitor;

    /**
     * Static access to the same value as ID.
     */
    static public String getID() {
        return ID;
    }

    /**
     * Realm requires a public no-argument constructor on model classes.
     */
    public MatchRealm() {
    }

    /**
     * Overwrites every stored field except idMatch with the values from info.
     */
    public void loadInfo(Match info) {
        this.datetimeStart = info.getDatetimeStart();
        this.result = info.getResult();
        this.idLocalTeam = info.getIdLocalTeam();
        this.idVisitorTeam = info.getIdVisitorTeam();
        this.status = info.getStatus();
        this.idJourney = info.getIdJourney();
        this.shortNameLocal = info.getShortNameLocal();
        this.imageLocal = info.getImageLocal();
        this.shortNameVisitor = info.getShortNameVisitor();
        this.imageVisitor = info.getImageVisitor();
    }

    public int getIdMatch() {
        return idMatch;
    }

    public String getDatetimeStart() {
        return datetimeStart;
    }

    public String getResult() {
        return result;
    }

    public int getIdLocalTeam() {
        return idLocalTeam;
    }

    public int getIdVisitorTeam() {
        return idVisitorTeam;
    }

    public String getStatus() {
        return status;
    }

    public int getIdJourney() {
        return idJourney;
    }

    public String getShortNameLocal() {
        return shortNameLocal;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public String getShortNameVisitor() {
        return shortNameVisitor;
    }

    public String getImageVisitor() {
        return imageVisitor;
    }

}
