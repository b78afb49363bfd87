package com.bravoria.supermanager.api.requests;

/**
 * Body of createProfile: the profile name, favourite team and location of a new user.
 */
public class CreateProfileRequest {
    private String email;
    private String nameProfile;
    private int idTeam;
    private String country;
    private String province;

    public CreateProfileRequest(String email, String nameProfile, int idTeam, String country, String province) {
        this.email = email;
        this.nameProfile = nameProfile;
        this.idTeam = idTeam;
        this.country = country;
        this.province = province;
    }
}
