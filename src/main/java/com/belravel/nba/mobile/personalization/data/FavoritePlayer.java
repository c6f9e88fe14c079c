/*
 * Holds one player's id, first and last name, sort key and external id as a Serializable value.
 * Gson fills externalId from the JSON key PlayerExternalID, and equality depends on playerID
 * alone.
 */
package com.belravel.nba.mobile.personalization.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoritePlayer implements Serializable{

    private static final long serialVersionUID = -355878581183307691L;

    public String playerID;
    public String firstName;
    public String lastName;
    public String sortField;
    @SerializedName("PlayerExternalID")
    public String externalId;

    public FavoritePlayer(String playerID, String externalID, String firstName, String lastName, String sortField) {
        this.playerID = playerID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sortField = sortField;
        this.externalId = externalID;
    }

    /**
     * Two players are equal when their playerID strings match, so ArrayList.remove and contains
     * find a player by id even when the instances differ.
     */
    @Override
    public boolean equals(Object other){
        if (other instanceof FavoritePlayer) {
            FavoritePlayer otherFavPlayer = (FavoritePlayer) other;
            return otherFavPlayer.playerID.equals(this.playerID);
        }
        return false;
    }
}
