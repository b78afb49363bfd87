package com.bravoria.supermanager.api.responses;

import com.bravoria.supermanager.models.TeamPlayer;

import java.util.ArrayList;

/**
 * One page of a ranking: the user's own teams and the page of all teams. Screens append later
 * pages to getAll(), so it is never null; nor is getUser(), which screens read as a list.
 */
public class RankingResponse {
    private ArrayList<TeamPlayer> user = new ArrayList<>();
    private ArrayList<TeamPlayer> all = new ArrayList<>();

    public ArrayList<TeamPlayer> getUser() {
        if (user == null) {
            user = new ArrayList<>();
        }
        return user;
    }

    public void setUser(ArrayList<TeamPlayer> user) {
        this.user = user;
    }

    public ArrayList<TeamPlayer> getAll() {
        if (all == null) {
            all = new ArrayList<>();
        }
        return all;
    }
}
