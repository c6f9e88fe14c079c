/*
 * A tagged row for the injury list: each constructor sets the type and only the matching payload
 * field, leaving the others null. NO_PLAYERS rows carry no payload at all.
 */
package com.belravel.nba.mobile.injury;

public class InjuryRow {
    public InjuryPlayer player;
    public InjuryTeam team;
    public String updated_text;
    public Type type;

    public enum Type {
        HEADER, PLAYER, NO_PLAYERS, UPDATED
    }

    public InjuryRow(InjuryPlayer player) {
        this.type = Type.PLAYER;
        this.player = player;
    }

    public InjuryRow(String updated_text) {
        this.type = Type.UPDATED;
        this.updated_text = updated_text;
    }

    public InjuryRow(InjuryTeam team) {
        this.type = Type.HEADER;
        this.team = team;
    }

    /**
     * Used for payload-free rows such as NO_PLAYERS.
     */
    public InjuryRow(Type type) {
        this.type = type;
    }
}
