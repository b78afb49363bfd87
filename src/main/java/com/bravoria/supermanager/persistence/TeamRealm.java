/*
 * Stores a team as a Realm object keyed by idTeam, filled from a Team model by loadInfo and read
 * through getters. The four logo getters prepend a fixed remote logo base to the stored file
 * names, the same base PlayerRealm uses for its large team image.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Team;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TeamRealm extends RealmObject{

    public static final String ID = "idTeam";


    /**
     * Primary key; loadInfo never assigns it, so the id must already be on the object.
     */
    @PrimaryKey
    private int idTeam;
    private String fullName;
    private String shortName;
    private String codeTeam;
    /**
     * Logo fields hold file names only; each getter builds the full address from them.
     */
    private String logoNegative;
    private String logoPositive;
    private String logo48Negative;
    private String logo48Positive;

    /**
     * Copies names, code and all four logo file names from the Team, leaving idTeam as it was.
     */
    public void loadInfo(Team team){
        this.fullName = team.getFullName();
        this.shortName = team.getShortName();
        this.codeTeam = team.getCodeTeam();

        this.logoNegative = team.getLogoNegative();
        this.logoPositive = team.getLogoPositive();
        this.logo48Negative = team.getLogo48Negative();
        this.logo48Positive = team.getLogo48Positive();
    }

    public int getIdTeam() {
        return idTeam;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCodeTeam() {
        return codeTeam;
    }

    public String getLogoNegative() {
        return "https://fantasy-api.example/files/logo/" + logoNegative;
    }

    public String getLogoPositive() {
        return "https://fantasy-api.example/files/logo/" + logoPositive;
    }

    public String getLogo48Negative() {
        return "https://fantasy-api.example/files/logo/" + logo48Negative;
    }

    public String getLogo48Positive() {
        return "https://fantasy-api.example/files/logo/" + logo48Positive;
    }

}
