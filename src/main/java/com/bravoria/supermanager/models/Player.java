/*
 * Holds one player, built either by Gson from JSON, which uses the no-argument constructor so
 * field initial values stand when keys are missing, or by loadInfo from a stored PlayerRealm
 * record. Public constants give the number and string codes for positions, statuses, licences,
 * squad states and buy or sell actions. Several getters do more than return a field:
 * getFisicStatus lets a rest status override the physical status, the path getters add a files
 * base to stored names, and getPriceFormated and getCompetitionAverage turn numbers into display
 * strings.
 */
package com.bravoria.supermanager.models;

import com.bravoria.supermanager.persistence.PlayerRealm;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Player implements Serializable {
    /**
     * Position codes; nothing here checks position against them, so setPosition and the
     * constructor accept any int.
     */
    public static final int POSITION_BASE = 1;
    public static final int POSITION_ALERO = 3;
    public static final int POSITION_PIVOT = 5;

    public static final int ACTION_SELL = 1; //Vender
    public static final int ACTION_BUY = 2; //Comprar

    /**
     * Physical-status codes; getFisicStatus treats STATUS_REST specially when it appears in status
     * rather than in fisicStatus.
     */
    public static final String STATUS_RECOVERED = "recovered";
    public static final String STATUS_REST = "rest";
    public static final String STATUS_FIT = "fit";
    public static final String STATUS_DOUBTFUL = "doubtful";
    public static final String STATUS_INJURED = "injured";

    @SerializedName("idPlayer")
    private int idPlayer;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("photo")
    private String photo;

    @SerializedName("photo2")
    private String photo2;

    @SerializedName("idTeam")
    private int idTeam;

    @SerializedName("imageTeam")
    private String imageTeam;

    @SerializedName("number")
    private int number;

    @SerializedName("position")
    private int position;

    @SerializedName("height")
    private String height;

    @SerializedName("isNational")
    private boolean isNational;

    @SerializedName("isExtraCommunity")
    private boolean isExtraCommunity;

    @SerializedName("nick")
    private String nick;

    /**
     * Starts as STATUS_FIT, which stays when JSON omits the key; loadInfo overwrites it with
     * whatever the record holds, null included.
     */
    @SerializedName("fisicStatus")
    private String fisicStatus = STATUS_FIT;

    @SerializedName("status")
    private String status;

    /**
     * Stored as a double; fractions are dropped only when shown through the int cast in
     * getPriceFormated.
     */
    @SerializedName("price")
    private double price;

    /**
     * Nested object from JSON; loadInfo always creates a fresh one, so a loaded player never has
     * it null.
     */
    @SerializedName("value")
    private ValuePlayer value;

    /**
     * The JSON key is spelled license while the field and its accessors use licence.
     */
    @SerializedName("license")
    private String licence;

    public static final String LICENCE_JFL = "JFL";
    public static final String LICENCE_EUR = "EUR";
    public static final String LICENCE_EXT = "EXT";
    public static final String LICENCE_COT = "COT";

    @SerializedName("playerStats")
    private ArrayList<PlayerStats> playerStats;

    @SerializedName("competitionAverage")
    private double competitionAverage;

    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("age")
    private int age;

    @SerializedName("nationality")
    private String nationality;

    @SerializedName("birthplace")
    private String birthplace;

    /**
     * Boxed so null can mean no points were sent, as opposed to zero; callers must check for null
     * before unboxing getJourneyPoints().
     */
    @SerializedName("journeyPoints")
    private Double pointsJourney = null;
    @SerializedName("isBlock")
    private boolean isBlock;

    @SerializedName("nameTeam")
    private String nameTeam;

    @SerializedName("imageTeam1000")
    private String imageTeam1000;

    @SerializedName("idUserTeamPlayerChange")
    private int idUserTeamPlayerChange;

    /**
     * Refers to a constant declared further down, which compiles because static constants are set
     * before any instance exists; stays normal when JSON omits the key.
     */
    @SerializedName("statusTeamSquad")
    private String statusTeamSquad = STATUS_SQUAD_NORMAL;

    @SerializedName("url")
    private String url;

    //STATUS
    public static final String STATUS_SQUAD_NEW = "new";
    public static final String STATUS_SQUAD_NORMAL = "normal";
    public static final String STATUS_SQUAD_NEW_REST = "newRest";
    public static final String STATUS_SQUAD_EMPTY = "empty";

    /**
     * Has no SerializedName, so Gson matches it by the field name imageTeamPath; loadInfo fills it
     * with the record's team image instead of imageTeam.
     */
    private String imageTeamPath;

    public Player() {

    }
    /**
     * Sets only position; every other field keeps its initial value, including fisicStatus fit and
     * statusTeamSquad normal.
     */
    public Player(int position) {
        this.position = position;
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public int getIdTeam() {
        return idTeam;
    }

    public int getNumber() {
        return number;
    }

    public String getHeight() {
        return height;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoPath() {
        // Adds the player files base to photo; with photo null the result ends in "null".
        return "https://api.example/files/player/" + photo;
    }

    public int getPosition() {
        return position;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isNational() {
        return isNational;
    }

    public boolean isExtraCommunity() {
        return isExtraCommunity;
    }

    public String getFisicStatus() {
        // A status of rest wins over fisicStatus: with status rest and fisicStatus injured the
        // result is rest, while with status null or any other value fisicStatus is returned,
        // possibly null.
        if (status != null && status.equals(STATUS_REST)) {
            return status;
        }
        return fisicStatus;
    }

    public String getImageTeam() {
        return "https://api.example/files/logo/" + imageTeam;
    }

    public String getPriceFormated() {
        // Truncates to int, groups thousands with commas in US format, then swaps them for dots:
        // 1234567.9 gives 1234567 and then 1.234.567. Prices beyond the int range are clamped to
        // Integer.MAX_VALUE or MIN_VALUE by the cast.
        return String.format(Locale.US, "%,d", (int)price).replace(',', '.');
    }

    public double getPrice() {
        return price;
    }
    public String getLicence() {
        return licence;
    }

    public ArrayList<PlayerStats> getPlayerStats() {
        return playerStats;
    }

    public String getCompetitionAverage() {
        // Rounds to one decimal using the default locale, so 7.25 shows as 7.3 under a US locale
        // and as 7,3 where the comma is the decimal mark.
        return String.format("%.1f", competitionAverage);
    }

    public String getBirthdate() {
        return birthdate;
    }

    public int getAge() {
        return age;
    }

    public String getNationality() {
        return nationality;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public String getImageTeam1000() {
        return imageTeam1000;
    }

    public ValuePlayer getValue() {
        return value;
    }

    public Double getJourneyPoints() {
        return pointsJourney;
    }

    public String getStatusTeamSquad() {
        return statusTeamSquad;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhotoPath2() {
        return "https://api.example/files/player/" + photo2;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public int getIdUserTeamPlayerChange() {
        return idUserTeamPlayerChange;
    }

    public String getUrl() {
        return url;
    }

    public void setIdPlayer(int idPlayer) {
        this.idPlayer = idPlayer;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setIdTeam(int idTeam) {
        this.idTeam = idTeam;
    }

    public void setImageTeam(String imageTeam) {
        this.imageTeam = imageTeam;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setNational(boolean national) {
        isNational = national;
    }

    public void setExtraCommunity(boolean extraCommunity) {
        isExtraCommunity = extraCommunity;
    }

    public void setFisicStatus(String fisicStatus) {
        this.fisicStatus = fisicStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public void setPlayerStats(ArrayList<PlayerStats> playerStats) {
        this.playerStats = playerStats;
    }

    public void setCompetitionAverage(double competitionAverage) {
        this.competitionAverage = competitionAverage;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setNameTeam(String nameTeam) {
        this.nameTeam = nameTeam;
    }

    public void setImageTeam1000(String imageTeam1000) {
        this.imageTeam1000 = imageTeam1000;
    }

    public void setValue(ValuePlayer value) {
        this.value = value;
    }

    public void setStatusTeamSquad(String statusTeamSquad) {
        this.statusTeamSquad = statusTeamSquad;
    }

    public void setIdUserTeamPlayerChange(int idUserTeamPlayerChange) {
        this.idUserTeamPlayerChange = idUserTeamPlayerChange;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPointsJourney(Double pointsJourney) {
        this.pointsJourney = pointsJourney;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageTeamPath() {
        return imageTeamPath;
    }

    public void setImageTeamPath(String imageTeamPath) {
        this.imageTeamPath = imageTeamPath;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * player must be non-null; a null argument throws NullPointerException at the first getter
     * call.
     */
    public static Player loadInfo(PlayerRealm player) {
        // Starts from the no-argument constructor, so fields not copied below keep their initial
        // values: imageTeam, playerStats, competitionAverage, pointsJourney,
        // idUserTeamPlayerChange and statusTeamSquad, the last staying normal.
        Player p = new Player();
        p.setIdPlayer(player.getIdPlayer());
        p.setFullName(player.getFullName());
        p.setShortName(player.getShortName());
        p.setPhoto(player.getPhoto());
        p.setIdTeam(player.getIdTeam());
        // The record's team image goes to imageTeamPath, not imageTeam, so on a loaded player read
        // it with getImageTeamPath(), which returns it unchanged.
        p.setImageTeamPath(player.getImageTeam());
        p.setNumber(player.getNumber());
        p.setPosition(player.getPosition());
        p.setHeight(player.getHeight());
        p.setNational(player.isNational());
        p.setExtraCommunity(player.isExtraCommunity());
        p.setFisicStatus(player.getFisicStatus());
        p.setLicence(player.getLicence());
        p.setBirthdate(player.getBirthdate());
        p.setAge(player.getAge());
        p.setNationality(player.getNationality());
        p.setBirthplace(player.getBirthplace());
        p.setNameTeam(player.getNameTeam());
        p.setImageTeam1000(player.getImageTeam1000());
        p.setPhoto2(player.getPhoto2());
        p.setStatus(player.getStatus());
        p.setUrl(player.getUrl());
        p.setPrice(player.getPrice());
        p.setBlock(player.isBlock());
        p.setNick(player.getNick());
        // Rebuilds the nested ValuePlayer from the record's flat up15, keep and down15 values.
        ValuePlayer value = new  ValuePlayer();
        value.setUp15(player.getUp15());
        value.setKeep(player.getKeep());
        value.setDown15(player.getDown15());
        p.setValue(value);

        return p;
    }
}
