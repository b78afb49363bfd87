package com.bravoria.supermanager.api.responses;

import com.bravoria.supermanager.models.Competition;

import java.util.ArrayList;

/**
 * Reply of joinCompetition: the user's competitions, the joined one included.
 */
public class JoinCompetitionResponse {
    private ArrayList<Competition> competitionList;

    public ArrayList<Competition> getCompetitionList() {
        return competitionList;
    }
}
