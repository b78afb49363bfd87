/*
 * Stores a player as a Realm database object keyed by idPlayer, filled from a Player model through
 * loadInfo and read back through getters. The string constants repeat private field names so
 * callers can refer to fields by name. The status constants give values the physical status takes.
 * Image getters turn stored file names into full addresses under a fixed remote base, and
 * getFisicStatus merges two status fields into one. Equality compares only the player id, so a
 * stored object can be matched against either a Player or another PlayerRealm.
 */
package com.bravoria.supermanager.persistence;

import com.bravoria.supermanager.models.Player;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlayerRealm extends RealmObject{

    /**
     * Each of these name constants must equal its field's exact name (NAME holds shortName, not
     * fullName), so renaming a field means changing its constant too.
     */
    public static final String ID = "idPlayer";

    public static final String NAME = "shortName";

    public static final String ID_TEAM = "idTeam";

    public static final String POSITION = "position";

    //Media en competición
    public static final String AVERAGE = "competitionAverage";

    //Costo
    public static final String PRICE = "price";

    //Ficha
    public static final String LICENCE = "license";


    public static final int POSITION_BASE = 1;

    public static final int POSITION_ALERO = 3;

    public static final int POSITION_PIVOT = 5;

    /**
     * Values held by fisicStatus; a freshly built object starts at STATUS_FIT.
     */
    public static final String STATUS_FIT = "fit";

    public static final String STATUS_DOUBTFUL = "doubtful";

    public static final String STATUS_INJURED = "injured";

    public static final String STATUS_RECOVERED = "recovered";


    /**
     * Primary key; loadInfo never assigns it, so an object keeps whatever id it already had.
     */
    @PrimaryKey
    private int idPlayer;
    private String fullName;
    private String shortName;
    private String nick;
    private String photo;
    /**
     * Both photo fields hold only a file name; their getters prepend the remote base.
     */
    private String photo2;

    private int idTeam;
    private String nameTeam;
    private String imageTeam;
    private String imageTeam1000;

    private int number;
    private int position;

    private String height;
    private String priceFormat;
    /**
     * Numeric price, kept apart from the display string priceFormat; loadInfo copies each from its
     * own Player getter.
     */
    private double price;
    private String license;
    private int age;
    private String birthdate;
    private String nationality;
    private String birthplace;

    //Estado físico
    private String fisicStatus;
    /**
     * A status of "rest" takes precedence over fisicStatus when read through getFisicStatus.
     */
    private String status;
    private String url;

    //Media en competición
    private String competitionAverage;

    private boolean isBlock;
    private boolean isNational;
    private boolean isExtraCommunity;

    //Predicción
    private double down15;
    /**
     * Prediction values stay 0 on a new object until a Player with a non-null value is loaded.
     */
    private double keep;
    private double up15;

    public PlayerRealm(){
        // Default so a new object reports fit; loadInfo later overwrites it with the Player's
        // value, even a null one.
        this.fisicStatus = STATUS_FIT;
    }


    /**
     * Copies the Player's data field by field into this object, leaving idPlayer unchanged.
     */
    public void loadInfo(Player player){
        this.fullName = player.getFullName();
        this.shortName = player.getShortName();
        this.nick = player.getNick();
        this.photo = player.getPhoto();

        this.idTeam = player.getIdTeam();
        this.imageTeam = player.getImageTeam();

        this.number = player.getNumber();
        this.position = player.getPosition();

        this.height = player.getHeight();
        this.isNational = player.isNational();
        this.isExtraCommunity = player.isExtraCommunity();

        this.fisicStatus = player.getFisicStatus();

        this.priceFormat = player.getPriceFormated();
        this.license = player.getLicence();

        this.competitionAverage = player.getCompetitionAverage();

        // datos adicionales del jugador
        this.birthdate= player.getBirthdate();
        this.age= player.getAge();
        this.nationality = player.getNationality();
        this.birthplace = player.getBirthplace();
        this.nameTeam = player.getNameTeam();
        this.imageTeam1000 = player.getImageTeam1000();
        this.photo2 = player.getPhoto2();
        this.status = player.getStatus();
        this.url = player.getUrl();
        this.price = player.getPrice();
        this.isBlock = player.isBlock();

        // Without a value object the three prediction fields are left as they were, not reset to
        // 0.
        if(player.getValue() != null){
            this.up15 = player.getValue().getUp15();
            this.keep = player.getValue().getKeep();
            this.down15 = player.getValue().getDown15();
        }
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public int getIdTeam() {
        return idTeam;
    }

    public String getImageTeam() {
        return imageTeam;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public String getHeight() {
        return height;
    }


    public boolean isNational() {
        return isNational;
    }

    public boolean isExtraCommunity() {
        return isExtraCommunity;
    }

    /**
     * For example, status "rest" with fisicStatus "injured" returns "rest", while status null or
     * "fit" returns "injured".
     */
    public String getFisicStatus() {
        // "rest" en status tiene prioridad sobre el estado físico
        if(status!=null && status.equals("rest")) {
            return status;//rest
        }
        return fisicStatus;
    }

    public String getPhoto() {
        // A stored name such as "12.png" comes back as the player-files base followed by "12.png".
        return "https://fantasy-api.example/files/player/" + photo;
    }

    public String getPriceFormat() {
        return priceFormat;
    }

    public String getLicence() {
        return license;
    }

    public String getNationality() {
        return nationality;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public int getAge() {
        return age;
    }

    /**
     * Reads the same field as getLicence; both spellings return license.
     */
    public String getLicense() {
        return license;
    }

    public String getCompetitionAverage() {
        return competitionAverage;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getNameTeam() {
        return nameTeam;
    }

    public double getPrice() {
        return price;
    }

    public String getImageTeam1000() {
        // Uses the logo base, the same one TeamRealm's logo getters use.
        return "https://fantasy-api.example/files/logo/" + imageTeam1000;
    }

    public double getUp15() {
        return up15;
    }

    public double getKeep() {
        return keep;
    }

    public double getDown15() {
        return down15;
    }

    public String getPhoto2() {
        return "https://fantasy-api.example/files/player/" + photo2;

    }

    /**
     * Matches on idPlayer alone, accepting a Player as well as a PlayerRealm; null or any other
     * type gives false.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object != null && object instanceof Player)
        {
            sameSame = ((Player) object).getIdPlayer() == this.idPlayer;
        }
        else if (object instanceof PlayerRealm)
        {
            sameSame = ((PlayerRealm) object).getIdPlayer() == this.idPlayer;
        }

        return sameSame;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public String getNick() {
        return nick;
    }
}
