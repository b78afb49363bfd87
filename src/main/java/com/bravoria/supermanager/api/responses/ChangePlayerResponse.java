package com.bravoria.supermanager.api.responses;

import java.io.Serializable;
import java.util.Locale;

public class ChangePlayerResponse implements Serializable {
    private int idUserTeam;
    private int idUserTeamPlayerChange;
    private int amount;
    private int action;
    private int idUserTeamPlayerChangeSell;
    private int idPlayer;

    public ChangePlayerResponse() {

    }

    /**
     * Retorna el amoun formateado amb punts als milers
     *
     * @return el amount formateado
     */
    public String getAmount() {
        // Locale.US fixes comma grouping, which is then swapped for dots, so 1234567 becomes
        // "1.234.567".
        return String.format(Locale.US, "%,d", amount).replace(',', '.');
    }

    /**
     * The change just made, which a following ChangePlayerPreviousRequest can replace or fill.
     */
    public int getIdUserTeamPlayerChange() {
        return idUserTeamPlayerChange;
    }
}
