package com.bravoria.supermanager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped journey (Jornada) of a competition. The dates are in "yyyy-MM-dd HH:mm:ss": the
 * market is open from the end of one journey until the start of the next.
 */
public class Journey implements Serializable {
    @SerializedName("idJourney")
    private int idJourney;

    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private int number;

    @SerializedName("datetimeStart")
    private String datetimeStart;

    @SerializedName("datetimeEnd")
    private String datetimeEnd;

    public int getIdJourney() {
        return idJourney;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getDatetimeStart() {
        return datetimeStart;
    }

    public String getDatetimeEnd() {
        return datetimeEnd;
    }
}
