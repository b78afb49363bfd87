package com.bravoria.supermanager.api.requests;

/**
 * Body of changeLocation: the new province.
 */
public class ChangeLocationRequest {
    private String province;

    public ChangeLocationRequest(String province) {
        this.province = province;
    }
}
