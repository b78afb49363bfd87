package com.bravoria.supermanager.api.responses;

import com.bravoria.supermanager.models.Journey;

import java.util.ArrayList;

/**
 * One element of getJourneys' reply: the journeys of the competition.
 */
public class JourneysResponse {
    private ArrayList<Journey> journeyList;

    public ArrayList<Journey> getJourneyList() {
        return journeyList;
    }
}
