package com.bravoria.supermanager.api.requests;

/**
 * Second condition of the market's player filter, next to MarketPlayersRequest: only players of
 * the current edition (season).
 */
public class MarketEditionRequest {
    private String field = "edition.isCurrent";
    private int value = 1;
    private String operator = "=";
    private String condition = "AND";
}
